/*
 * Serves as the negative-button handler of the premium prompt; its onClick is empty, so choosing
 * it only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class PremiumCancelListener implements DialogInterface.OnClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    PremiumCancelListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
