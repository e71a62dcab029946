/*
 * Long-pressing a playlist row asks the fragment to remove the track at that position; returning
 * true marks the long press as consumed.
 */
package com.selravik.firetube.fragments;

import android.view.View;
import android.widget.AdapterView;

class PlaylistItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final PlaylistFragment fragment;

    PlaylistItemLongClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        fragment.removeTrack(position);
        return true;
    }
}
