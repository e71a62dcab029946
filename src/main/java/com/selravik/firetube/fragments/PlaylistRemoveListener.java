package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.r;

/**
 * Removes a playlist entry; -1 is passed to moveTrack as the destination for a removal.
 */
class PlaylistRemoveListener implements r{
    final PlaylistFragment fragment;

    PlaylistRemoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int which) {
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.removeAt(which);
        fragment.moveTrack(which, -1);
    }
}
