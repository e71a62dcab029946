/*
 * Handles a drop in the playlist list by taking the TrackItem at index from out of the adapter,
 * inserting it at index to, and then reporting the same move to the fragment's moveTrack.
 */
package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.TrackItem;

class PlaylistDragListener implements DragSortListView.DropListener{
    final PlaylistFragment fragment;

    PlaylistDragListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to) {
        TrackItem item = fragment.adapter.getVideo(from);
        fragment.adapter.removeVideo(from);
        fragment.adapter.insertVideo(item, to);
        fragment.moveTrack(from, to);
    }
}
