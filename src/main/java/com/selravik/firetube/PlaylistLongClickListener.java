/*
 * Opens a Play/Rename/Delete dialog titled with the long-pressed playlist's name, and hands the
 * chosen option to PlaylistOptionsListener.
 */
package com.selravik.firetube;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class PlaylistLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    PlaylistLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // the rows above the playlists (the entries and the section header) have no options
        if ("showing".equals(MainActivity.drawerState) && position >= 4) {
            CharSequence[] playlistOptions = {this.activity.getString(R.string.play), this.activity.getString(R.string.rename), this.activity.getString(R.string.delete)};
            // The drawer position maps to a userPlaylists index by subtracting 4, so position 6 is
            // playlist 2. The option order above fixes the indices that PlaylistOptionsListener
            // checks.
            int playlistIndex = position - 4;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(MainActivity.userPlaylists.get(playlistIndex).getTitle());
            builder.setItems(playlistOptions, new PlaylistOptionsListener(this, playlistIndex));
            builder.show();
        }
        // Returning true consumes every long press, even an ignored one, so no item click follows
        // it.
        return true;
    }
}
