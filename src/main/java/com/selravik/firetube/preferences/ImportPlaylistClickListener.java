/*
 * Opens the first step of playlist import: a chooser dialog whose two buttons pick whether the
 * account is identified by username or by channel ID. Each choice then opens its own text-input
 * dialog.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.preference.Preference;

import com.selravik.firetube.R;

class ImportPlaylistClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    ImportPlaylistClickListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final AlertDialog.Builder chooser = new AlertDialog.Builder(fragment.listView.getContext());
        chooser.setTitle(R.string.import_playlist_by);
        chooser.setMessage(R.string.import_playlist_by_message);
        // Username sits on the negative button and channel ID on the positive one, so neither
        // button means cancel here.
        chooser.setNegativeButton(R.string.username, new ImportByUsernameListener(this));
        chooser.setPositiveButton(R.string.channelID, new ImportByChannelIdListener(this));
        chooser.show();
        // Returning true marks the click as handled.
        return true;
    }
}
