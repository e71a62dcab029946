/*
 * OK-button handler for the rename dialog. It reads the edited title and, unless the title is
 * rejected, starts PlaylistRenamer with the account name, the new title and the playlist id as a
 * string.
 */
package com.selravik.firetube;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selravik.firetube.savebar.tasks.PlaylistRenamer;

class RenamePlaylistListener implements DialogInterface.OnClickListener {
    final PlaylistOptionsListener parent;
    private final EditText editText;
    private final int position;

    RenamePlaylistListener(PlaylistOptionsListener parent, EditText editText, int position) {
        this.parent = parent;
        this.editText = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = this.editText.getText().toString();
        // Only "" and exactly " " are rejected, so "  " (two spaces) or " a" pass through. On
        // rejection, a toast shows and no request is made.
        if ("".equals(value) || " ".equals(value) || value == null) {
            Toast.makeText(this.parent.parent.activity, R.string.error_renaming_playlist, Toast.LENGTH_SHORT).show();
            return;
        }
        String playlistId = String.valueOf(MainActivity.getUserPlaylists().get(this.position).getId());
        new PlaylistRenamer(this.parent.parent.activity, MainActivity.getAccountName(), value, playlistId).execute();
    }
}
