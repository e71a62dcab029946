/*
 * Runs the app's main screen: a drawer that swaps the content fragment, a sliding panel holding
 * PlayerFragment, and an options popup. Playback state lives in public static fields that other
 * classes read and write. The methods that start a queue first set videoList and
 * currentTrackIndex, then call startQueue, which has playerFragment set up the service that reads
 * them. When a service is already bound, addToQueue, setVideos and seekTo act on it directly
 * through IMyBindService. onCreate must run before any static method here, because they use the
 * fragment manager, playerFragment and views it assigns.
 */
package com.selravik.firetube;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.plus.PlusClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.selravik.firetube.adapter.CompositeAdapter;
import com.selravik.firetube.fragments.BaseFragment;
import com.selravik.firetube.fragments.HotTracksFragment;
import com.selravik.firetube.fragments.PlaylistFragment;
import com.selravik.firetube.fragments.QueueListFragment;
import com.selravik.firetube.fragments.RecentFragment;
import com.selravik.firetube.player.IMyBindService;
import com.selravik.firetube.player.PlayerFragment;
import com.selravik.firetube.player.PlayerService;
import com.selravik.firetube.player.utilities.JsonUtils;
import com.selravik.firetube.preferences.MainPreferences;
import com.selravik.firetube.related.VideoInfoLoader;
import com.selravik.firetube.related.VideoPlaybackQueue;
import com.selravik.firetube.search.SearchActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Holds "signin", "problem" or "showing"; showDrawerMode and showPlaylists set it, and
     * arePlaylistsShown tests for "showing".
     */
    public static String drawerState = "signin";
    public static ListView drawerList;
    public static DrawerLayout drawerLayout;
    public static String[] drawerItems;
    /**
     * Starts as an empty array, so onCreate's showPlaylists call has a list even before any names
     * are stored here.
     */
    public static String[] drawerPlaylists = new String[0];
    public static Fragment currentFragment;
    /**
     * -1 means no playlist is chosen; refreshPlaylist turns index i into drawer position i + 4, so
     * playlist 0 is position 4.
     */
    public static int playlistIndex = -1;
    /**
     * Becomes -2 for playlist positions, which have no fixed title resource; see showFragment.
     */
    public static int titleResId = R.string.hot_tracks;
    public static ArrayList<Playlist> userPlaylists = new ArrayList<>();
    /**
     * Reset to -1 whenever playVideoList or playVideo starts a fresh queue.
     */
    public static int queueIndex = -1;
    public static String accountName;
    /**
     * Replaced by a fresh copy each time a queue is set, so later changes to the caller's list do
     * not reach it.
     */
    public static ArrayList videoList;
    /**
     * Index into videoList of the track to start; getPlaybackPosition prefers the service's own
     * index when one is bound.
     */
    public static int currentTrackIndex = 0;
    public static FragmentManager fragmentManager;
    public static FragmentTransaction transaction;
    public static boolean queueShown = false;
    public static QueueListFragment queueFragment;
    public static PlayerFragment playerFragment;
    public static SlidingUpPanelLayout slidingPanel;
    public static SystemBarTintManager tintManager;
    public static ActionMode actionMode;
    public static TextView songNameView;
    public static ImageView queueButton;
    public static View bottomLayout;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onResume and removed in onPause; removeCallbacks only drops a pending post, not a
     * task already started.
     */
    public static Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            new StringArrayTask().execute();
        }
    };
    public static PlusClient plusClient;
    // The player service reads these two through PlayerFragment when it starts a handed list:
    // the UI came back to a running player (only refresh), or a new queue is to be played.
    private static boolean playerActive = false;
    /**
     * startQueue sets this true and nothing in this class sets it back.
     */
    private static boolean queueLoaded = false;
    /**
     * Built once in onCreate; onItemClick dismisses it before acting on the chosen row.
     */
    PopupWindow optionsPopup;
    boolean updatingDrawer = false;
    private DrawerToggle drawerToggle;

    /**
     * Positions 4 and up get title -2 without asking the fragment; lower positions must pass a
     * BaseFragment or the cast throws. commitAllowingStateLoss does not throw after state is
     * saved, but the swap can then be lost if the activity is restored.
     */
    public static void showFragment(Fragment fragment, int position) {
        titleResId = position >= 4 ? -2 : ((BaseFragment) fragment).getTitleResId();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    /**
     * Only when plusClient.d() returns true after connect does this store plusClient.a() as the
     * account name and start RetrievePlaylistsTask with it.
     */
    public static void toggleSignIn(MainActivity activity) {
        plusClient.connect();
        if (plusClient.d()) {
            accountName = plusClient.a();
            new RetrievePlaylistsTask(activity).execute(plusClient.a());
        }
    }

    public static ArrayList<Playlist> getUserPlaylists() {
        return userPlaylists;
    }

    /**
     * Copies the given list, so the caller can keep changing its own without affecting this one.
     */
    public static void setUserPlaylists(List<Playlist> list) {
        userPlaylists = new ArrayList<>(list);
    }

    public static String getAccountName() {
        return accountName;
    }

    public static int getQueueIndex() {
        return queueIndex;
    }

    /**
     * Asks the bound service for its list index; with no service, or if the call fails, it falls
     * back to currentTrackIndex.
     */
    public static int getPlaybackPosition() {
        IMyBindService remote = playerFragment.getPlayerService();
        if (remote != null) {
            try {
                return remote.getListIndex();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return currentTrackIndex;
    }

    /**
     * Sign-in is offered only when the package named here is installed; getPackageInfo throws
     * NameNotFoundException otherwise, which becomes false.
     */
    public static boolean canSignIn(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.selravik.firetubekey", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Callers must set videoList and currentTrackIndex first, since setting up the service is what
     * hands them over. Clearing playerActive marks the list as a new queue rather than a return to
     * a running player.
     */
    private static void startQueue() {
        playerActive = false;
        queueLoaded = true;
        playerFragment.setupService();
    }

    /**
     * With no queue yet or no bound service, the list simply becomes a new queue through
     * playVideoList. Otherwise it is appended to the list getQueue returns, videoList is refreshed
     * with a copy, and currentTrackIndex follows the service so the current track stays put.
     */
    public static void addToQueue(List list, Context context) {
        IMyBindService remote = playerFragment.getPlayerService();
        if (videoList == null || remote == null || !PlayerFragment.isBound()) {
            playVideoList(list, context);
            return;
        }
        try {
            List queue = remote.getQueue();
            queue.addAll(list);
            videoList = new ArrayList(queue);
            currentTrackIndex = remote.getListIndex();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the given list from its first track, dropping any queue index.
     */
    public static void playVideoList(List list, Context context) {
        queueIndex = -1;
        videoList = new ArrayList(list);
        currentTrackIndex = 0;
        startQueue();
    }

    /**
     * videoList is updated before the branch, so both the fresh start and the replacement use the
     * new list.
     */
    public static void setVideos(List videos) {
        videoList = new ArrayList(videos);
        IMyBindService remote = playerFragment.getPlayerService();
        // A queue built by playVideo starts now; otherwise the details replace the running queue.
        if (bottomLayout.getVisibility() == View.VISIBLE || remote == null || !PlayerFragment.isBound()) {
            // The visible bottom layout is what playVideo sets before loading, so this is where
            // its progress indicator is hidden; posting through the handler keeps that on the UI
            // thread.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                handler.post(new HideProgressRunnable(playerFragment.getMainActivity()));
            }
            startQueue();
            return;
        }
        // Refills the service's queue in place and moves it to currentTrackIndex, instead of
        // restarting the player.
        try {
            List queue = remote.getQueue();
            queue.clear();
            queue.addAll(videoList);
            remote.setListIndex(currentTrackIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int getCurrentTrackIndex() {
        return currentTrackIndex;
    }

    public static void setCurrentTrackIndex(int index) {
        currentTrackIndex = index;
    }

    public static ArrayList getVideoList() {
        return videoList;
    }

    /**
     * Moves the service to queue entry index; without a service nothing happens, and
     * currentTrackIndex is never updated here.
     */
    public static void seekTo(int index) {
        IMyBindService remote = playerFragment.getPlayerService();
        if (remote != null) {
            try {
                remote.setListIndex(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getPlaylistIndex() {
        return playlistIndex;
    }

    /**
     * A new PlaylistFragment is built rather than reusing the current one, so it loads again; e.g.
     * playlistIndex 0 gives position 4 and title -2.
     */
    public static void refreshPlaylist() {
        currentFragment = new PlaylistFragment();
        showFragment(currentFragment, playlistIndex + 4);
    }

    public static ListView getDrawerList() {
        return drawerList;
    }

    /**
     * Reads the "recent" JSON list from ftPrefs (an empty list when absent), removes every entry
     * with the same id, and puts the track first. E.g. [B, A, C] after playing A becomes [A, B,
     * C], with no duplicates and no size cap. A read failure leaves the stored list unchanged.
     */
    public static void addToRecent(TrackItem track, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ftPrefs", Context.MODE_PRIVATE);
        try {
            ArrayList<TrackItem> recent = (ArrayList<TrackItem>) JsonUtils.fromJson(sharedPreferences
                    .getString("recent", JsonUtils.toJson(new ArrayList<TrackItem>())));
            // Removal goes through the iterator, since removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<TrackItem> it = recent.iterator(); it.hasNext(); ) {
                if (track.getId().equals(it.next().getId())) {
                    it.remove();
                }
            }
            recent.add(0, track);
            // commit writes synchronously, so the next read of "recent" already sees the new
            // order.
            sharedPreferences.edit().putString("recent", JsonUtils.toJson(recent)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when the recent list is on screen is it swapped for a new instance at position 2, which
     * reads the list again.
     */
    public static void refreshRecent() {
        if (currentFragment instanceof RecentFragment) {
            currentFragment = new RecentFragment();
            showFragment(currentFragment, 2);
        }
    }

    public static boolean isPlayerActive() {
        return playerActive;
    }

    public static boolean isQueueLoaded() {
        return queueLoaded;
    }

    public static boolean arePlaylistsShown() {
        return "showing".equals(drawerState);
    }

    public void setUpdatingDrawer(boolean updating) {
        this.updatingDrawer = updating;
    }

    /**
     * Position 1 gives hot tracks, 2 recent, 4 and up a playlist; any other position gives null,
     * which callers must handle.
     */
    public Fragment createFragment(int position) {
        if (position == 1) {
            return new HotTracksFragment();
        }
        if (position == 2) {
            return new RecentFragment();
        }
        if (position >= 4) {
            return new PlaylistFragment();
        }
        return null;
    }

    /**
     * The whole list is handed over and starts at position; VideoInfoLoader then works on the same
     * videoList and position.
     */
    public void playPlaylistTrack(int position, List tracks) {
        videoList = new ArrayList(tracks);
        currentTrackIndex = position;
        startQueue();
        new VideoInfoLoader(videoList, position).start();
    }

    /**
     * Showing the bottom layout first matters: when the queue's details arrive, setVideos sees it
     * visible and starts a fresh queue instead of replacing the running one.
     */
    public void playVideo(TrackItem track) {
        queueIndex = -1;
        currentTrackIndex = 0;
        bottomLayout.setVisibility(View.VISIBLE);
        new VideoPlaybackQueue(track).play();
    }

    /**
     * The drawer gets two sections: the fixed items under an empty heading, then the playlist
     * names. drawerItems must be set first, as onCreate does.
     */
    public void showPlaylists(String[] playlists) {
        drawerState = "showing";
        DrawerHeaderAdapter adapter = new DrawerHeaderAdapter(this);
        adapter.addSection("", new ArrayAdapter<String>(this, R.layout.drawer_list_item, drawerItems));
        adapter.addSection(getString(R.string.playlists), new ArrayAdapter<String>(this, R.layout.drawer_list_playlists, playlists));
        drawerList.setAdapter(adapter);
    }

    /**
     * "problem" gets a footer adapter with a retry entry, and any other mode a section adapter
     * with a sign-in entry. Either way the playlist section holds that one entry instead of names.
     */
    public void showDrawerMode(String mode) {
        drawerState = mode;
        CompositeAdapter adapter;
        String entry;
        if ("problem".equals(mode)) {
            adapter = new DrawerFooterAdapter(this);
            entry = getString(R.string.retry_playlists);
        } else {
            adapter = new DrawerSectionAdapter(this);
            entry = getString(R.string.sign_in);
        }
        adapter.addSection("", new ArrayAdapter<String>(this, R.layout.drawer_list_item, drawerItems));
        adapter.addSection(getString(R.string.playlists), new ArrayAdapter<String>(this, R.layout.drawer_list_playlists, new String[]{entry}));
        drawerList.setAdapter(adapter);
    }

    public void showActionBar() {
        getActionBar().show();
    }

    /**
     * Panel expanded: the header buttons open the queue and the options.
     */
    public void setupHeaderButtons() {
        queueButton.setImageResource(android.R.drawable.ic_menu_agenda);
        // The listener is picked when this runs, so a service bound later keeps the checking
        // variant until this is called again.
        queueButton.setOnClickListener(PlayerFragment.isBound() ? new QueueToggleClickListener() : new QueueToggleWithCheckListener(this));
        ImageView optionsButton = (ImageView) findViewById(R.id.header_button);
        optionsButton.setImageResource(android.R.drawable.ic_menu_more);
        optionsButton.setOnClickListener(new DropDownClickListener(this));
    }

    /**
     * Panel collapsed: the header buttons play or pause and skip.
     */
    public void updateHeaderButtons() {
        // The icon reflects PlayerFragment.playing at call time, so this must run again whenever
        // playback starts or stops.
        queueButton.setImageResource(PlayerFragment.playing ? R.drawable.ic_slide_pause : R.drawable.ic_slide_play);
        queueButton.setOnClickListener(new PlayPauseClickListener(this));
        ImageView skipButton = (ImageView) findViewById(R.id.header_button);
        skipButton.setImageResource(android.R.drawable.ic_media_next);
        skipButton.setOnClickListener(new SkipClickListener(this));
    }

    /**
     * Compares every running service's class name with PlayerService, so this works even when
     * nothing is bound yet.
     */
    public boolean isPlayerServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One extra is handled per intent, checked in the order new list, added list, running service.
     * Each is removed after use, so the intent getIntent returns no longer carries it.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("NEW_VIDEO_LIST")) {
            playVideoList((ArrayList) intent.getSerializableExtra("NEW_VIDEO_LIST"), this);
            intent.removeExtra("NEW_VIDEO_LIST");
            handler.post(new MainActivityTaskRunnable());
        } else if (intent.hasExtra("ADD_VIDEO_LIST")) {
            addToQueue((ArrayList) intent.getSerializableExtra("ADD_VIDEO_LIST"), this);
            intent.removeExtra("ADD_VIDEO_LIST");
        } else if (intent.hasExtra("SERVICE_RUNNING")) {
            playerActive = true;
            intent.removeExtra("SERVICE_RUNNING");
            handler.post(new MainActivityTaskRunnable());
        }
    }

    /**
     * remaining is in milliseconds and the title rounds it up to whole minutes: (remaining +
     * 59999) / 60000, so 60000 gives 1 and 60001 gives 2. The turn-off button appears only while a
     * timer runs.
     */
    private void showSleepTimer(IMyBindService remote) throws RemoteException {
        long remaining = remote != null ? remote.getSleepTimerRemaining() : 0;
        String[] labels = new String[SleepTimerListener.MINUTES.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(R.string.sleep_minutes, SleepTimerListener.MINUTES[i]);
        }
        SleepTimerListener listener = new SleepTimerListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(labels, listener).setNegativeButton(R.string.cancel, null);
        if (remaining > 0) {
            builder.setTitle(getString(R.string.sleep_timer_remaining, (int) ((remaining + 59999) / 60000)));
            builder.setNeutralButton(R.string.turn_off_timer, listener);
        } else {
            builder.setTitle(R.string.sleep_timer);
        }
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first in onCreate and given the previous default handler, so that handler
        // stays reachable.
        Thread.setDefaultUncaughtExceptionHandler(new AdWorkerExceptionHandler(this, Thread.getDefaultUncaughtExceptionHandler()));
        setContentView(R.layout.activity_main);
        // The translucent status bar needs API 19; the tint manager then colours the area behind
        // it red.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));
        fragmentManager = getFragmentManager();
        // Static fields outlive the activity, so state such as queueShown is reset on each
        // creation.
        queueShown = false;

        drawerItems = new String[]{getString(R.string.hot_tracks), getString(R.string.recently_played)};
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerList.setOnItemLongClickListener(new PlaylistLongClickListener(this));
        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // plusClient is created once per process and reused by later activities.
        if (plusClient == null) {
            plusClient = new PlusClient(this);
        }
        if (plusClient.d()) {
            showPlaylists(drawerPlaylists);
        } else {
            showDrawerMode("signin");
        }

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(new SlidingPanelListener(this));
        songNameView = (TextView) findViewById(R.id.song_name);
        queueButton = (ImageView) findViewById(R.id.queue_button);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setOnClickListener(new BuildPlaylistClickListener(this));
        // The panel starts with the play/pause and skip buttons.
        updateHeaderButtons();

        ListView optionsList = new ListView(this);
        optionsList.setAdapter(new ColoredTextAdapter(this, this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.sleep_timer), getString(R.string.clear_queue), getString(R.string.settings)}));
        optionsList.setOnItemClickListener(this);
        // Converts 200 dp to pixels for the popup width, e.g. 400 px at density 2.0.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        // A background drawable together with outside-touchable lets a touch outside the focusable
        // popup dismiss it.
        optionsPopup = new PopupWindow(optionsList, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        optionsPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dark_gray)));
        optionsPopup.setOutsideTouchable(true);

        playerFragment = new PlayerFragment();
        fragmentManager.beginTransaction().replace(R.id.player_layout, playerFragment).commit();
        playlistIndex = -1;
        currentFragment = createFragment(1);
        showFragment(currentFragment, 1);
        // Checks drawer row 1, the row createFragment maps to hot tracks.
        drawerList.setItemChecked(1, true);
        // The intent's list is handed to the player, which must be attached for that.
        fragmentManager.executePendingTransactions();
        // A launch that finds the service running counts as a return to the running player, unless
        // the intent hands over a new list and startQueue clears the flag.
        playerActive = isPlayerServiceRunning();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent returns it rather than the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_action_bar_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.search_view);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, menuItem, searchView));
        searchView.setOnSuggestionListener(new SearchSuggestionListener(this, menuItem));
        searchView.setOnQueryTextListener(new SearchQueryListener(this, menuItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume home button clicks before the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        optionsPopup.dismiss();
        IMyBindService remote = playerFragment.getPlayerService();
        try {
            if (position == 0) {
                showSleepTimer(remote);
            } else if (position == 1) {
                // Clearing needs a service; afterwards videoList mirrors the service's emptied
                // queue and the index returns to 0.
                if (remote != null) {
                    remote.clearQueue();
                    videoList = (ArrayList) remote.getQueue();
                    currentTrackIndex = 0;
                }
            } else if (position == 2) {
                startActivity(new Intent(this, MainPreferences.class));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front: the notification goes, and a video the service kept waiting shows.
        IMyBindService remote = playerFragment.getPlayerService();
        if (remote != null) {
            try {
                remote.hideNotification();
                if (remote.isPendingVideo()) {
                    handler.post(new MainActivityTaskRunnable());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Restarts the periodic update each time the activity comes to the front.
        handler.post(updateRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the UI comes back, the running player is only shown again, not restarted.
        playerActive = true;
    }
}
