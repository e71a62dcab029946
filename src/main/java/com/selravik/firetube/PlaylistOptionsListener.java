/*
 * Acts on the option picked in the playlist long-press dialog for a fixed userPlaylists index: 0
 * plays the playlist, 1 opens a rename dialog and 2 deletes it. It reaches the activity through
 * parent.activity and shares MainActivity's static playlist state.
 */
package com.selravik.firetube;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selravik.firetube.fragments.RecentFragment;
import com.selravik.firetube.savebar.tasks.PlaylistDeleter;

class PlaylistOptionsListener implements DialogInterface.OnClickListener {
    final PlaylistLongClickListener parent;
    private final int position;

    PlaylistOptionsListener(PlaylistLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int clickedItemIndex) {
        if (clickedItemIndex == 0) {
            // queueIndex is set first because the playlist to play is looked up through it;
            // playback starts at track 0.
            MainActivity.queueIndex = this.position;
            this.parent.activity.playPlaylistTrack(0, MainActivity.getUserPlaylists().get(MainActivity.queueIndex).getTracks());
        } else if (clickedItemIndex == 1) {
            String title = MainActivity.userPlaylists.get(this.position).getTitle();
            EditText renamePlaylist = new EditText(this.parent.activity);
            renamePlaylist.setSingleLine();
            renamePlaylist.setText(title);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.activity);
            // The EditText is prefilled with the current title. OK hands its text to
            // RenamePlaylistListener, and Cancel uses a listener that does nothing.
            builder.setTitle(R.string.playlist_title).setView(renamePlaylist).setPositiveButton(R.string.okay, new RenamePlaylistListener(this, renamePlaylist, this.position)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).show();
        } else if (clickedItemIndex == 2) {
            String title = MainActivity.userPlaylists.get(this.position).getTitle();
            String playlistId = String.valueOf(MainActivity.getUserPlaylists().get(this.position).getId());
            // Deletion runs as a separate task that this method does not wait for. If the deleted
            // playlist is the one on screen, the view switches to RecentFragment at once and the
            // title is reset from titleResId.
            new PlaylistDeleter(this.parent.activity, MainActivity.getAccountName(), title, playlistId).execute();
            if (MainActivity.playlistIndex == this.position) {
                MainActivity.currentFragment = new RecentFragment();
                MainActivity.showFragment(MainActivity.currentFragment, -1);
                this.parent.activity.getActionBar().setTitle(this.parent.activity.getString(MainActivity.titleResId));
            }
        }
    }
}
