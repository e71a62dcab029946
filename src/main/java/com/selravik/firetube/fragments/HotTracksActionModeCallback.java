/*
 * Drives the contextual action bar for the hot tracks list. Opening it stores the mode in
 * MainActivity.actionMode and tints the status bar dark blue. The add and play items collect the
 * TrackItem of every entry in the list that a() returns, reverse that order and hand it to
 * MainActivity, then finish the mode. Finishing triggers onDestroyActionMode, which clears the
 * shared mode and sets the tint back to red.
 */
package com.selravik.firetube.fragments;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import it.gmariotti.cardslib.library.a.a_2;
import it.gmariotti.cardslib.library.a.m;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HotTracksActionModeCallback extends m {

    final HotTracksFragment fragment;

    public HotTracksActionModeCallback(HotTracksFragment fragment, Context context, List cards) {
        super(context, cards);
        this.fragment = fragment;
    }

    /**
     * Empty override; the ActionMode, numbers, flag, CardView and card passed to a are not used.
     */
    @Override
    public void a(ActionMode actionMode, int i, long l, boolean b, CardView cardView, a_2 card) {
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        super.onCreateActionMode(mode, menu);
        // Inflate the menu for the CAB
        MainActivity.actionMode = mode;
        MenuInflater inflater = mode.getMenuInflater();
        // search_add_playlist supplies the menu_add and menu_play items that onActionItemClicked
        // handles.
        inflater.inflate(R.menu.search_add_playlist, menu);
                    // The dark blue tint lasts while the mode is open; onDestroyActionMode sets it
                    // back to red.
                    MainActivity.tintManager.setStatusBarTintColor(fragment.getResources().getColor(
                            R.color.dark_blue));
        // Returning true lets the action mode be created; false would abort it.
        return true;
    }

    /**
     * Returns false, telling the framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Here you can perform updates to the CAB due to
        // an invalidate() request
        return false;
    }

    /**
     * Extract selected card in the list and insert into play queue
     */
    private void addSelectedToPlaylist(ActionMode mode) {
        // a() must return an ArrayList whose entries are all HotTrackCard objects, otherwise one
        // of the casts throws ClassCastException.
        ArrayList<a_2> cards = (ArrayList<a_2>) this.a();
        ArrayList<TrackItem> items = new ArrayList<TrackItem>();
        for (Iterator<a_2> it = cards.iterator(); it.hasNext(); ) {
            a_2 card = it.next();
            HotTrackCard trackCard = (HotTrackCard) card;
            TrackItem track = trackCard.getTrack();
            items.add(track);
        }
        // Reverses the collected order, so entries gathered as A, B, C are queued as C, B, A.
        Collections.reverse(items);
        // Add the content to play queue
        MainActivity.addToQueue(items, this.getContext());

        mode.finish(); // Action picked, so close the CAB

    }

    /**
     * Extract selected card in the list and start in play mode
     */
    private void playSelected(ActionMode mode) {
        // Collects and reverses tracks the same way as addSelectedToPlaylist.
        ArrayList<a_2> cards = (ArrayList<a_2>) this.a();
        ArrayList<TrackItem> items = new ArrayList<TrackItem>();
        for (Iterator<a_2> it = cards.iterator(); it.hasNext(); ) {
            a_2 card = it.next();
            HotTrackCard trackCard = (HotTrackCard) card;
            TrackItem track = trackCard.getTrack();
            items.add(track);
        }
        Collections.reverse(items);
        // Play the selected content
        MainActivity.playVideoList(items, this.getContext());

        // After playback starts, the player is shown and the action bar title is reset from
        // MainActivity.titleResId.
        MainActivity.playerFragment.showPlayer();
        // The fragment must still be attached here, because the result of getActivity() is
        // dereferenced.
        fragment.getActivity().getActionBar()
                .setTitle(fragment.getString(MainActivity.titleResId));

        mode.finish(); // Action picked, so close the CAB

    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Starts as true and becomes false only for items other than menu_add and menu_play, which
        // are reported back as unhandled.
        boolean handled = true;
        if (item.getItemId() == R.id.menu_add) {
            addSelectedToPlaylist(mode);

        } else if (item.getItemId() == R.id.menu_play) {
            playSelected(mode);

        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Cleared after the superclass call so MainActivity no longer holds a finished mode.
        MainActivity.actionMode = null;
        // getResources() throws IllegalStateException once the fragment is detached; the exception
        // is swallowed and the tint is then left unchanged.
        try {
            MainActivity.tintManager.setStatusBarTintColor(fragment.getResources().getColor(
                    R.color.red));
        } catch (IllegalStateException e) {

        }
    }

}
