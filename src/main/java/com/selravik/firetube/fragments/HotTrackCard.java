/*
 * Wraps one TrackItem together with a title string and a t value for the hot tracks list. Callers
 * assign track, title and thumbnail first, then call setupCard, which reads title and thumbnail
 * and passes them to this object's inherited a methods.
 */
package com.selravik.firetube.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selravik.firetube.TrackItem;

import it.gmariotti.cardslib.library.a.a_2;
import it.gmariotti.cardslib.library.a.o;
import it.gmariotti.cardslib.library.a.t;

class HotTrackCard extends a_2{
    public TrackItem track;
    public String title;
    public t thumbnail;

    final HotTracksFragment fragment;

    public HotTrackCard(HotTracksFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public TrackItem getTrack() {
        return this.track;
    }

    /**
     * Empty override, so calls to a with a ViewGroup and View do nothing here.
     */
    @Override
    public void a(ViewGroup viewGroup, View view) {


    }

    public void setTrack(TrackItem track) {
        this.track = track;
    }

    public void setupCard() {

        // Requires title and thumbnail to be assigned before this call, since both are read here.
        o cardThumbnail = new o(this.m());
        cardThumbnail.b(title);
        this.a(cardThumbnail);
        this.a(thumbnail);
    }

}
