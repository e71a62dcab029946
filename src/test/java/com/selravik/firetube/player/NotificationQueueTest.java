/*
 * Drives the app end to end under Robolectric: each test launches MainActivity, taps the first Hot
 * Tracks card and waits on PlayerService's static state until the first queue entry plays. One
 * test then checks the lock-screen metadata, the foreground notification, media-button and
 * noisy-audio broadcasts, audio focus and closing. The other checks taps, drags and removals in
 * the queue list against the service's playlist and currentIndex. The helpers share the controller
 * field, so playFirstHotTrack must run before leaveUi. Notification lookups only find a
 * notification after leaveUi has sent the service to the foreground.
 */
package com.selravik.firetube.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.AppTestCase;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.Device;

public class NotificationQueueTest extends AppTestCase {

    /**
     * Set by playFirstHotTrack and used again by leaveUi, so both work on the same activity
     * instance.
     */
    private ActivityController<MainActivity> controller;

    /** Launches as the launcher does, taps the first Hot Tracks card and waits until the service plays it. */
    private MainActivity playFirstHotTrack() throws Exception {
        // The MAIN/LAUNCHER intent makes the activity take its normal startup path, and setClass
        // binds the intent to MainActivity inside the test application.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class));
        MainActivity activity = controller.setup().get();
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.my_grid);
        // The grid fills asynchronously, so the test waits for at least 12 cards to be sure the
        // Hot Tracks feed has loaded before tapping.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 12);
        // The card is built through the adapter and clicked directly, so the click does not go
        // through the grid's item-click listener.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor(() -> playing(0));
        return activity;
    }

    /** The UI leaves as on a device: the activity stops and its player surface is destroyed. */
    private void leaveUi() {
        // The activity is paused and then stopped, in lifecycle order, before its surface is
        // destroyed; idle then runs whatever the service posted in response.
        controller.pause().stop();
        destroySurface();
        idle();
    }

    /** The service has prepared the queue's track at this index and plays it. */
    private static boolean playing(int index) {
        // All three conditions must hold, so a track that is prepared but paused, or playing at
        // another index, reports false; a null service also reports false.
        PlayerService s = Device.service();
        return s != null && s.prepared && s.currentIndex == index && PlayerService.mediaPlayer.isPlaying();
    }

    private static boolean paused() {
        // Runs the main looper first, so a pause posted by a click or a broadcast has taken effect
        // before the player is queried.
        idle();
        return !PlayerService.mediaPlayer.isPlaying();
    }

    private View notificationView(PlayerService service) {
        // Only the latest foreground notification is read, so this reflects the most recent
        // startForeground; it is null before the service has gone foreground.
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Applying the big RemoteViews into a throwaway FrameLayout gives real views whose ids can
        // be found and whose click actions can be pressed.
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    private void click(PlayerService service, int id) {
        // The notification is re-inflated on every click, so each press acts on the notification
        // as the service last posted it.
        notificationView(service).findViewById(id).performClick();
        idle();
    }

    private void mediaKey(int keyCode) {
        // A real press arrives as a DOWN event and then an UP event; sending both checks that the
        // service acts once per press, not once per event.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        idle();
    }

    @Test
    public void notificationMediaKeysNoisyAndFocus() throws Exception {
        playFirstHotTrack();
        PlayerService service = Device.service();
        // Captured now, while the first track plays, to compare with the notification title after
        // the next button.
        String second = ((TrackItem) service.playlist.get(1)).getTitle();

        // lock screen: "Artist - Song" split, the album is the queue's mix name
        RemoteControlClient.MetadataEditor meta = service.remoteControl.editMetadata(false);
        assertEquals("Midnight Avenue", meta.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null));
        assertEquals("Nova Lane", meta.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, null));
        assertEquals("Midnight Avenue Mix", meta.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null));
        // The duration is in milliseconds: 288000 ms is 4 minutes 48 seconds.
        assertEquals(288000, meta.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 0));

        // the UI leaves while playing
        assertNull(shadowOf(service).getLastForegroundNotification());
        // The assertion above shows no notification exists while the activity is in front; one
        // appears only after the activity stops and its surface goes.
        leaveUi();
        View view = notificationView(service);
        // The notification joins artist and song into one "Artist - Song" line, unlike the split
        // lock-screen fields.
        assertEquals("Nova Lane - Midnight Avenue", ((TextView) view.findViewById(R.id.title1)).getText().toString());
        // The icon is identified by the resource it was created from; while playing, the control
        // shows pause.
        assertEquals(R.drawable.ic_pause_white, shadowOf(((ImageView) view.findViewById(R.id.pause)).getDrawable()).getCreatedFromResId());

        // notification actions
        click(service, R.id.pause);
        // The same control toggles: the first press pauses and swaps the icon to play, and the
        // second press resumes playback.
        assertTrue(paused());
        assertEquals(R.drawable.ic_play_white, shadowOf(((ImageView) notificationView(service).findViewById(R.id.pause)).getDrawable()).getCreatedFromResId());
        click(service, R.id.pause);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        click(service, R.id.next);
        waitFor(() -> playing(1));
        // The notification's title follows the track that the next button started.
        assertEquals(second, ((TextView) notificationView(service).findViewById(R.id.title1)).getText().toString());
        click(service, R.id.prev);
        waitFor(() -> playing(0));

        // media keys: one press acts once
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(paused());
        // HEADSETHOOK toggles like PLAY_PAUSE, so it resumes the track paused just above.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        waitFor(() -> playing(1));
        // PLAY on a track that is already playing keeps it playing instead of toggling it.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlayerService.mediaPlayer.isPlaying());

        // headset unplugged: paused (and not toggled back by a second receiver)
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertTrue(paused());
        // An explicit PAUSE on a paused player leaves it paused, so the key sets the state rather
        // than toggling it.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(paused());

        // audio focus: a transient loss pauses and the gain resumes; a full loss pauses for good
        click(service, R.id.pause);
        // The listener from the service's latest focus request is called directly, as the system
        // would call it.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(paused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // After a full loss, a later gain must not resume playback, unlike the transient loss
        // above.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(paused());

        // close: the player is released and the notification goes
        click(service, R.id.cancel);
        // The service nulls the static player once it has released it, so waiting for null
        // confirms the release before foreground mode and the notification are checked.
        waitFor(() -> PlayerService.mediaPlayer == null);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    /** The titles the queue list shows, the red one marked with '*'. */
    private static String rows(ListView list) {
        // Each visible child adds its title and a '|', with '*' in front when the text colour is
        // exactly Color.RED; three rows with the first one current give "*A|B|C|". Only laid-out
        // children count, so callers compare prefixes.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.video_row_item_title);
            b.append(title.getCurrentTextColor() == Color.RED ? "*" : "").append(title.getText()).append('|');
        }
        return b.toString();
    }

    private static void settle(Runnable step, Callable<Boolean> done) throws Exception {
        // Alternates step with 16 ms of main-looper time for at most 200 rounds (3.2 s of looper
        // time); the final assertion fails the test if done never became true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            step.run();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    @Test
    public void queueListPlaysMovesAndRemoves() throws Exception {
        MainActivity activity = playFirstHotTrack();
        PlayerService service = Device.service();
        // A snapshot copy, so later moves and removals in the service's playlist can be checked
        // against the original order.
        List<TrackItem> queue = new ArrayList<TrackItem>(service.playlist);
        // the header opens the player; its queue button shows the queue over it
        activity.findViewById(R.id.header).performClick();
        // computeScroll is called on every frame to move the panel's expand animation on until the
        // panel is expanded.
        settle(MainActivity.slidingPanel::computeScroll,
                () -> MainActivity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        MainActivity.queueButton.performClick();
        idle();
        assertTrue(MainActivity.queueShown);
        // The parent of the queue fragment's view is the player layout, so the queue is shown over
        // the player.
        assertEquals(R.id.player_layout, ((View) MainActivity.queueFragment.getView().getParent()).getId());
        DragSortListView list = (DragSortListView) MainActivity.queueFragment.getListView();
        assertTrue(rows(list).startsWith("*" + queue.get(0).getTitle() + "|" + queue.get(1).getTitle() + "|"));

        // tap plays that track, which turns red
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitFor(() -> playing(2));
        assertTrue(rows(list).startsWith(queue.get(0).getTitle() + "|" + queue.get(1).getTitle() + "|*" + queue.get(2).getTitle() + "|"));

        // drag the first entry below the current one: the current track plays on, one place up
        list.moveItem(0, 3);
        idle();
        assertEquals(1, service.currentIndex);
        assertEquals(queue.get(2), service.currentTrack());
        assertTrue(rows(list).startsWith(queue.get(1).getTitle() + "|*" + queue.get(2).getTitle() + "|"
                + queue.get(3).getTitle() + "|" + queue.get(0).getTitle() + "|"));

        // remove an entry above the current one: the current track stays
        list.removeItem(0);
        // The removal reaches the service asynchronously, so the test waits until the playlist has
        // shrunk by one; the empty step only lets the looper run.
        settle(() -> { }, () -> service.playlist.size() == queue.size() - 1);
        assertEquals(0, service.currentIndex);
        assertEquals(queue.get(2), service.currentTrack());
        assertTrue(PlayerService.mediaPlayer.isPlaying());
        assertTrue(rows(list).startsWith("*" + queue.get(2).getTitle() + "|" + queue.get(3).getTitle() + "|"));

        // remove the current entry: the one after it plays in its place
        list.removeItem(0);
        settle(() -> { }, () -> service.playlist.size() == queue.size() - 2);
        waitFor(() -> playing(0));
        assertEquals(queue.get(3), service.currentTrack());
        assertTrue(rows(list).startsWith("*" + queue.get(3).getTitle() + "|" + queue.get(0).getTitle() + "|"));

        // remove the current entry when it is the last: the one before it plays in its place
        int last = service.playlist.size() - 1;
        list.performItemClick(null, last, last);
        waitFor(() -> playing(last));
        // The entry before the last is kept, to check that it takes over when the last is removed.
        Object before = service.playlist.get(last - 1);
        list.setSelection(last);
        idle();
        list.removeItem(last);
        settle(() -> { }, () -> service.playlist.size() == queue.size() - 3);
        // With no entry after the removed one, the entry before it, now at index last - 1, plays.
        waitFor(() -> playing(last - 1));
        assertEquals(before, service.currentTrack());
    }
}
