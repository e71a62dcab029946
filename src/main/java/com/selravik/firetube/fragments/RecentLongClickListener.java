/*
 * Long-click handler that ignores its card and view and returns the result of the fragment
 * adapter's a method when given the main activity.
 */
package com.selravik.firetube.fragments;

import android.view.View;

import it.gmariotti.cardslib.library.a.a_2;
import it.gmariotti.cardslib.library.a.e;

class RecentLongClickListener implements e {

    final RecentFragment fragment;

    RecentLongClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean a(a_2 card, View view) {
        return fragment.adapter.a(fragment.getMainActivity());
    }
}
