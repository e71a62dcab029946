/*
 * Click handler that only shows a short toast with the building_playlist string, using the
 * activity as its context; it starts no other work.
 */
package com.selravik.firetube;

import android.view.View;
import android.widget.Toast;

class BuildPlaylistClickListener implements View.OnClickListener {
    final MainActivity activity;

    BuildPlaylistClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(this.activity, R.string.building_playlist, Toast.LENGTH_SHORT).show();
    }
}
