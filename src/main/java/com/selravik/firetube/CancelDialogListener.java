/*
 * Negative-button handler for the rename dialog that does nothing, because the AlertDialog
 * dismisses itself after a button click.
 */
package com.selravik.firetube;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final PlaylistOptionsListener parent;

    CancelDialogListener(PlaylistOptionsListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
