/*
 * Tests the player screen and PlayerService through the static fields of PlayerFragment and
 * MainActivity. Each test launches the app and starts playback, either from the first Hot Tracks
 * card or from the recent list, then drives buttons, options and the service directly. advance
 * moves the main looper's clock, and the player's position and the progress updates follow it, so
 * checks on the position text allow about a second of slack. waitPlaying takes the pause icon on
 * the play button as the sign that the service plays.
 */
package com.selravik.firetube.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.fragments.RecentActionModeCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.Server;

public class PlayerTest extends AppTestCase {

    private static int icon(ImageView view) {
        // Compares icons by the resource id their drawable was created from, so image swaps can be
        // checked without comparing bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String id(Object track) {
        return ((TrackItem) track).getId();
    }

    private static String title() {
        return MainActivity.songNameView.getText().toString();
    }

    /** Lets the clock run on (the player's position and the progress updates follow it). */
    private static void advance(int seconds) {
        // The paused main looper runs everything due in that span; advance(5) lets five seconds of
        // playback and of progress callbacks happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the service of this test plays: the play button shows pause. */
    private static void waitPlaying() throws Exception {
        waitFor(() -> Device.service() != null && icon(PlayerFragment.playPauseButton) == R.drawable.btn_pause);
    }

    private MainActivity playFirstHotTrack() throws Exception {
        // launch is inherited from AppTestCase; the grid then fills asynchronously, so the test
        // waits for at least 12 cards before tapping the first.
        MainActivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.my_grid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 12);
        grid.getAdapter().getView(0, null, grid).performClick();
        waitPlaying();
        return activity;
    }

    /** Taps the header's options button (panel expanded) and then the option at this position. */
    private void option(MainActivity activity, int position) {
        // The options button opens a popup whose content view is a ListView. Options are picked by
        // position: the tests below use 0 for the sleep timer and 1 to clear the queue.
        activity.findViewById(R.id.header_button).performClick();
        ListView options = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        options.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void tapOnHotTrackPlaysItWithRelatedQueue() throws Exception {
        playFirstHotTrack();
        assertEquals("Nova Lane - Midnight Avenue", title());
        // 288000 ms is 4 minutes 48 seconds, shown as 4:48 and reported unchanged by the remote
        // interface.
        assertEquals("4:48", PlayerFragment.durationText.getText().toString());
        assertEquals(288000, PlayerFragment.remote.getDuration());
        // the device's network is a slow mobile one: the low-quality link (itag 36)
        assertEquals(Server.streamUrl("Tyyl1uyal3B", 36),
                shadowOf(PlayerService.mediaPlayer).getSourceUri().toString());
        // The queue opens with the tapped track and is followed by others, 21 entries in all.
        List queue = PlayerFragment.remote.getQueue();
        assertEquals(21, queue.size());
        assertEquals("Tyyl1uyal3B", id(queue.get(0)));
        assertEquals("PuzdL2_D08u", id(queue.get(1)));
        // Playing a track puts it at the head of the "recent" JSON array in the ftPrefs
        // preferences.
        assertTrue(app.getSharedPreferences("ftPrefs", 0).getString("recent", "")
                .startsWith("[{\"track\":0,\"id\":\"Tyyl1uyal3B\""));

        // a prepare that fails is retried as the player's I/O errors are
        PlayerService service = Device.service();
        // A fresh, unprepared player that emulates invalid-state errors makes the next prepare
        // fail; errorCount reaching 1 while playback runs again shows the failure was counted and
        // retried.
        PlayerService.mediaPlayer = new MediaPlayer();
        shadowOf(PlayerService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        new PreparePlayerTask(service).execute();
        waitFor(() -> service.errorCount == 1 && service.prepared && PlayerService.mediaPlayer.isPlaying());

        // a title of over 60 characters with no space among them shows its first 60
        String longTitle = "Nova_Lane_-_Midnight_Avenue_(Extended_Club_Mix_by_the_Harbor_Collective)";
        // playVideoList replaces the queue with this single track. The 72-character title is cut
        // to its first 60 characters plus "...", 63 in all.
        MainActivity.playVideoList(List.of(new TrackItem(longTitle, "PuzdL2_D08u", Server.thumbnailUrl("PuzdL2_D08u"), "4:00", "")), app);
        waitFor(() -> title().equals(longTitle.substring(0, 60) + "..."));
    }

    @Test
    public void playerButtonsSleepTimerAndClearQueue() throws Exception {
        MainActivity activity = playFirstHotTrack();
        IMyBindService remote = PlayerFragment.remote;

        // Each press toggles both the static player and the button's icon.
        PlayerFragment.playPauseButton.performClick();
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, icon(PlayerFragment.playPauseButton));
        PlayerFragment.playPauseButton.performClick();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        advance(5);
        // After five seconds the text reads " 0:04" or " 0:05", depending on when the last update
        // ran, with a leading space.
        assertTrue(PlayerFragment.currentPositionText.getText().toString().matches(" 0:0[45]"));

        PlayerFragment.nextButton.performClick();
        waitPlaying();
        assertEquals("Nova Lane - Paper Planes Home", title());
        assertEquals(1, remote.getListIndex());
        // Twelve seconds into a track, prev restarts it rather than going back: the index stays 1
        // and the position returns below one second.
        advance(12);
        PlayerFragment.prevButton.performClick();
        idle();
        assertEquals(1, remote.getListIndex());
        assertTrue(PlayerService.mediaPlayer.getCurrentPosition() < 1000);
        // Pressed again right after the restart, prev goes back to the previous track at index 0.
        PlayerFragment.prevButton.performClick();
        waitPlaying();
        assertEquals("Nova Lane - Midnight Avenue", title());
        assertEquals(0, remote.getListIndex());

        // Repeat cycles through three icons, red repeat-one, then red repeat, then white repeat
        // again.
        PlayerFragment.repeatButton.performClick();
        assertEquals(R.drawable.ic_repeat_one_red, icon(PlayerFragment.repeatButton));
        PlayerFragment.repeatButton.performClick();
        assertEquals(R.drawable.ic_repeat_red, icon(PlayerFragment.repeatButton));
        PlayerFragment.repeatButton.performClick();
        assertEquals(R.drawable.ic_repeat_white, icon(PlayerFragment.repeatButton));

        // Shuffling keeps the current track at the current index and keeps all 21 entries.
        PlayerFragment.shuffleButton.performClick();
        assertEquals(activity.getString(R.string.songs_shuffled), ShadowToast.getTextOfLatestToast());
        assertEquals("Tyyl1uyal3B", id(remote.getQueue().get(remote.getListIndex())));
        assertEquals(21, remote.getQueue().size());

        // Quality starts gray; pressing it turns it red and reloads the current track from the
        // stream with itag 22.
        assertEquals(R.drawable.quality_gray, icon(PlayerFragment.qualityButton));
        PlayerFragment.qualityButton.performClick();
        assertEquals(R.drawable.quality_red, icon(PlayerFragment.qualityButton));
        waitPlaying();
        assertEquals(Server.streamUrl("Tyyl1uyal3B", 22), shadowOf(PlayerService.mediaPlayer).getSourceUri().toString());

        // The mode button switches the icon to red and hides the artwork; a second press restores
        // both.
        PlayerFragment.modeButton.performClick();
        assertEquals(R.drawable.video_mode_red, icon(PlayerFragment.modeButton));
        assertEquals(View.GONE, PlayerFragment.songArtwork.getVisibility());
        PlayerFragment.modeButton.performClick();
        assertEquals(R.drawable.video_mode_gray, icon(PlayerFragment.modeButton));
        assertEquals(View.VISIBLE, PlayerFragment.songArtwork.getVisibility());

        SeekBar seekBar = PlayerFragment.seekBar;
        // The listener is called directly around setProgress to imitate a drag, with the seek
        // applied on stop: progress 50 on this 288000 ms track seeks to 144000 ms.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> PlayerService.mediaPlayer.getCurrentPosition() >= 144000);
        advance(2);
        // 144 seconds plus two seconds of clock reads 2:24 to 2:26, allowing for when the last
        // update ran.
        assertTrue(PlayerFragment.currentPositionText.getText().toString().matches(" 2:2[4-6]"));
        // a finished seek does not hold up the UI thread: the loading indicator goes 500 ms later
        PlayerFragment.progressBar.setVisibility(View.VISIBLE);
        // Firing the seek-complete callback leaves the indicator visible at first; a posted task
        // hides it once the clock moves on.
        shadowOf(PlayerService.mediaPlayer).invokeSeekCompleteListener();
        assertEquals(View.VISIBLE, PlayerFragment.progressBar.getVisibility());
        advance(1);
        assertEquals(View.INVISIBLE, PlayerFragment.progressBar.getVisibility());

        MainActivity.playerFragment.showPlayer();
        // Runs up to 500 frames of 16 ms, calling computeScroll each time, until the panel is
        // expanded, so the header's options button can be used.
        for (int i = 0; i < 500 && MainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            MainActivity.slidingPanel.computeScroll();
        }
        option(activity, 0);
        // The first sleep-timer choice sets 15 minutes, as the remaining-time title shows when the
        // option is opened again, and the sleep icon appears.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(View.VISIBLE, PlayerFragment.sleepIcon.getVisibility());
        option(activity, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sleep_timer_remaining, 15), shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        // java.util.Timer keeps the real clock (15 minutes): run the task it holds as it would
        new SleepTimerTask(Device.service()).run();
        idle();
        assertFalse(PlayerService.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.good_night), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, PlayerFragment.sleepIcon.getVisibility());

        // Clearing the queue keeps only the current track.
        option(activity, 1);
        assertEquals(activity.getString(R.string.queue_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals(1, remote.getQueue().size());
        assertEquals("Tyyl1uyal3B", id(remote.getQueue().get(0)));
    }

    @Test
    public void unknownVideoEndsInFailureToast() throws Exception {
        // A recent entry whose id the stub server does not know, stored before launch so the
        // recent list shows it.
        app.getSharedPreferences("ftPrefs", 0).edit().putString("recent", "[{\"track\":0,\"id\":\"gone0000000\","
                + "\"title\":\"Gone Band - Lost Song\",\"playCount\":0,\"detailTwo\":\"3:00\"}]").commit();
        MainActivity activity = launch();
        // Drawer position 2 opens the recently played cards.
        MainActivity.drawerList.performItemClick(null, 2, 2);
        idle();
        ListView list = (ListView) activity.findViewById(R.id.carddemo_list_gplaycard);
        RecentActionModeCallback cards = (RecentActionModeCallback) list.getAdapter();
        // The long press starts action mode; its play item is then passed to the adapter, which
        // also serves as the action-mode callback.
        cards.getView(0, null, list).performLongClick();
        MenuItem play = MainActivity.actionMode.getMenu().findItem(R.id.menu_play);
        cards.onActionItemClicked(MainActivity.actionMode, play);
        String failed = activity.getString(R.string.video_getting_failed);
        // The failure shows as a toast, while the title still comes from the stored entry and the
        // player stays stopped.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Gone Band - Lost Song", title());
        assertFalse(PlayerFragment.remote.isPlaying());
        assertEquals(R.drawable.btn_play, icon(PlayerFragment.playPauseButton));
    }
}
