/*
 * Sets the drag-scroll speed for the queue: a fraction up to 0.9 is returned unchanged, and above
 * 0.9 the speed becomes the item count divided by ten, so 20 items at 0.95 give 2.0.
 */
package com.selravik.firetube.fragments;

import com.mobeta.android.dslv.DragSortListView;

class QueueSlideListener implements DragSortListView.DragScrollProfile {
    final QueueListFragment fragment;

    QueueSlideListener(QueueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public float getSpeed(float fraction, long duration) {
        float maxSlide;
        if (fraction > 0.9f) {
            maxSlide= fragment.adapter.getCount() / 10.0f;
        } else {
            maxSlide= 1 * fraction;
        }
        return maxSlide;
    }
}
