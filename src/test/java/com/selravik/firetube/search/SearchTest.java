/*
 * Tests search from the main screen through SearchActivity. submit expands the action bar search
 * item, submits a query through the SearchView and captures the ACTION_SEARCH intent that results.
 * search then builds a SearchActivity from that intent. The tests wait on its loading flag and
 * read its adapter, results and action mode, and check the intents it starts toward MainActivity.
 * suggestions queries the suggestion provider with the authority and selection declared for
 * SearchActivity. Server.stop is paired with Server.start in a finally block.
 */
package com.selravik.firetube.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.player.IMyBindService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.Server;

public class SearchTest extends AppTestCase {

    /** Taps the action bar's search item, types the query and submits it; returns the started intent. */
    private Intent submit(MainActivity main, String query) {
        main.findViewById(R.id.search_view).performClick();
        // Lets the expansion run before the view tree is searched.
        idle();
        // Submitting with true fires the search the way the user's submit key does.
        searchView(main.getWindow().getDecorView()).setQuery(query, true);
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search in child order that returns the first SearchView found. A view that is
     * not a ViewGroup fails the loop condition and gives null.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private SearchActivity search(MainActivity main, String query) {
        Intent intent = submit(main, query);
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(query, intent.getStringExtra(SearchManager.QUERY));
        // Robolectric only records started activities, so the activity is built from the captured
        // intent.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String rowTitle(SearchActivity activity, int position) {
        // Builds a fresh row with no recycled view and reads its title text.
        View row = activity.adapter.getView(position, null, activity.listView);
        return ((TextView) row.findViewById(R.id.video_row_item_title)).getText().toString();
    }

    private static List<TrackItem> list(Intent intent, String extra) {
        // Checks that the intent targets MainActivity before the list extra is cast to TrackItem.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<TrackItem> tracks = (List<TrackItem>) intent.getSerializableExtra(extra);
        return tracks;
    }

    /** Rows of SuggestionProvider for the typed text, asked as SearchManager asks with the searchable. */
    private List<String> suggestions(String typed) {
        SearchManager manager = (SearchManager) app.getSystemService(android.content.Context.SEARCH_SERVICE);
        SearchableInfo searchable = manager.getSearchableInfo(new ComponentName(app, SearchActivity.class));
        Uri uri = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority())
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).build();
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, searchable.getSuggestSelection(),
                new String[] {typed}, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) + "="
                        + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
            }
        }
        return rows;
    }

    @Test
    public void searchListsPagesAndPlaysOrQueuesResults() throws Exception {
        MainActivity main = launch();
        SearchActivity activity = search(main, "hitsarchive");
        // Results load asynchronously, so checks wait for the loading flag to clear.
        waitFor(() -> !activity.loading);
        // The first page holds 10 rows.
        assertEquals(10, activity.adapter.getCount());
        assertEquals("Nova Lane - Northern Lights", rowTitle(activity, 0));
        assertEquals("hitsarchive", activity.getActionBar().getTitle().toString());

        // scrolling to the end loads the next page: 12 in all
        activity.listView.setSelection(9);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return activity.adapter.getCount() == 12 && !activity.loading;
        });
        assertEquals("Violet Hours - Goodnight Moon", rowTitle(activity, 11));
        // a page's rows join the list on the UI thread, when the page is shown
        activity.page = 1;
        // Fetching page 1 directly leaves results at 12, so the fetch alone adds nothing.
        new SearchTask(activity).fetchVideos();
        assertEquals(12, activity.results.size());

        // a tap hands the track to MainActivity, which starts the queue with it
        activity.listView.performItemClick(null, 0, 0);
        // A single tap sends only that track in NEW_VIDEO_LIST, with its duration in detailTwo.
        Intent play = shadowOf(app).getNextStartedActivity();
        List<TrackItem> tracks = list(play, "NEW_VIDEO_LIST");
        assertEquals(1, tracks.size());
        assertEquals("l6p4Kd_1Xl7", tracks.get(0).getId());
        assertEquals("5:02", tracks.get(0).getDetailTwo());
        // The started intent is delivered by hand to the running main activity as a new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, play);
        // Passes once the player service is bound and playing a queue of exactly the tapped track.
        waitFor(() -> {
            IMyBindService remote = MainActivity.playerFragment.getPlayerService();
            return remote != null && remote.isPlaying() && remote.getQueue().size() == 1
                    && "l6p4Kd_1Xl7".equals(((TrackItem) remote.getQueue().get(0)).getId());
        });

        // long press, tick another, Play: both go as the new list, and the mode closes
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 1, 1);
        // The long press selects row 1 and starts the action mode, and tapping row 3 adds a second
        // selection.
        activity.listView.performItemClick(null, 3, 3);
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_play, 0);
        // Play closes the mode, and the list keeps the selection order: row 1, then row 3.
        assertNull(activity.actionMode);
        tracks = list(shadowOf(app).getNextStartedActivity(), "NEW_VIDEO_LIST");
        assertEquals("bsfB4zMMdd2", tracks.get(0).getId());
        assertEquals("IOYSPgu94_4", tracks.get(1).getId());

        // the same with Add: the list goes to be appended
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 11, 11);
        activity.actionMode.getMenu().performIdentifierAction(R.id.menu_add, 0);
        tracks = list(shadowOf(app).getNextStartedActivity(), "ADD_VIDEO_LIST");
        assertEquals(1, tracks.size());
        assertEquals("N_r47FVHomL", tracks.get(0).getId());
    }

    @Test
    public void unknownQueryAndNoServerShowTheirDialogs() throws Exception {
        MainActivity main = launch();
        SearchActivity none = search(main, "nosuchsong");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_results), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the no-results dialog finishes the search activity.
        assertTrue(none.isFinishing());

        // Clears the recorded dialogs, so the next wait cannot pass on the dialog from the first
        // search.
        ShadowAlertDialog.reset();
        Server.stop();
        try {
            search(main, "hitsarchive");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // With the backend stopped, the dialog is titled with the no-internet message instead.
            assertEquals(main.getString(R.string.no_internet),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            Server.start();
        }
    }

    @Test
    public void suggestionsAreRecentQueriesOrRemoteTitles() throws Exception {
        MainActivity main = launch();
        search(main, "hitsarchive");
        // Empty text lists recent queries. The wait ends once the submitted query has been
        // recorded.
        waitFor(() -> suggestions("").contains("hitsarchive=hitsarchive"));

        // For typed text, the rows are remote titles in the order the service gives them. Each
        // title is also the row's query.
        assertEquals(List.of("Nova Lane - Midnight Avenue=Nova Lane - Midnight Avenue",
                "Nova Lane - Paper Planes Home=Nova Lane - Paper Planes Home",
                "Nova Lane - Glass Heart=Nova Lane - Glass Heart",
                "Nova Lane - Northern Lights=Nova Lane - Northern Lights"), suggestions("nova"));
        // the service writes text outside ASCII as \\uXXXX
        assertEquals(List.of("Mira Sol - Corazón de Papel=Mira Sol - Corazón de Papel"), suggestions("coraz"));
    }
}
