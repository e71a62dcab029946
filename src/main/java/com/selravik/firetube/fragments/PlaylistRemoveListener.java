/*
 * When a playlist row is removed, notifies the adapter, removes the entry at that index, then
 * calls moveTrack with -1 as the target index.
 */
package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.DragSortListView;

class PlaylistRemoveListener implements DragSortListView.RemoveListener{
    final PlaylistFragment fragment;

    PlaylistRemoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void remove(int which) {
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.removeVideo(which);
        fragment.moveTrack(which, -1);
    }
}
