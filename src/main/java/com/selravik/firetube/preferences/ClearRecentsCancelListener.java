/*
 * Serves as the negative-button handler of the clear-recents confirmation; its onClick is empty,
 * so choosing it only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class ClearRecentsCancelListener implements DialogInterface.OnClickListener {
    final ClearRecentsClickListener parent;

    ClearRecentsCancelListener(ClearRecentsClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
