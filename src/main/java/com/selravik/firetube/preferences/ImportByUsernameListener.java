/*
 * Handles the username button of the import chooser by opening a second dialog with a single-line
 * text field. OK hands that field to ImportUsernameConfirmListener, which reads it; Cancel goes to
 * ImportUsernameCancelListener.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selravik.firetube.R;

class ImportByUsernameListener implements DialogInterface.OnClickListener {
    final ImportPlaylistClickListener parent;

    ImportByUsernameListener(ImportPlaylistClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AlertDialog.Builder input = new AlertDialog.Builder(parent.fragment.listView.getContext());
        input.setTitle(R.string.import_playlist_user_title);
        // The confirm listener keeps this same EditText and reads its text only when OK is
        // pressed.
        final EditText editText = new EditText(parent.fragment.listView.getContext());
        editText.setSingleLine();
        input.setView(editText);
        input.setPositiveButton(R.string.okay, new ImportUsernameConfirmListener(this, editText));
        input.setNegativeButton(R.string.cancel, new ImportUsernameCancelListener(this));
        input.show();
    }
}
