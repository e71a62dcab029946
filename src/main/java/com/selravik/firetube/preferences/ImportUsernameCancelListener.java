/*
 * Serves as the cancel handler of the username input dialog; its onClick is empty, so cancelling
 * only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class ImportUsernameCancelListener implements DialogInterface.OnClickListener {
    final ImportByUsernameListener parent;

    ImportUsernameCancelListener(ImportByUsernameListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
