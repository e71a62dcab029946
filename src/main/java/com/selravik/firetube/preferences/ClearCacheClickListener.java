/*
 * Reacts to a click on the clear-cache preference by showing a yes/no confirmation dialog. The yes
 * button goes to ClearCacheConfirmListener and the no button to ClearCacheCancelListener; each
 * gets this listener as parent so it can reach the fragment.
 */
package com.selravik.firetube.preferences;

import android.app.AlertDialog;
import android.preference.Preference;

import com.selravik.firetube.R;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    ClearCacheClickListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The fragment's listView must already be set by onCreateView, since its context builds
        // the dialog.
        final AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(fragment.listView.getContext());
        confirmationDialog.setTitle(R.string.clear_cache);
        confirmationDialog.setMessage(R.string.clear_cache_sum);
        confirmationDialog.setPositiveButton(R.string.yes, new ClearCacheConfirmListener(this));
        confirmationDialog.setNegativeButton(R.string.no, new ClearCacheCancelListener(this));
        confirmationDialog.show();
        // Returning true marks the click as handled.
        return true;
    }
}
