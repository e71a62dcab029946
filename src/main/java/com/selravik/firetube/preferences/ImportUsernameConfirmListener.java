/*
 * Takes the text typed into the username dialog and has a PlaylistImporter look up the matching
 * channel ID. The context comes through the chain of parents back to the preference fragment.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;
import android.widget.EditText;

import com.selravik.firetube.related.PlaylistImporter;

class ImportUsernameConfirmListener implements DialogInterface.OnClickListener {
    final ImportByUsernameListener parent;
    private final EditText editText;

    ImportUsernameConfirmListener(ImportByUsernameListener fParent, EditText editText) {
        parent = fParent;
        this.editText = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        String input = editText.getText().toString();
        // The username goes in the second argument with null in the third, and lookupChannelId is
        // called rather than fetchPlaylists, unlike the channel-ID path.
        PlaylistImporter playlistImporter = new PlaylistImporter(parent.parent.fragment.listView.getContext(),
                input, null);
        playlistImporter.lookupChannelId();
    }

}
