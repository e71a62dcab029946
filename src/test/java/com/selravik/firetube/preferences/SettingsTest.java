/*
 * Checks the settings screen and the split between free and premium users. openSettings, tap and
 * press drive preference screens as a user would: they start MainPreferences from the intent
 * MainActivity sends, click a preference row by its key, then press a dialog button, each followed
 * by idle. Premium depends on whether a package with the key's name is installed, so
 * installPremiumKey is called before launch. How sign-in stored the user is read back through the
 * playlist server's reply to a 21-song save.
 */
package com.selravik.firetube.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.millennialmedia.android.MMAdView;
import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.player.PlayerService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;

public class SettingsTest extends AppTestCase {

    /**
     * The content URI of the search-suggestion table, queried to count saved searches.
     */
    private static final Uri SEARCH_HISTORY = Uri.parse("content://com.selravik.firetube.search.SuggestionProvider/suggestions");

    /** Opens Settings from MainActivity's options list (its third entry) and returns its fragment. */
    public static MainPreferences.MyPreferenceFragment openSettings(MainActivity activity) {
        // Position 2 starts Settings. Robolectric only records the started intent, so the test
        // reads it from the shadow and builds the activity itself.
        activity.onItemClick(null, null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPreferences.class.getName(), intent.getComponent().getClassName());
        MainPreferences settings = Robolectric.buildActivity(MainPreferences.class, intent).setup().get();
        idle();
        // The preference fragment is the one MainPreferences placed in android.R.id.content.
        return (MainPreferences.MyPreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the row of the preference with this key in the settings list. */
    public static void tap(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches the row whose item is the same Preference object that findPreference
            // returns; the first match is clicked with its adapter id, and the test fails if there
            // is none.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no row " + key);
    }

    /** Taps a button of the latest dialog. */
    public static AlertDialog press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is returned so callers can still inspect it after the press has closed it.
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }


    /** Signs the device's account in through the drawer's sign-in entry (below the playlists header). */
    public static MainActivity signedIn(MainActivity activity, String email) throws Exception {
        // The account is added before the tap so sign-in can find it; drawer position 4 is the
        // sign-in entry, and playlists being shown marks sign-in as done.
        Device.addAccount(activity, email);
        MainActivity.drawerList.performItemClick(null, 4, 4);
        waitFor(MainActivity::arePlaylistsShown);
        return activity;
    }

    private void installPremiumKey() {
        PackageInfo key = new PackageInfo();
        // Only the package name is set; the premium tests need nothing more than a package with
        // this name being installed.
        key.packageName = "com.selravik.firetubekey";
        shadowOf(app.getPackageManager()).installPackage(key);
    }

    @Test
    public void settingsFollowChoicesClearHistoryAndOfferPremium() throws Exception {
        MainActivity activity = launch();
        // Saves one search through the provider whose authority SEARCH_HISTORY uses, then waits
        // for it to appear.
        new SearchRecentSuggestions(app, "com.selravik.firetube.search.SuggestionProvider", 1).saveRecentQuery("nova lane", null);
        waitFor(() -> historySize() == 1);
        SharedPreferences prefs = app.getSharedPreferences("ftPrefs", 0);
        // A non-empty recent list, so that clearing it can be seen to leave "[]".
        prefs.edit().putString("recent", "[{\"id\":\"x\"}]").commit();
        MainPreferences.MyPreferenceFragment settings = openSettings(activity);

        tap(settings, "quality");
        // Item 2 of the quality list shows as "High" and is stored as "high".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("High", settings.findPreference("quality").getSummary().toString());
        assertEquals("high", prefs.getString("quality", null));

        tap(settings, "clear_search");
        assertEquals("Clear search history", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Search history cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, historySize());

        tap(settings, "clear_recents");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Recently played cleared", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", prefs.getString("recent", null));

        // free: the premium entry, whose More info opens the key's store page
        tap(settings, "enable_cache_free");
        // The positive button of the premium dialog opens the store page of the key package.
        assertEquals("FireTube Premium", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selravik.firetubekey", store.getDataString());

        tap(settings, "licenses");
        Intent licenses = shadowOf(app).getNextStartedActivity();
        assertEquals(LicensesPreferences.class.getName(), licenses.getComponent().getClassName());
        LicensesPreferences screen = Robolectric.buildActivity(LicensesPreferences.class, licenses).setup().get();
        idle();
        PreferenceFragment list = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListAdapter entries = ((ListView) list.getView().findViewById(android.R.id.list)).getAdapter();
        // The licenses screen lists 11 entries, with the support library first.
        assertEquals(11, entries.getCount());
        assertEquals("Android Support Library", ((Preference) entries.getItem(0)).getTitle().toString());

        // Up goes to the declared parent (navigateUpTo starts nothing that Robolectric records)
        assertTrue(settings.getActivity().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(settings.getActivity()).getComponent().getClassName());
    }

    @Test
    public void unpaidShowsAdsStoresFreeUserAndHidesCache() throws Exception {
        MainActivity activity = launch();
        // A free user gets an ad view as the first child of the ad container.
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0) instanceof MMAdView);

        // the player's ad shows while a track is paused
        GridView grid = (GridView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor(() -> Device.service() != null && PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying());
        // Pausing shows the player's ad, and the quality button is hidden for free users.
        activity.findViewById(R.id.video_controller_play_pause).performClick();
        idle();
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_video)).getChildAt(0) instanceof MMAdView);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.video_quality).getVisibility());

        signedIn(activity, "free@example.com");
        // The server refuses 21 songs with a 20-song tooltip, which shows that sign-in stored this
        // user as free.
        assertEquals("{\"result\":0,\"tooltip\":\"20_songs\"}", saveTwentyOneSongs("free@example.com"));

        MainPreferences.MyPreferenceFragment settings = openSettings(activity);
        // The cache preferences are removed for free users, and only the premium entry stays.
        assertNull(settings.findPreference("enable_cache"));
        assertNull(settings.findPreference("cache_size"));
        assertNull(settings.findPreference("clear_cache"));
        assertNotNull(settings.findPreference("enable_cache_free"));
    }

    @Test
    public void premiumKeyRemovesAdsStoresPaidUserAndShowsCache() throws Exception {
        installPremiumKey();
        MainActivity activity = signedIn(launch(), "paid@example.com");
        // With the key installed the ad container stays empty, and the server accepts all 21
        // songs.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad)).getChildCount());
        assertEquals("{\"result\":1}", saveTwentyOneSongs("paid@example.com"));

        MainPreferences.MyPreferenceFragment settings = openSettings(activity);
        assertNull(settings.findPreference("enable_cache_free"));
        assertNotNull(settings.findPreference("enable_cache"));
        tap(settings, "cache_size");
        // Item 2 of the cache-size list shows as "512 MB".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("512 MB", settings.findPreference("cache_size").getSummary().toString());

        // A file in the cache directory, which clearing the cache must delete.
        File cached = new File(app.getCacheDir(), "stream.part");
        assertTrue(cached.createNewFile());
        tap(settings, "clear_cache");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    private int historySize() {
        // Counts every row the suggestion provider returns.
        return app.getContentResolver().query(SEARCH_HISTORY, null, null, null, null).getCount();
    }

    /**
     * Shows which store call sign-in made (store_user_free or _paid): asks the playlist server to
     * keep 21 songs for the user, which it refuses a user it stored as free (20 at most).
     */
    private static String saveTwentyOneSongs(String email) throws Exception {
        // Builds a JSON array of 21 minimal songs with ids v0 to v20, such as
        // {"id":"v0","title":"t"}, one more than a free user may keep.
        StringBuilder songs = new StringBuilder("[");
        for (int i = 0; i < 21; i++) {
            songs.append(i == 0 ? "" : ",").append("{\"id\":\"v").append(i).append("\",\"title\":\"t\"}");
        }
        // The song array is URL-encoded into one form field, beside the email, a fixed name and
        // playlist id 0.
        String form = "email=" + email + "&name=probe&playlistID=0&playlist=" + URLEncoder.encode(songs + "]", "utf-8");
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/firetube/androidPHP/save_playlist.php").openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the scanner return the whole response body as one token; an
            // empty body would make next throw.
            return s.useDelimiter("\\A").next();
        }
    }
}
