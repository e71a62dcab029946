package com.selravik.firetube.preferences;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selravik.firetube.R;

/**
 * Shows the fixed entries from R.xml.licenses_preferences. Its change callback is empty and is
 * never registered here.
 */
public class LicensesPreferences$MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListView listView;

    /**
     * Returns 0 when the theme defines no action bar size.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();

        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Content draws under both the status bar and the action bar, so the list is pushed down by
     * their sum. E.g. a 112 px bar plus a 50 px status bar gives 162 px of top padding.
     */
    public void adjustListPadding() {
        int actionBarHeight = getActionBarHeight();
        int statusBarHeight = getStatusBarHeight();

        listView.setPadding(0, actionBarHeight + statusBarHeight, 0, 0);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Below API 19 the status bar is not translucent, so this returns 0.
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimen.
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.licenses_preferences);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Padding needs the list, which exists only once the view is inflated.
        if (v != null) {
            listView = (ListView) v.findViewById(android.R.id.list);
            adjustListPadding();
        }
        return v;
    }

    public LicensesPreferences$MyPreferenceFragment(){

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
