/*
 * Sizes a view's layout params as a 4:3 box, either 180 density-scaled pixels wide or a fixed 360
 * by 270 pixels when no display metrics are available.
 */
package com.selravik.firetube.fragments;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.t;

class HotTrackThumbnailSizer extends t {

    final HotTracksFragment fragment;

    public HotTrackThumbnailSizer(HotTracksFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void a(ViewGroup viewGroup, View view) {

        DisplayMetrics dm = viewGroup.getResources().getDisplayMetrics();
        if (dm != null) {
            //Setting with relative size
            int sizeThumb = (int) (180 * dm.density);
            // The view must already have layout params, because getLayoutParams() is dereferenced
            // without a null check.
            view.getLayoutParams().width=sizeThumb;
            // Height is three quarters of width; at density 2.0 the width is 360 and the height is
            // (int)(360 * 0.75) = 270, which matches the fixed fallback.
            view.getLayoutParams().height=(int)(sizeThumb * 0.75);
        }else{
            //Setting with fixed size
            view.getLayoutParams().width=360;//Width fixed
            view.getLayoutParams().height=270;//Height fixed
        }
    }
}
