/*
 * Closes the search screen when the user confirms the no-connection dialog that SearchTask shows.
 */
package com.selravik.firetube.search;

import android.content.DialogInterface;

class NoInternetClickListener implements DialogInterface.OnClickListener {
    final SearchTask task;

    NoInternetClickListener(SearchTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
