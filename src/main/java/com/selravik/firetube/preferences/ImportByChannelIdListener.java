/*
 * Handles the channel-ID button of the import chooser by opening a second dialog with a
 * single-line text field. OK hands that field to ImportChannelIdConfirmListener, which reads it;
 * Cancel goes to ImportChannelIdCancelListener.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selravik.firetube.R;

class ImportByChannelIdListener implements DialogInterface.OnClickListener {
    final ImportPlaylistClickListener parent;

    ImportByChannelIdListener(ImportPlaylistClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final AlertDialog.Builder input = new AlertDialog.Builder(parent.fragment.listView.getContext());
        input.setTitle(R.string.import_playlist_channel_title);
        // The confirm listener keeps this same EditText and reads its text only when OK is
        // pressed.
        final EditText editText = new EditText(parent.fragment.listView.getContext());
        editText.setSingleLine();
        input.setView(editText);
        input.setPositiveButton(R.string.okay, new ImportChannelIdConfirmListener(this, editText));
        input.setNegativeButton(R.string.cancel, new ImportChannelIdCancelListener(this));
        input.show();
    }
}
