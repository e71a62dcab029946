/*
 * Serves as the negative-button handler of the clear-search confirmation; its onClick is empty, so
 * choosing it only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class ClearSearchCancelListener implements DialogInterface.OnClickListener {
    final ClearSearchClickListener parent;

    ClearSearchCancelListener(ClearSearchClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
