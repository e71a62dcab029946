/*
 * Opens the premium prompt when the auto-cache entry is clicked. It passes the premium_sum text
 * and the fragment's activity as the dialog context.
 */
package com.selravik.firetube.preferences;

import android.preference.Preference;

import com.selravik.firetube.R;

class PremiumClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    PremiumClickListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.showPremiumDialog(fragment.getResources().getString(R.string.premium_sum), fragment.getActivity());
        // Returning true marks the click as handled.
        return true;
    }
}
