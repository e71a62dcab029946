package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.m;
import com.selravik.firetube.TrackItem;

/**
 * Reorders a queue entry in the adapter and then in the fragment.
 */
class QueueDragListener implements m{
    final QueueListFragment fragment;

    QueueDragListener(QueueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a_(int from, int to) {
        // Read before removal, since removing shifts later indices down.
        TrackItem item = fragment.adapter.getItemAt(from);
        fragment.adapter.removeAt(from);
        fragment.adapter.insertAt(item, to);
        fragment.moveTrack(from, to);
    }
}
