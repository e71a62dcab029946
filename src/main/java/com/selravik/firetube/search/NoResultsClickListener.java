package com.selravik.firetube.search;

import android.content.DialogInterface;

class NoResultsClickListener implements DialogInterface.OnClickListener
{
    final SearchTask task;

    NoResultsClickListener(SearchTask paramSearchTask)
    {
        task = paramSearchTask;
    }

    /**
     * The dialog's button finishes the search screen.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        task.activity.finish();
    }
}
