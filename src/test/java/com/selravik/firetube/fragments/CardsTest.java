package com.selravik.firetube.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.player.IMyBindService;
import com.selravik.firetube.preferences.MainPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Server;

/** Hot Tracks, multi-select cards, Recently played. */
public class CardsTest extends AppTestCase {

    private static final String[] HOT = {"Nova Lane - Midnight Avenue", "Echo Harbor - Harbor Lights",
            "Silver Coast - Waves of Love", "Kai Brennan - City of Gold"};

    @Test
    public void hotTracksShowsTwelveCardsAndTheNextPageAtTheEnd() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getCount() >= 12);
        assertEquals(12, grid.getCount());
        View first = card(grid, 0);
        assertEquals(HOT[0], text(first));
        ImageView thumbnail = image(first);
        waitFor(() -> thumbnail.getDrawable() != null);

        card(grid, 11);
        waitFor(() -> grid.getCount() >= 24);
        assertEquals(24, grid.getCount());
        assertEquals("Mira Sol - Corazón de Papel", text(card(grid, 12)));

        // a page's cards join the grid's list on the UI thread, when the page is shown
        HotTracksFragment hot = (HotTracksFragment) MainActivity.currentFragment;
        HotTracksLoader loader = new HotTracksLoader(hot);
        loader.fetch();
        assertEquals(24, hot.items.size());
        loader.showResult(null);
        assertEquals(30, hot.items.size()); // the playlist's last 6
    }

    @Test
    public void noServerShowsTheNoInternetDialog() throws Exception {
        Server.stop();
        try {
            MainActivity activity = launch();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(0, ((AbsListView) activity.findViewById(R.id.my_grid)).getCount());
        } finally {
            Server.start();
        }
    }

    @Test
    public void multiSelectPlayReplacesTheQueueAndAddAppends() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getCount() >= 12);

        assertTrue(card(grid, 0).performLongClick());
        assertNotNull(MainActivity.actionMode);
        card(grid, 1).performClick();
        assertTrue(MainActivity.actionMode.getMenu().performIdentifierAction(R.id.menu_play, 0));
        assertNull(MainActivity.actionMode);
        waitFor(() -> playing(HOT[0]) && queue().equals(list(HOT[0], HOT[1])));

        card(grid, 2).performLongClick();
        card(grid, 3).performClick();
        assertTrue(MainActivity.actionMode.getMenu().performIdentifierAction(R.id.menu_add, 0));
        assertNull(MainActivity.actionMode);
        assertEquals(list(HOT), queue());
        assertEquals(0, MainActivity.playerFragment.getPlayerService().getListIndex());
    }

    @Test
    public void recentlyPlayedNewestFirstMultiSelectAndCleared() throws Exception {
        MainActivity activity = launch();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getCount() >= 12);
        for (int position : new int[] {0, 1, 0}) {
            card(grid, position).performClick();
            waitFor(() -> playing(HOT[position]));
        }
        AbsListView recent = showRecent(activity);
        assertEquals(2, recent.getCount());
        assertEquals(HOT[0], text(card(recent, 0)));
        assertEquals(HOT[1], text(card(recent, 1)));

        // tapped on Recently Played, the track plays and the screen, shown anew, keeps every card
        card(recent, 1).performClick();
        waitFor(() -> playing(HOT[1]));
        for (AbsListView shown : new AbsListView[] {
                (AbsListView) activity.findViewById(R.id.carddemo_list_gplaycard), showRecent(activity)}) {
            assertEquals(2, shown.getCount());
            assertEquals(HOT[1], text(card(shown, 0)));
            assertEquals(HOT[0], text(card(shown, 1)));
        }

        recent = showRecent(activity);
        assertTrue(card(recent, 1).performLongClick());
        card(recent, 0).performClick();
        assertTrue(MainActivity.actionMode.getMenu().performIdentifierAction(R.id.menu_play, 0));
        assertNull(MainActivity.actionMode);
        waitFor(() -> playing(HOT[1]) && queue().equals(list(HOT[1], HOT[0])));

        Activity settings = Robolectric.setupActivity(MainPreferences.class);
        idle();
        ListView preferences = (ListView) settings.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        for (int i = 0; i < preferences.getCount(); i++) {
            Object item = preferences.getItemAtPosition(i);
            if (item instanceof Preference && "clear_recents".equals(((Preference) item).getKey())) {
                preferences.performItemClick(null, i, i);
            }
        }
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.clear_recents), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.recents_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals(0, showRecent(activity).getCount());
    }

    /** Taps the drawer's Recently Played entry. */
    private static AbsListView showRecent(MainActivity activity) {
        MainActivity.drawerList.performItemClick(MainActivity.drawerList.getChildAt(2), 2, 2);
        idle();
        return (AbsListView) activity.findViewById(R.id.carddemo_list_gplaycard);
    }

    private static List<String> queue() throws Exception {
        return titles(MainActivity.playerFragment.getPlayerService().getQueue());
    }

    private static boolean playing(String title) throws Exception {
        IMyBindService remote = MainActivity.playerFragment.getPlayerService();
        return remote != null && remote.isPlaying()
                && title.equals(((TrackItem) remote.getQueue().get(remote.getListIndex())).getTitle());
    }

    /** Scrolls the card at position into view and gives its view. */
    private static View card(AbsListView grid, int position) {
        grid.setSelection(position);
        idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView image = image(((ViewGroup) view).getChildAt(i));
            if (image != null) {
                return image;
            }
        }
        return null;
    }

    private static List<String> titles(List<?> tracks) {
        List<String> titles = new ArrayList<>();
        for (Object track : tracks) {
            titles.add(((TrackItem) track).getTitle());
        }
        return titles;
    }

    private static List<String> list(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) {
            list.add(title);
        }
        return list;
    }
}
