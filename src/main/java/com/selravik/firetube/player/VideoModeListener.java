/*
 * Passes a click to the fragment's restorePlayback, logging any NullPointerException it raises
 * instead of letting it propagate.
 */
package com.selravik.firetube.player;

import android.util.Log;
import android.view.View;

class VideoModeListener implements View.OnClickListener {
    final PlayerFragment fragment;

    VideoModeListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        try {
            Log.i("change to video mode", "fragment");
            fragment.restorePlayback();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
