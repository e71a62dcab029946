/*
 * Closes the search screen when the user confirms the no-results dialog that SearchTask shows.
 */
package com.selravik.firetube.search;

import android.content.DialogInterface;

class NoResultsClickListener implements DialogInterface.OnClickListener
{
    final SearchTask task;

    NoResultsClickListener(SearchTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        task.activity.finish();
    }
}
