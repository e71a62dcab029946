/*
 * Tests the signed-in playlist features against the stub backend. seed and post send form posts
 * straight to the backend scripts, storing a user and then a playlist the way a client does. The
 * tests launch the app, sign in, and read the state through MainActivity's static drawerList,
 * drawerState, currentFragment and playlistIndex. They then check drawer rows, the playlist
 * screen, dialogs, toasts, the player service intent and the store intent. Each Server.stop is
 * paired with Server.start in a finally block, so later steps and tests always have a running
 * backend again.
 */
package com.selravik.firetube.savebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.fragments.PlaylistFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.Server;

public class PlaylistsTest extends AppTestCase {
    private static final String EMAIL = "listener@example.com";
    /**
     * Each entry is {id, title}. seed reuses them with i % 3, so a list of any length can be
     * built; 22 songs repeat the three entries in turn.
     */
    private static final String[][] SONGS = {{"Tyyl1uyal3B", "Nova Lane - Midnight Avenue"},
            {"XQTwJD4p5aK", "Echo Harbor - Lighthouse"}, {"aMPn2MHOiTS", "Marlow Reed - Dusty Roads"}};

    /** Seeds the backend as a client does: stores the user, then a new playlist of the first n songs. */
    private static void seed(String tier, String name, int n) throws Exception {
        List<TrackItem> tracks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Tracks are numbered from 1 in list order.
            tracks.add(new TrackItem(i + 1, SONGS[i % SONGS.length][1], SONGS[i % SONGS.length][0], 0));
        }
        // The tier selects the script: "free" posts to store_user_free.php and "paid" to
        // store_user_paid.php.
        post("store_user_" + tier + ".php", "email", EMAIL);
        // playlistID "0" asks for a new playlist. Requiring the exact reply stops the test at the
        // point where a save fails.
        assertEquals("{\"result\":1}", post("save_playlist.php", "email", EMAIL, "name", name, "playlistID", "0",
                "playlist", new Gson().toJson(tracks)));
    }

    /**
     * fields must alternate name and value; an odd count reaches past the end at fields[i + 1].
     * For example, ("email", "a b") gives "email=a+b", because URLEncoder writes a space as '+'.
     */
    private static String post(String script, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://backend.example/firetube/androidPHP/" + script).openConnection();
        // Enabling output and then writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        // try-with-resources closes the body before the response is read. getInputStream throws
        // for an HTTP error status.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The drawer's rows from the playlists section's first row on. */
    private static String drawerPlaylists() {
        ListAdapter a = MainActivity.drawerList.getAdapter();
        StringBuilder s = new StringBuilder();
        // Rows 0 to 3 are the drawer's fixed entries, so playlists start at row 4. Every row ends
        // with '|', which gives "Road trip|Workout|" for two playlists.
        for (int i = 4; i < a.getCount(); i++) {
            s.append(a.getItem(i)).append('|');
        }
        return s.toString();
    }

    private static void tapDrawer(int position) {
        // The position doubles as the item id.
        MainActivity.drawerList.performItemClick(null, position, position);
        idle();
    }

    private void launchAndSignIn() throws Exception {
        // The device account must exist before launch so that sign-in has an account to use.
        Device.addAccount(app, EMAIL);
        launch();
        // Before sign-in, the playlist section holds only the "Sign in" row at position 4. Tapping
        // it starts sign-in, and the drawer must end up "showing" rather than "problem".
        assertEquals("Sign in|", drawerPlaylists());
        tapDrawer(4);
        waitFor(() -> !"signin".equals(MainActivity.drawerState));
        assertEquals("showing", MainActivity.drawerState);
    }

    /** The player service is started with the playlist's first n songs as its queue, at that index. */
    private void assertPlayerGets(int n, int index) {
        // Reads the next started service's queue and checks that its first n ids are SONGS in
        // order. For example, (3, 1) means three songs with playback at the second one.
        Intent start = shadowOf(app).getNextStartedService();
        List<?> queue = (List<?>) start.getSerializableExtra("VIDEO_LIST");
        assertEquals(n, queue.size());
        for (int i = 0; i < n; i++) {
            assertEquals(SONGS[i][0], ((TrackItem) queue.get(i)).getId());
        }
        assertEquals(index, MainActivity.getCurrentTrackIndex());
    }

    private static ListView playlistView() {
        // The cast holds only after a playlist row has been tapped, which makes the playlist
        // screen current.
        return (ListView) ((PlaylistFragment) MainActivity.currentFragment).getView().findViewById(R.id.list_playlist);
    }

    @Test
    public void signInStoresUserAndListsPlaylists() throws Exception {
        seed("free", "Road trip", 2);
        seed("free", "Workout", 1);
        launchAndSignIn();
        // Playlists appear in the order they were seeded.
        assertEquals("Road trip|Workout|", drawerPlaylists());
    }

    @Test
    public void serverDownGivesRetryAndErrorToasts() throws Exception {
        Device.addAccount(app, EMAIL);
        launch();
        // Stopped before the sign-in tap, so loading the playlists fails.
        Server.stop();
        try {
            tapDrawer(4);
            waitFor(() -> !"signin".equals(MainActivity.drawerState));
            assertEquals("problem", MainActivity.drawerState);
            // After the failure, the section holds a single retry row at position 4, which is the
            // row tapped again below.
            assertEquals("Retry loading playlists|", drawerPlaylists());
            assertEquals(app.getString(R.string.error_retrieving_playlists), ShadowToast.getTextOfLatestToast());
        } finally {
            Server.start();
        }
        seed("free", "Road trip", 2); // the restarted backend is empty
        tapDrawer(4);
        waitFor(() -> "showing".equals(MainActivity.drawerState));
        assertEquals("Road trip|", drawerPlaylists());

        // a rename while the server is down fails and leaves the drawer as it was
        Server.stop();
        try {
            renameFirst("Night drive");
            // The expected message is two string resources joined together.
            String error = app.getString(R.string.error_saving_playlist) + app.getString(R.string.try_again);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Road trip|", drawerPlaylists());
        } finally {
            Server.start();
        }
    }

    private static void renameFirst(String title) {
        ListView drawer = MainActivity.drawerList;
        // Long-pressing row 4 opens the options of the first playlist. In that dialog, item 0
        // plays, item 1 renames and item 2 deletes, as the other tests use them. The rename dialog
        // then becomes the latest dialog.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, 4, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(title);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the caller checks toasts or rows.
        idle();
    }

    @Test
    public void playlistScreenPlaysEditsAndSaves() throws Exception {
        seed("free", "Road trip", 3);
        launchAndSignIn();
        tapDrawer(4);
        // Tapping row 4 opened the first playlist, so its screen lists all 3 seeded tracks.
        ListView list = playlistView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(SONGS[1][1], ((TrackItem) list.getAdapter().getItem(1)).getTitle());

        // Tapping track 1 sends all 3 tracks to the player and starts at index 1.
        list.performItemClick(null, 1, 1);
        assertPlayerGets(3, 1);

        // A long press on a track removes it, from 3 tracks to 2, and shows the save bar.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        View saveBar = ((PlaylistFragment) MainActivity.currentFragment).getView().findViewById(R.id.savebar);
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // after 5 s the bar fades out; an edit during the fade shows it again for good
        ShadowLooper.idleMainLooper(4990, TimeUnit.MILLISECONDS);
        new Handler(Looper.getMainLooper()).postDelayed(() -> ((DragSortListView) list).moveItem(0, 1), 100);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        saveBar.findViewById(R.id.savebar_button).performClick();
        // Waits for any toast to appear, then checks its exact text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("\"Road trip\" " + app.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        String stored = post("get_playlists.php", "email", EMAIL);
        // The removed first song is gone and the other two remain; the stored reply is the failure
        // message.
        assertTrue(stored, !stored.contains(SONGS[0][0]) && stored.contains(SONGS[1][0]) && stored.contains(SONGS[2][0]));
        idle();
        // After idling, the screen still shows the 2 saved tracks.
        assertEquals(2, playlistView().getAdapter().getCount());

        // the playlist screen with no playlist chosen keeps its state as the app leaves
        MainActivity activity = (MainActivity) MainActivity.currentFragment.getActivity();
        // An index of -1 means no playlist is chosen. The test passes if refreshing and then
        // saving state throw nothing.
        MainActivity.playlistIndex = -1;
        MainActivity.refreshPlaylist();
        idle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
    }

    @Test
    public void playlistOptionsRenameDeleteAndPlay() throws Exception {
        seed("free", "Road trip", 2);
        seed("free", "Workout", 1);
        launchAndSignIn();
        ListView drawer = MainActivity.drawerList;
        // the rows above the playlists have no options
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        for (int row = 0; row < 4; row++) {
            // Each long press returns true, so it is consumed. No new dialog is opened, so the
            // latest dialog stays the same object.
            assertTrue(drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, row, row));
        }
        assertEquals(none, ShadowAlertDialog.getLatestAlertDialog());

        // An empty title fails at once with a toast, without waiting on the backend.
        renameFirst("");
        assertEquals(app.getString(R.string.error_renaming_playlist), ShadowToast.getTextOfLatestToast());
        renameFirst("Night drive");
        // The renamed playlist keeps its place in the drawer.
        waitFor(() -> drawerPlaylists().equals("Night drive|Workout|"));

        // Row 5 is the second playlist, and its options dialog is titled with the playlist's name.
        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, 5, 5);
        assertEquals("Workout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> drawerPlaylists().equals("Night drive|"));
        assertEquals("\"Workout\" " + app.getString(R.string.deleted_successfully), ShadowToast.getTextOfLatestToast());
        // The delete reached the backend as well as the drawer.
        assertTrue(!post("get_playlists.php", "email", EMAIL).contains("Workout"));

        drawer.getOnItemLongClickListener().onItemLongClick(drawer, null, 4, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Play from the options sends both songs and starts at index 0.
        assertPlayerGets(2, 0);
    }

    @Test
    public void freeUserOver20SongsGetsPremiumDialog() throws Exception {
        // stored while paid; the app's sign-in stores the user as free (no premium key installed)
        seed("paid", "Big list", 22);
        launchAndSignIn();
        tapDrawer(4);
        ListView list = playlistView();
        // Removing one of the 22 tracks leaves 21, still over the 20-song limit, so saving as a
        // free user brings up the premium dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((PlaylistFragment) MainActivity.currentFragment).getView().findViewById(R.id.savebar_button).performClick();
        idle();
        // The dialog must exist and also be showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog premium = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.over_20_songs), shadowOf(premium).getMessage());
        // The positive button opens a VIEW intent for the key package instead of saving.
        premium.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.selravik.firetubekey", store.getDataString());
        // Splitting on "yid" with 22 occurrences gives 23 pieces, so the stored list is unchanged.
        assertEquals(23, post("get_playlists.php", "email", EMAIL).split("\"yid\"").length); // still 22 songs
    }
}
