/*
 * Shows the licenses screen: the activity hosts one preference fragment filled from
 * licenses_preferences, tints the status bar red and offers Up navigation. From API 19 the status
 * bar is made translucent, so content can run under it. The fragment therefore pads the top of its
 * list by the action bar height plus the status bar height. That padding is applied in
 * onCreateView, once the list view exists.
 */
package com.selravik.firetube.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v4.app.NavUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.selravik.firetube.R;

public class LicensesPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content puts the fragment in place of the activity's default
        // content view.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();

        // Below API 19 no translucent flag is set, and getStatusBarHeight returns 0 there as well,
        // so the list padding is the action bar height alone.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Colors the status bar area red through the tint library.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));
        // Shows the Up arrow; a press on it arrives as android.R.id.home in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigates to this activity's declared parent in the same task, ending this
                // screen.
                NavUtils.navigateUpFromSameTask(this);

                result = true;
                break;

            default:
                // Any other item falls back to the default handling and its result.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public static class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Set in onCreateView and null before that, so adjustListPadding must not run earlier.
         */
        private ListView listView;

        /**
         * Resolves the theme's actionBarSize attribute and converts it to pixels with the current
         * display metrics; if the theme doesn't define it, the result is 0.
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
         * Only the top padding is set and the other sides are zeroed. For example, a 56 px action
         * bar and a 24 px status bar give a top padding of 80 px.
         */
        public void adjustListPadding() {
            int actionBarHeight = getActionBarHeight();
            int statusBarHeight = getStatusBarHeight();

            listView.setPadding(0, actionBarHeight + statusBarHeight, 0, 0);
        }

        /**
         * Reads the platform dimen status_bar_height only from API 19, matching when the activity
         * turns on translucent status. An identifier of 0 means the dimen wasn't found, and the
         * method then returns 0.
         */
        public int getStatusBarHeight() {
            int result = 0;
            if (Build.VERSION.SDK_INT >= 19) {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = getResources().getDimensionPixelSize(resourceId);
                }
            }
            return result;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Unlike the main screen, no shared preferences file name is set before loading.
            addPreferencesFromResource(R.xml.licenses_preferences);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // The list lookup and padding run only when a view was created; a null view is
            // returned unchanged.
            if (v != null) {
                listView = (ListView) v.findViewById(android.R.id.list);
                adjustListPadding();
            }
            return v;
        }

        /**
         * A public no-argument constructor lets the framework re-create the fragment, for example
         * after a configuration change.
         */
        public MyPreferenceFragment(){

        }

        /**
         * Does nothing; this fragment never registers itself for preference changes.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }
    }
}
