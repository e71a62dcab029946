package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.m;
import com.selravik.firetube.TrackItem;

/**
 * Reorders a playlist entry in the adapter and then in the fragment.
 */
class PlaylistDragListener implements m{
    final PlaylistFragment fragment;

    PlaylistDragListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a_(int from, int to) {
        // Read before removal, since removing shifts every later index down by one.
        TrackItem item = fragment.adapter.getItemAt(from);
        fragment.adapter.removeAt(from);
        // The destination index is applied to the list after the removal.
        fragment.adapter.insertAt(item, to);
        fragment.moveTrack(from, to);
    }
}
