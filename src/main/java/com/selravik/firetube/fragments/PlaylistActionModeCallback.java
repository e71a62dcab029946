package com.selravik.firetube.fragments;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.related.VideoInfoLoader;

import java.util.ArrayList;

/**
 * Handles add and play on the rows selected in the playlist adapter.
 */
class PlaylistActionModeCallback implements ActionMode.Callback {
    final PlaylistFragment fragment;

    PlaylistActionModeCallback(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    // Called when the action mode is created; startActionMode() was called
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MainActivity.actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.search_add_playlist, menu);
        MainActivity.tintManager
                .setStatusBarTintColor(fragment.getResources().getColor(R.color.dark_blue));
        return true;
    }

    // Called each time the action mode is shown. Always called after
    // onCreateActionMode, but
    // may be called multiple times if the mode is invalidated.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is left as inflated, so false is returned.
        return false; // Return false if nothing is done
    }

    // Called when the user selects a contextual menu item
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every item is reported as handled, including ids that match no case.
        switch (item.getItemId()) {
            case R.id.menu_add:
                addSelectedToPlaylist(mode);

                break;
            case R.id.menu_play:
                playSelected(mode);

                break;
            default:

                break;
        }
        return true;
    }

    /**
     * Replaces fragment.items with a new list on each call; the previous list is not reused.
     */
    private void collectSelected() {
        // Keys are list positions. A SparseBooleanArray keeps them in ascending order, so items
        // follow list order.
        SparseBooleanArray selected = fragment.adapter.getSelectedItems();
        fragment.items = new ArrayList<TrackItem>();

        for (int x = 0; x < selected.size(); x++) {
            // Positions stored with false are skipped.
            if (selected.valueAt(x)) {
                TrackItem item = fragment.adapter
                        .getVideo(selected.keyAt(x));
                fragment.items.add(item);

            }
        }
    }

    /**
     * Extract selected items and insert into play queue
     */
    private void addSelectedToPlaylist(ActionMode mode) {

        // Must run first: addToQueue reads fragment.items.
        collectSelected();

        // Add the content to play queue
        MainActivity.addToQueue(fragment.items, fragment.getMainActivity());
        // Started after the queue change so it gets the updated list and current index.
        new VideoInfoLoader(MainActivity.getVideoList(), MainActivity.getCurrentTrackIndex()).start();
        // Finishing the mode calls onDestroyActionMode, which clears the selection.
        mode.finish(); // Action picked, so close the CAB

    }

    /**
     * Extract selected items and start in play mode
     */
    private void playSelected(ActionMode mode) {

        // Must run before playVideoList reads fragment.items.
        collectSelected();

        // Play new selected songs
        MainActivity.playVideoList(fragment.items, fragment.getMainActivity());
        // The player is shown only after the new list has been handed to playVideoList.
        MainActivity.playerFragment.showPlayer();
        fragment.getActivity().getActionBar()
                .setTitle(fragment.getString(MainActivity.titleResId));
        // Started after playback begins so it uses the new list and index.
        new VideoInfoLoader(MainActivity.getVideoList(), MainActivity.getCurrentTrackIndex()).start();
        mode.finish(); // Action picked, so close the CAB

    }

    // Called when the user exits the action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Selection is cleared on every exit, whether or not an action was picked.
        fragment.adapter.clearSelection();
        MainActivity.actionMode = null;
        // getResources() throws IllegalStateException once the fragment is detached; the color is
        // then left unchanged.
        try {
            MainActivity.tintManager
                    .setStatusBarTintColor(fragment.getResources().getColor(R.color.red));
        } catch (IllegalStateException e) {

        }
    }

}
