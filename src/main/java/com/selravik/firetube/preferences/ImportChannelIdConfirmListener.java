/*
 * Takes the text typed into the channel-ID dialog and starts a PlaylistImporter fetch with it. The
 * context comes through the chain of parents back to the preference fragment.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selravik.firetube.related.PlaylistImporter;

class ImportChannelIdConfirmListener implements DialogInterface.OnClickListener {
    final ImportByChannelIdListener parent;
    private final EditText editText;

    ImportChannelIdConfirmListener(ImportByChannelIdListener fParent, EditText editText) {
        parent = fParent;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        String input = editText.getText().toString();
        // The input goes in the third constructor argument with null in the second, the reverse of
        // the username path. That path calls lookupChannelId instead of fetchPlaylists.
        PlaylistImporter playlistImporter = new PlaylistImporter(parent.parent.fragment.listView.getContext(),
                null, input);
        playlistImporter.fetchPlaylists();
    }

}
