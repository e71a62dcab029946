/*
 * Serves as the cancel handler of the channel-ID input dialog; its onClick is empty, so cancelling
 * only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class ImportChannelIdCancelListener implements DialogInterface.OnClickListener {
    final ImportByChannelIdListener parent;

    ImportChannelIdCancelListener(ImportByChannelIdListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
