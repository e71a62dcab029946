/*
 * Click handler for a recent card: it plays the TrackItem captured at construction through the
 * fragment's main activity and does not use the card or view passed to a.
 */
package com.selravik.firetube.fragments;

import android.view.View;

import com.selravik.firetube.TrackItem;

import it.gmariotti.cardslib.library.a.a_2;
import it.gmariotti.cardslib.library.a.b_2;

class RecentClickListener implements b_2 {

    private final TrackItem track;
    final RecentFragment fragment;

    RecentClickListener(RecentFragment fragment, TrackItem track) {
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public void a(a_2 card, View view) {
        fragment.getMainActivity().playVideo(this.track);
    }
}
