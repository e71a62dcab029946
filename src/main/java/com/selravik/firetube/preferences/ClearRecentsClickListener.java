/*
 * Reacts to a click on the clear-recents preference by showing a yes/no confirmation dialog. Yes
 * goes to ClearRecentsConfirmListener and no to ClearRecentsCancelListener; both hold this
 * listener as parent to reach the fragment.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.preference.Preference;

import com.selravik.firetube.R;

class ClearRecentsClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    ClearRecentsClickListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Relies on the fragment's listView being set in onCreateView; its context builds the
        // dialog.
        final AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(fragment.listView.getContext());
        confirmationDialog.setTitle(R.string.clear_recents);
        confirmationDialog.setMessage(R.string.clear_recents_sum);
        confirmationDialog.setPositiveButton(R.string.yes, new ClearRecentsConfirmListener(this));
        confirmationDialog.setNegativeButton(R.string.no, new ClearRecentsCancelListener(this));
        confirmationDialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
