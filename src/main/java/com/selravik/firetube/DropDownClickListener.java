/*
 * Shows the activity's options popup below the clicked view, shifted 5 pixels left; optionsPopup
 * must already exist.
 */
package com.selravik.firetube;

import android.view.View;

class DropDownClickListener implements View.OnClickListener {
    final MainActivity activity;

    DropDownClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.optionsPopup.showAsDropDown(v, -5, 0);
    }
}
