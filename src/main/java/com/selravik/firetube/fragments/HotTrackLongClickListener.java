/*
 * Long-click handler that ignores its card and view and returns whatever the fragment adapter's a
 * method yields when given the main activity.
 */
package com.selravik.firetube.fragments;

import android.view.View;

import it.gmariotti.cardslib.library.a.a_2;
import it.gmariotti.cardslib.library.a.e;

class HotTrackLongClickListener implements e{

    final HotTracksLoader holder;

    HotTrackLongClickListener(HotTracksLoader holder) {
        this.holder = holder;
    }

    @Override
    public boolean a(a_2 card, View view) {
        return holder.fragment.adapter.a(holder.fragment.getMainActivity());
    }
}
