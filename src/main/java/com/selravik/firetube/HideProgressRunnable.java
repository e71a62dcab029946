/*
 * Runnable that shows the action bar again and sets the shared bottom layout to GONE, so it takes
 * no space.
 */
package com.selravik.firetube;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final MainActivity activity;

    HideProgressRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showActionBar();
        MainActivity.bottomLayout.setVisibility(View.GONE);
    }
}
