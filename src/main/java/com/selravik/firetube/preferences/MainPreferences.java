/*
 * Hosts the main settings screen: the activity sets up a translucent, red-tinted status bar and Up
 * navigation. Its fragment loads main_preferences into the "ftPrefs" file and attaches click
 * listeners that open confirmation, import and premium dialogs. Those listener classes take their
 * dialog context from the fragment's listView, so they rely on onCreateView having run.
 * MainActivity.canSignIn decides which cache entries stay. Import is enabled only when
 * MainActivity reports that playlists are shown, and while resumed the fragment refreshes the
 * summaries of the quality and cache-size lists.
 */
package com.selravik.firetube.preferences;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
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

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;

public class MainPreferences extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content makes the fragment the whole visible content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();

        // Translucent status exists only from API 19; below that getStatusBarHeight returns 0, so
        // the list is padded by the action bar alone.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Colors the status bar area red through the tint library.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));
        // Enables the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigates to the declared parent activity in the same task, ending this screen.
                NavUtils.navigateUpFromSameTask(this);

                result = true;
                break;

            default:
                // Other items use the default handling and its result.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public static class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Package-private so the listener classes in this package can take their dialog context
         * from it. It is set in onCreateView and null before that.
         */
        ListView listView;

        /**
         * Builds the premium prompt with the given message. More info goes to
         * PremiumMoreInfoListener and not now to PremiumCancelListener, and both hold this
         * fragment. The caller supplies the context rather than it being taken from listView.
         */
        final void showPremiumDialog(String message, Context context) {
            AlertDialog.Builder moreInfo = new AlertDialog.Builder(context);
            moreInfo.setTitle(R.string.premium);
            moreInfo.setMessage(message);

            moreInfo.setPositiveButton(context.getResources().getString(R.string.more_info), new PremiumMoreInfoListener(this));

            moreInfo.setNegativeButton(context.getResources().getString(R.string.not_now), new PremiumCancelListener(this));

            moreInfo.show();
        }

        /**
         * Resolves the theme's actionBarSize into pixels, or 0 if the theme has none.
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
         * Sets the top padding to action bar plus status bar height; for example, 56 px and 24 px
         * give 80 px. The other sides are zeroed, and listView must already be set.
         */
        public void adjustListPadding() {
            int actionBarHeight = getActionBarHeight();
            int statusBarHeight = getStatusBarHeight();

            listView.setPadding(0, actionBarHeight + statusBarHeight, 0, 0);
        }

        /**
         * Looks up the platform status_bar_height dimen only from API 19; a zero identifier means
         * not found and yields 0.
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
            // This has to come before addPreferencesFromResource so the loaded entries read and
            // write "ftPrefs" instead of the default file; ClearRecentsConfirmListener edits that
            // same file.
            getPreferenceManager().setSharedPreferencesName("ftPrefs");
            addPreferencesFromResource(R.xml.main_preferences);
            // Each key looked up here must exist in main_preferences, since its result is used
            // without a null check.
            findPreference("clear_search").setOnPreferenceClickListener(new ClearSearchClickListener(this));

            //listen for clear recents clicked
            findPreference("clear_recents").setOnPreferenceClickListener(new ClearRecentsClickListener(this));

            //listen for clear cache clicked
            findPreference("clear_cache").setOnPreferenceClickListener(new ClearCacheClickListener(this));

            // Kept in a local because the branch below may remove it from the player category.
            final Preference autoCache = findPreference("enable_cache_free");
            autoCache.setOnPreferenceClickListener(new PremiumClickListener(this));

            //listen for import playlist clicked
            // If we're not signed in, show that this feature is disabled
            Preference importPlaylist = findPreference("import_playlist");
            // Without shown playlists, the entry is disabled with an explanatory summary and gets
            // no click listener.
            if (!MainActivity.arePlaylistsShown()) {
                importPlaylist.setEnabled(false);
                importPlaylist.setSummary(R.string.import_playlist_summary_not_signed_in);
            } else
                importPlaylist.setOnPreferenceClickListener(new ImportPlaylistClickListener(this));

            // When canSignIn is true, only the premium enable_cache_free entry is removed.
            // Otherwise the three cache entries cache_size, clear_cache and enable_cache are
            // removed instead.
            if (MainActivity.canSignIn(getActivity())) {
                final PreferenceCategory playerCategory = (PreferenceCategory) findPreference("player_settings");
                playerCategory.removePreference(autoCache);
            } else {
                final PreferenceCategory playerCategory = (PreferenceCategory) findPreference("player_settings");
                playerCategory.removePreference(findPreference("cache_size"));
                playerCategory.removePreference(findPreference("clear_cache"));
                playerCategory.removePreference(findPreference("enable_cache"));
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            if (v != null) {
                // Captures the list before padding it, because adjustListPadding and the dialog
                // listeners both use listView.
                listView = (ListView) v.findViewById(android.R.id.list);
                adjustListPadding();
            }
            return v;
        }

        @Override
        public void onPause() {
            // Registration is dropped here and restored in onResume, so changes made while paused
            // don't update summaries.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registers after super.onResume so summaries track changes only while the screen is
            // in the foreground.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
            // key names the changed entry in "ftPrefs"; only quality and cache_size are acted on.
            final Preference connectionPref = findPreference(key);
            // Both keys are list preferences, so the summary becomes the display label of the
            // chosen entry rather than the stored value.
            if (key.equals("quality")) {
                final ListPreference listPref = (ListPreference) connectionPref;
                connectionPref.setSummary(listPref.getEntry());
            } else if (key.equals("cache_size")) {
                final ListPreference listPref = (ListPreference) connectionPref;
                connectionPref.setSummary(listPref.getEntry());
            }
        }

        /**
         * A public no-argument constructor lets the framework re-create the fragment.
         */
        public MyPreferenceFragment(){

        }
    }
}
