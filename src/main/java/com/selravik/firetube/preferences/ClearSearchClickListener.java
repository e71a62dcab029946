/*
 * Reacts to a click on the clear-search preference by showing a yes/no confirmation dialog. Yes
 * goes to ClearSearchConfirmListener and no to ClearSearchCancelListener; both hold this listener
 * as parent so they can reach the fragment.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.preference.Preference;

import com.selravik.firetube.R;

class ClearSearchClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    ClearSearchClickListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The fragment's listView must already exist, since its context builds the dialog.
        final AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(fragment.listView.getContext());
        confirmationDialog.setTitle(R.string.clear_search);
        confirmationDialog.setMessage(R.string.clear_search_sum);
        confirmationDialog.setPositiveButton(R.string.yes, new ClearSearchConfirmListener(this));
        confirmationDialog.setNegativeButton(R.string.no, new ClearSearchCancelListener(this));
        confirmationDialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
