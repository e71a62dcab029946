/*
 * Shows search results for a query in a list, loads further pages as the user scrolls, and lets
 * rows be played singly or multi-selected and sent to MainActivity. A query arrives by intent;
 * resetAndSearch clears the lists, builds a fresh adapter, footer and progress dialog, reads the
 * query through handleIntent and starts a SearchTask. SearchTask and ScrollListener share page,
 * loading, results, adapter and footerView with this activity: the first page shows the dialog and
 * later pages show the footer. Selection state lives in the adapter, and updateSelection opens or
 * closes the action mode that ActionModeCallback drives.
 */
package com.selravik.firetube.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.savebar.EffectDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

@TargetApi(14)
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener
{
    ListView listView;
    ResultsAdapter adapter;
    /**
     * The start-index for the next SearchTask: 1 for the first page, then raised by 10 by
     * ScrollListener for each further page, giving 1, 11, 21.
     */
    int page = 1;
    /**
     * The list backing the adapter; each successful SearchTask appends its page here.
     */
    ArrayList results;
    /**
     * The videos handed to MainActivity, refilled on each play or add.
     */
    ArrayList selectedVideos;
    String query = null;
    /**
     * True while a SearchTask runs, from onPreExecute until a successful handleResult, so reaching
     * the end of the list does not start a second load.
     */
    boolean loading = false;
    View footerView;
    /**
     * Non-null while the selection bar is open; onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;
    com.readystatesoftware.systembartint.SystemBarTintManager tintManager;

    /**
     * Toggles one row and keeps the action mode in step with the count: it starts when the first
     * row is checked and finishes when the count falls to zero. E.g. with two rows checked,
     * toggling one leaves a count of 1 and the title "1 selected".
     */
    void updateSelection(int position)
    {
        adapter.toggleSelection(position);

        boolean selectionChecked = adapter.getSelectedCount() > 0;
        Log.i(String.valueOf(adapter.getSelectedCount()), "onlistitemselected");
        if(selectionChecked && actionMode == null)
            actionMode = this.startActionMode(new ActionModeCallback(this));
        else if (!selectionChecked && actionMode!= null)
        {
            actionMode.finish();
            // Red is the normal tint; dark blue marks the selection mode.
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));
            Log.i("actionmode finish", "onlistitemselected");
        }
        if(actionMode != null)
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " selected");
    }

    private void handleIntent(Intent intent)
    {
        // setIntent matters because resetAndSearch reads getIntent(); without it onNewIntent would
        // rerun the previous query.
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            this.getActionBar().setTitle(query);

            // The authority and mode must match SuggestionProvider's setupSuggestions call, or
            // recent queries are not stored where it reads them.
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "com.selravik.firetube.search.SuggestionProvider",
                    SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            // Each submitted query is saved so SuggestionProvider can list it when the search box
            // is empty.
            suggestions.saveRecentQuery(query, null);
        }
        else if(intent.hasExtra("FIND_NEW_VERSION"))
        {
            // This extra carries a query directly, and it is not saved to the recent list.
            query = intent.getStringExtra("FIND_NEW_VERSION");
            this.getActionBar().setTitle(query);
        }
    }

    /**
     * Returns the theme's action bar height in pixels, or 0 when the theme does not resolve the
     * attribute.
     */
    private int getActionBarSize()
    {
        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,getResources().getDisplayMetrics());

        return actionBarHeight;
    }

    /**
     * Static, so SearchTask reaches it through the class; resetAndSearch replaces it on each new
     * search.
     */
    static EffectDialog progressDialog;



    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and closes it even when reading fails; a
     * null stream gives an empty string.
     */
    public String readStream(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1024);
                int n = 0;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }

            return writer.toString();
        } else {
            return "";
        }
    }

    public void applyListPadding()
    {
        // The list's top padding keeps its first row below the action bar and, from API 19, below
        // the translucent status bar.
        int paddingTop = getActionBarSize() + getStatusBarHeight();
        listView.setPadding(0,paddingTop,0,0);
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // Below API 19 onCreate does not make the status bar translucent, so the list needs no
        // room for it.
        if(Build.VERSION.SDK_INT >= 19)
        {
            // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was
            // not found, and the height stays 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @SuppressLint("InflateParams")
    public void resetAndSearch()
    {
        Log.i("SearchResultsActivity", "start");
        // A new search restarts at start-index 1 and drops the old results and selection.
        page = 1;
        selectedVideos = new ArrayList<>();
        results = new ArrayList<>();
        adapter = new ResultsAdapter(this,results);
        listView.setAdapter(adapter);

        LayoutInflater lf = getLayoutInflater();
        // The footer is inflated here, but SearchTask attaches it only for pages after the first.
        footerView = lf.inflate(R.layout.progress_more_results, null);

        progressDialog = new EffectDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_searching);
        // setFlags with a value of 0 under the FLAG_DIM_BEHIND mask clears that flag, so the
        // screen behind the dialog is not dimmed.
        progressDialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Touches outside the dialog do not close it; SearchTask dismisses it once the first page
        // arrives, and onPause dismisses it as well.
        progressDialog.setCanceledOnTouchOutside(false);

        // handleIntent must run before the task starts, since the task builds its request from
        // query.
        handleIntent(getIntent());
        new SearchTask(this).execute(new String[]{query});
        // onPreExecute has already set loading, so onScroll cannot start a second load while the
        // list is still empty (0 + 0 == 0).
        listView.setOnScrollListener(new ScrollListener(this));
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("SearchResultsActivity", "oncreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_view);

        listView = (ListView) findViewById(R.id.videosListView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        // From API 19 the status bar is translucent, and the tint manager colors the area behind
        // it.
        if(Build.VERSION.SDK_INT >= 19)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));

        getActionBar().setDisplayHomeAsUpEnabled(true);
        applyListPadding();
        resetAndSearch();
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu,  View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu,v,menuInfo);
        Log.i("create context menu", "1");
        // Only the results list gets the play/add menu as its context menu.
        if(v.getId() == R.id.videosListView)
            getMenuInflater().inflate(R.menu.search_add_playlist, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_action_bar_menu, menu);
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.search_view);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // The hint is wrapped in a font tag so it shows in light gray.
        searchView.setQueryHint(Html.fromHtml("<font color = #D1D1D1>" + getResources().getString(R.string.search_hint) + "</font>"));
        // Links the SearchView to this activity's searchable configuration, which supplies its
        // suggestions and its submit target.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

        searchView.setOnQueryTextFocusChangeListener(new QueryFocusListener(this, menuItem, searchView));
        searchView.setOnSuggestionListener(new SuggestionListener(this, menuItem));
        searchView.setOnQueryTextListener(new QueryTextListener(this, menuItem));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        // While the selection bar is open, a tap toggles the row instead of playing it.
        if(actionMode != null)
        {
            this.updateSelection(position);
        }
        else
        {
            String title = ((TrackItem)listView.getItemAtPosition(position)).getTitle();
            String videoUrl = ((TrackItem)listView.getItemAtPosition(position)).getId();
            String detailOne = ((TrackItem)listView.getItemAtPosition(position)).getDetailOne();
            String detailTwo = ((TrackItem)listView.getItemAtPosition(position)).getDetailTwo();
            String detailThree = ((TrackItem)listView.getItemAtPosition(position)).getDetailThree();
            // Rows with a blank id are ignored; other rows are converted as in copySelectedVideos,
            // e.g. duration "75" becomes "1:15", and sent alone as a new list.
            if(videoUrl != null && !videoUrl.trim().equals(""))
            {
                String videoId = Uri.parse(videoUrl).getQueryParameter("v");
                int duration = Integer.parseInt(detailTwo);
                String formattedDuration =  String.format(Locale.getDefault(),"%d:%02d", duration/60, duration%60);
                TrackItem item = new TrackItem(title, videoId, detailOne, formattedDuration, detailThree);

                // selectedVideos is reused, so it is cleared so that only this one video is sent.
                selectedVideos.clear();
                selectedVideos.add(item);

                Intent goToMain = new Intent(getApplicationContext(), MainActivity.class);
                goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMain.removeExtra("NEW_VIDEO_LIST");
                goToMain.removeExtra("ADD_VIDEO_LIST");
                if (selectedVideos != null)
                {
                    goToMain.putExtra("NEW_VIDEO_LIST", selectedVideos);
                }
                startActivity(goToMain);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A search intent delivered to the running activity restarts the list from page 1 with the
        // new query.
        handleIntent(intent);
        resetAndSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up navigation returns to the parent activity declared for this one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // resetAndSearch sets progressDialog from onCreate, so it is non-null by the time of any
        // pause.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
