/*
 * Runnable that fully expands MainActivity's shared sliding panel; that static must be set before
 * it runs.
 */
package com.selravik.firetube;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class MainActivityTaskRunnable implements Runnable {
    MainActivityTaskRunnable() {
    }

    @Override
    public void run() {
        MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
