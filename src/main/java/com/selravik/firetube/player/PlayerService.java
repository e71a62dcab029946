/*
 * Plays a track list as a bound and started Android service: it keeps the list and current index,
 * starts a MediaPreparationTask for each load, and handles the prepared, completion, error and
 * video-size callbacks of the shared static MediaPlayer. A new list arrives as the VIDEO_LIST
 * extra in onStartCommand, but loading waits until showUi reports the UI visible; then handleStart
 * calls resetAndLoad, onPrepared restores the saved position and calls startPlayback, and
 * onCompletion or onError picks the next load from repeatMode and the error count. Controls, seek
 * bar, artwork and titles are written straight into static views of PlayerFragment and
 * MainActivity, often inside catches for those views being null. The lock-screen remote control,
 * the ongoing foreground notification with broadcast buttons, a sleep timer and per-track progress
 * in VideoProgressDatabase are updated on each start, pause and stop.
 */
package com.selravik.firetube.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.cache.StreamProxy;
import com.selravik.firetube.cache.VideoProgressDatabase;
import com.selravik.firetube.player.utilities.MediaButtonIntentReceiver;
import com.selravik.firetube.player.utilities.MusicIntentReceiver;
import com.selravik.firetube.player.utilities.RemoteControlRegistrar;
import com.selravik.firetube.player.utilities.RemoteControlWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * Registers itself as the MediaPlayer listener for prepared, error, completion and video-size
 * events, so all playback callbacks arrive on this service instance.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PlayerService extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener {
	ComponentName musicReceiverName;
	// The tag we put on debug messages
	final static String TAG = PlayerService.class.getSimpleName();
	/**
	 * Holds the most recent ReleasePlayerTask started by stopPlayerAsync.
	 */
	static AsyncTask stopTask;
	/**
	 * When non-null, stopPlayerAsync cancels it with interruption before queuing a release.
	 */
	static AsyncTask pendingTask;
	/**
	 * When true, start, pause and stop rebuild the notification, and onPrepared skips refreshing
	 * the recent list.
	 */
	static boolean notificationShown = false;
	/**
	 * Static and public so other classes share the same player; startPlayback and pausePlayback
	 * call it without a null check, so a player must exist before they run.
	 */
	public static MediaPlayer mediaPlayer = null;
	static int startIndex = 0;
	/**
	 * Position handed to the next retry; resetAndLoad sets it, retryPlayback overwrites it with
	 * seek bar progress when that is above zero, and handleStart zeroes it for a new list.
	 */
	static int resumePosition = 0;
	static int lastPosition = 0;
	/**
	 * Percent of the duration to seek to once the next track is prepared; zero means no seek, and
	 * onPrepared clears it after use.
	 */
	static int pendingSeekPercent = 0;
	/**
	 * Read from the "cache_size" preference on every onStartCommand, falling back to "256".
	 */
	static String cacheSize = "256";
	
	// Task that prepares the current track
	private static MediaPreparationTask preparationTask;
	// Sleep Timer 
	private long sleepTimerDuration;
	private long sleepTimerStart;
	private Timer sleepTimer;
	Timer prepareTimer;
	private SharedPreferences prefs;

	StreamProxy streamProxy;
	/**
	 * Acquired in onCreate on API 12 and above and released in onDestroy.
	 */
	WifiManager.WifiLock wifiLock;
	/**
	 * Created lazily by the first updateMediaNotification call; the other state updates check it
	 * for null so they do nothing before that.
	 */
	RemoteControlWrapper remoteControl;
	/**
	 * Raw list of TrackItem; currentTrack reads element 0 unconditionally, so most display code
	 * needs it non-empty.
	 */
	ArrayList playlist;
	int currentIndex = 0; 
	/**
	 * Counts retries for I/O-type errors; onError stops retrying after 3 and moves on, and each
	 * new load or completion resets it to 0.
	 */
	protected int errorCount = 0;
	/**
	 * Set true in onPrepared and false in stopPlayback; it gates progress saving and detaching the
	 * video display.
	 */
	boolean prepared = false;
	/**
	 * While true, a new load cancels the running preparation, notifications show the stop icon
	 * with a spinner, and getDurationMs may fall back to the track's text duration.
	 */
	boolean loading = false;
	/**
	 * Both come from the "quality" preference: "auto" leaves qualitySet false, "low" selects low
	 * quality, any other value selects high.
	 */
	boolean highQuality = false;
	boolean qualitySet = false;
	boolean videoMode;
	/**
	 * True from showUi until onUnbind; the sleep icon and repeat button are only touched while it
	 * is true.
	 */
	boolean uiVisible = false;
	/**
	 * A single space marks the title as not yet computed; setPlaylist resets it so
	 * updateMediaNotification works out a new one for the new list.
	 */
	private String mixTitle = " ";
	private AudioManager audioManager = null;
	/**
	 * 0 advances to the next track, 1 repeats the current track once and then drops back to 0, and
	 * 2 repeats the current track every time.
	 */
	protected int repeatMode = 0;
	protected boolean sleepTimerActive = false;
	boolean pendingPlay = false;
	/**
	 * Chooses between the two start paths in handleStart; onStartCommand sets it true only when a
	 * non-empty list arrives.
	 */
	private boolean playlistMode = false;
	/**
	 * Set when a list arrives and consumed by showUi, so the first load waits until the UI is
	 * visible.
	 */
	boolean newPlaylist = false;
	private ComponentName mediaButtonReceiverName;
	/**
	 * Changes progress handling: cached tracks skip saveProgress, get their stored progress
	 * restored on prepare, are marked 100 on completion, and have their file deleted on retry.
	 */
	boolean playingFromCache = false;
	private BroadcastReceiver mediaButtonReceiver;
	/**
	 * Copied from PlayerFragment only in video mode; in music mode it keeps whatever it last held,
	 * possibly null.
	 */
	private SurfaceHolder surfaceHolder = null;
	Handler handler = new Handler();
	/**
	 * Consumed by handleStart, which switches video mode on once and clears it.
	 */
	boolean resumeVideo = false;
	boolean cacheEnabled = false;
	boolean stopping = false;
	int retryCount = 0;
	// Internal Services
	private PlaybackActionReceiver controlReceiver = new PlaybackActionReceiver(this);
	boolean alertShown = false;
	/**
	 * The same binder instance is returned to every client from onBind.
	 */
	private final MyBindServiceStub binder = new ServiceControlImpl(this);

	/**
	 * True only when an active network exists and reports connected; a null network info counts as
	 * offline.
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refreshes the title as well as both buttons; the cached icon takes precedence over the
	 * quality icons, and a null view just logs the exception.
	 */
	private void updateQualityIcons(){
		try{

			updateTitleDisplay();

			
			if(playingFromCache){
				PlayerFragment.qualityButton.setImageResource(R.drawable.quality_black);
			}else if(highQuality){
				PlayerFragment.qualityButton
				.setImageResource(R.drawable.quality_red);
			}else{
				PlayerFragment.qualityButton
				.setImageResource(R.drawable.quality_gray);
			}

			if (videoMode) {
				PlayerFragment.modeButton.setImageResource(R.drawable.video_mode_red);
			} else {
				PlayerFragment.modeButton.setImageResource(R.drawable.video_mode_gray);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	private void updateTitleDisplay(){

		// Show the title, shortened at a word boundary if it is too long
		if (currentTrack().getTitle().length() <= 60) {
			MainActivity.songNameView.setText(currentTrack().getTitle());
		} else {
			// Cuts long titles at the last space within the first 60 characters. For a
			// 75-character title whose last space in that range is at index 52, the first 52
			// characters are shown followed by "..."; with no space there, the first 60.
			String newText = currentTrack().getTitle().substring(0, 60);
			int lastSpace = newText.lastIndexOf(' ');
			String betterText = currentTrack().getTitle().substring(0,
					lastSpace < 0 ? 60 : lastSpace);
			MainActivity.songNameView.setText(betterText + "...");
		}
		// The detail text replaces the duration label only when non-null, so a track without it
		// leaves the previous label shown.
		String detailText;
		detailText = currentTrack().getDetailTwo();
		if(detailText != null){
			PlayerFragment.durationText.setText(detailText);
		}
		// Song artwork is reset to the placeholder, while the header artwork is loaded from the
		// URL held in detail one.
		PlayerFragment.songArtwork
		.setImageResource(R.drawable.music_mode);
		UrlImageViewHelper.setUrlDrawable(PlayerFragment.headerArtwork, currentTrack().getDetailOne());
	}

	// Load a new track

	final void resetAndLoad(TrackItem t, int position) {
		// Reset player values 
		errorCount = 0;
		// Both counters restart per track, so the retry limit in onError applies to each track
		// separately.
		retryCount = 0;
		// Reset the progressbar
		try {
			// Because resumePosition is assigned inside this try, it keeps its old value when the
			// seek bar is missing and the NullPointerException is swallowed.
			PlayerFragment.seekBar
					.setSecondaryProgress(0);
			PlayerFragment.seekBar.setProgress(
					0);
			// Remember where playback should resume
			resumePosition = position;
			// Change ui
			PlayerFragment.currentPositionText
					.setText(R.string.time);
			PlayerFragment.modeButton
					.setImageResource(R.drawable.video_mode_gray);
			PlayerFragment.qualityButton
					.setImageResource(R.drawable.quality_gray);
		} catch (NullPointerException e) {

		}
		// Loads always auto-start here and use the current videoMode.
		loadTrackWithVideo(t, position,true, videoMode);
	}

	/**
	 * Same load as resetAndLoad but without resetting counters or seek UI; retryPlayback and the
	 * single-track start path use it.
	 */
	final void loadTrack(TrackItem t, int position, boolean autoStart) {
		loadTrackWithVideo(t, position,autoStart, videoMode);
	}

	private void loadTrackWithVideo(TrackItem t, final int position,
			boolean autoStart, boolean video) {
		// A null track loads nothing, so when nextTrack returns null at the end of the list
		// playback simply stops there.
		if (t != null) {
			// Progress polling stops first so the seek bar is not driven by the player being
			// replaced.
			PlayerFragment.stopProgressUpdates();
			// Cancel task if in progress
			if (loading) {
				// cancel(false) does not interrupt a running background step; it only marks the
				// old task cancelled so its result is not delivered as a normal completion.
				preparationTask.cancel(false);
			}
			updateTitleDisplay();
			updateRepeatButton(repeatMode);
			// Reapplies the sleep icon, since startSleepTimer changes it only while the UI is
			// visible.
			setSleepVisibility(sleepTimerActive);
			if (videoMode) {
				surfaceHolder = PlayerFragment.surfaceHolder;
			}
			
			// This always replaces preparationTask. onPrepared later reads startPosition from whichever
			// task was started last.
			preparationTask = new MediaPreparationTask(this, surfaceHolder, position,
					autoStart);
			preparationTask.execute(t);
		}

	}
	

	/**
	 * Does nothing while the UI is hidden; the icon is brought back in line on the next load.
	 */
	private void setSleepVisibility(boolean setting){
		if(uiVisible){
			if (setting) {
				PlayerFragment.sleepIcon.setVisibility(View.VISIBLE);
			} else {
				PlayerFragment.sleepIcon.setVisibility(View.GONE);
			}
		}
	
	}

	// Update the lock screen remote control

	final void updateMediaNotification(boolean first) {
		// Fills the lock-screen remote control: artist and track are split from the title, the
		// album is the mix title, and artwork and duration depend on whether this is the first
		// update.
		String albumName = "";
		String artistName = "";
		String trackName = "";
		// The first call builds a PendingIntent that broadcasts ACTION_MEDIA_BUTTON to
		// MediaButtonIntentReceiver, wraps it and registers it with the audio manager; later calls
		// reuse it.
		if (remoteControl == null) {
			Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
			i.setComponent(mediaButtonReceiverName);
			PendingIntent pi = PendingIntent.getBroadcast(this /* context */,
					0 /* requestCode, ignored */, i /* intent */, 0 /* flags */);
			remoteControl = new RemoteControlWrapper(pi);
			RemoteControlRegistrar.registerRemoteControlClient(audioManager, remoteControl);
		}
		// Always reports the playing state; the only caller shown here is startPlayback.
		remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		remoteControl
				.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
						| RemoteControlClient.FLAG_KEY_MEDIA_PLAY
						| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
						| RemoteControlClient.FLAG_KEY_MEDIA_STOP
						| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
						| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
		albumName = currentTrack().getDetailTwo();
		String titleText = currentTrack().getTitle();
		final int HYPHEN_MAX_INDEX = 30;
		String hyphen = " - ";
		// For "Artist - Song" the separator is at index 6, so the artist is "Artist" and the track
		// is the trimmed text from index 8, "Song"; a separator at index 0 or 30 or beyond leaves
		// the whole title as the track name.
		int index = titleText.indexOf(hyphen);
		if (index > 0 && index < HYPHEN_MAX_INDEX
				&& titleText.length() > index + 2) {
			trackName = titleText.substring(index + 2, titleText.length())
					.trim();
			artistName = titleText.substring(0, index).trim();
		} else {
			artistName = getString(R.string.blank);
			albumName = getString(R.string.blank);
			trackName = titleText;
		}

		// Computed once per list: the user playlist's name when a queue index is set, otherwise
		// the first track's title after its first hyphen plus the mix string, so "Band - Tune"
		// gives "Tune" followed by that string.
		if (" ".equals(mixTitle)) {
			String mixName;
			if (MainActivity.getQueueIndex() != -1 && MainActivity.getUserPlaylists().size() > 0) {
				mixName = ((Playlist) MainActivity.getUserPlaylists()
						.get(MainActivity.getQueueIndex()))
						.getName();
			} else {
				String firstTrack;
				if (playlist.size() > 0) {
					TrackItem ti = (TrackItem) playlist.get(0);
					firstTrack = ti.getTitle();
					int sep = firstTrack.indexOf("-");
					if (sep > 0 && sep < HYPHEN_MAX_INDEX
							&& firstTrack.length() > sep + 2) {
						firstTrack = firstTrack.substring(sep + 2,
								firstTrack.length()).trim();
					}
				} else {
					firstTrack = "";
				}
				mixName = firstTrack + getString(R.string.mix);
			}
			mixTitle = mixName;
		}
		// The album always ends up as the mix title, overriding the detail text and blank value
		// set above.
		albumName = mixTitle;

		// The first update uses the placeholder artwork and a zero duration; later updates copy
		// the song artwork view's drawing cache and the real duration.
		if (first) {
			Bitmap back = BitmapFactory.decodeResource(getResources(),
					R.drawable.music_mode);
			remoteControl
					.editMetadata(true)
					.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
							artistName)
					.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
							albumName)
					.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
							trackName)
					.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
							0L).putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, back)
					.apply();
		} else {

			ImageView mImg = PlayerFragment.songArtwork;
			mImg.buildDrawingCache();
			try {
				// A missing drawing cache throws here and is caught, leaving the previous metadata
				// in place.
				Bitmap bitmap = Bitmap.createBitmap(mImg.getDrawingCache());
				remoteControl
						.editMetadata(true)
						.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
								artistName)
						.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
								albumName)
						.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
								trackName)
						.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
								getDurationMs())
						.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap)
						.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Seek to a position

	final void restorePosition(int position) {
		// Seeking runs in a SeekTask rather than on this thread.
		new SeekTask(this,position).execute(new Integer[0]);
	}

	// Get a track from a position in the list

	final TrackItem playIndex(int index) {
		// Saves the outgoing track's progress before the index changes; an invalid index returns
		// null and leaves the current index as it was.
		saveProgress();
		TrackItem toPlay = null;
		if (isValidIndex(index)) {
			currentIndex = index;
			toPlay = currentTrack();
		}
		return toPlay;
	}

	// Update the repeat button
	final void updateRepeatButton(int state){
		// States other than 0, 1 and 2 leave the icon unchanged, and nothing changes while the UI
		// is hidden.
		Log.i("set repeat button", String.valueOf(state));
		if(uiVisible){
			switch (state) {
			case 0:
				Log.i("set repeate button", "state 0");
				PlayerFragment.repeatButton
						.setImageResource(R.drawable.ic_repeat_white);
				break;
			case 1:
				Log.i("set repeate button", "state 1");
				PlayerFragment.repeatButton
						.setImageResource(R.drawable.ic_repeat_one_red);
				break;
			case 2:
				Log.i("set repeate button", "state 2");
				PlayerFragment.repeatButton
						.setImageResource(R.drawable.ic_repeat_red);
				break;
			}
		}
	}

	// Check if position is valid

	private boolean isValidIndex(int position) {
		// A null playlist makes size() throw, which is caught and reported as invalid.
		boolean result = false;
		try {
			if (position < playlist.size() && position >= 0) {
				result = true;
			}
		} catch (NullPointerException e) {

		}
		return result;
	}

	// Show a player notification

	final void showNotification() {
		// Builds the ongoing player notification with ID 1, the same ID onDestroy cancels, and
		// makes the service foreground.
		Intent intent = new Intent(getApplicationContext(),
				MainActivity.class);
		intent.putExtra("SERVICE_RUNNING", "SERVICE_RUNNING");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		RemoteViews remoteView = new RemoteViews(getPackageName(),
				R.layout.notification_bar);
		// The notification bitmap is taken from the header artwork view's drawing cache after
		// asking it to load the current track's artwork.
		ImageView mImg = PlayerFragment.headerArtwork;
		UrlImageViewHelper.setUrlDrawable(mImg, currentTrack().getDetailOne());
		mImg.buildDrawingCache();
		Bitmap bitmap = mImg.getDrawingCache();
		// Update small images
		remoteView.setImageViewBitmap(R.id.icon_small_notification,
				bitmap);
		// Update play state
		if (loading) {
			remoteView.setImageViewResource(R.id.pause,
					R.drawable.ic_stop_white);
			remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
		} else if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				remoteView.setImageViewResource(R.id.pause,
						R.drawable.ic_pause_white);
				remoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
			} else {
				remoteView.setImageViewResource(R.id.pause,
						R.drawable.ic_play_white);
				remoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
			}
		} else {
			remoteView.setImageViewResource(R.id.pause,
					R.drawable.ic_play_white);
			remoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
		}
		// Update title
		remoteView.setTextViewText(R.id.title1, currentTrack().getTitle());
		// Set button listeners

		// PLAY / PAUSE
		PendingIntent pendingPlayPause = PendingIntent.getBroadcast(this, 0,
				new Intent("com.selravik.firetube.player.PlayerService.PLAY_PAUSE_TRACK"), 0);
		// SKIP
		PendingIntent pendingPrevTrack = PendingIntent.getBroadcast(this, 0,
				new Intent("com.selravik.firetube.player.PlayerService.PREV_TRACK"), 0);
		PendingIntent pendingNextTrack = PendingIntent.getBroadcast(this, 0,
				new Intent("com.selravik.firetube.player.PlayerService.NEXT_TRACK"), 0);
		PendingIntent pendingCancel = PendingIntent.getBroadcast(this, 0,
				new Intent("com.selravik.firetube.player.PlayerService.HIDE_PLAYER"), 0);
		// The small layout wires pause, next and cancel; previous is wired only in the big layout.
		remoteView.setOnClickPendingIntent(R.id.pause, pendingPlayPause);
		remoteView.setOnClickPendingIntent(R.id.next, pendingNextTrack);
		remoteView.setOnClickPendingIntent(R.id.cancel, pendingCancel);

		// Build notification and show
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		builder.setSmallIcon(R.drawable.gray_logo);
		builder.setOngoing(true);
		builder.setPriority(Notification.PRIORITY_HIGH);
		builder.setContent(remoteView);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		// show big view on supported devices
		if(Build.VERSION.SDK_INT >= 16){
			RemoteViews bigRemoteView = new RemoteViews(getPackageName(),
					R.layout.notification_bar_big);
			bigRemoteView.setImageViewBitmap(R.id.icon_notification,
					bitmap);
			// Update play state
			if (loading) {
				bigRemoteView.setViewVisibility(R.id.progress, View.VISIBLE);
				bigRemoteView.setImageViewResource(R.id.pause,
						R.drawable.ic_stop_white);
			} else if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					bigRemoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
					bigRemoteView.setImageViewResource(R.id.pause,
							R.drawable.ic_pause_white);
				} else {
					bigRemoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
					bigRemoteView.setImageViewResource(R.id.pause,
							R.drawable.ic_play_white);
				}
			} else {
				bigRemoteView.setViewVisibility(R.id.progress, View.INVISIBLE);
				bigRemoteView.setImageViewResource(R.id.pause,
						R.drawable.ic_play_white);
			}
			bigRemoteView.setTextViewText(R.id.title1, currentTrack().getTitle());
			bigRemoteView.setOnClickPendingIntent(R.id.pause, pendingPlayPause);
			bigRemoteView.setOnClickPendingIntent(R.id.prev, pendingPrevTrack);
			bigRemoteView.setOnClickPendingIntent(R.id.next, pendingNextTrack);
			bigRemoteView.setOnClickPendingIntent(R.id.cancel,pendingCancel);
			notification.bigContentView = bigRemoteView;
		}
		
		// Calling startForeground again with the same ID replaces the shown notification.
		startForeground(1, notification);
	}



	// Get the current track

	final TrackItem currentTrack() {
		// Element 0 is read before the index check, so an empty or null playlist throws even when
		// the index is valid; an out-of-range index falls back to the first track.
		TrackItem toPlay = (TrackItem) playlist.get(0);
		if (isValidIndex(currentIndex)) {
			toPlay = (TrackItem) playlist.get(currentIndex);
		}
		return toPlay;
	}

	// Return total track duration or 0 if not set
	final int getDurationMs() {
		// Prefers the player's duration; when it is 0 during a load, "m:ss" detail text is parsed,
		// so "3:25" gives 1000 * (3 * 60 + 25) = 205000 ms, and with no player the result is 0.
		int duration = 0;
		try {
			if (mediaPlayer != null && mediaPlayer.getDuration() != 0) {
				duration = mediaPlayer.getDuration();
			} else if (mediaPlayer != null) {
				if (currentTrack().getDetailTwo() != null & loading) {
					String durationString = currentTrack().getDetailTwo();
					String minutesString = durationString.substring(0,
							durationString.indexOf(":"));
					String secondsString = durationString.substring(
							durationString.indexOf(":") + 1,
							durationString.length());
					int minutes = Integer.parseInt(minutesString);
					int seconds = Integer.parseInt(secondsString);
					duration = (1000 * (minutes * 60 + seconds));
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return duration;
	}

	// Move to the next track

	final TrackItem nextTrack() {
		// At the last track the index stays put and null is returned.
		saveProgress();
		TrackItem toPlay = null;
		if (isValidIndex(currentIndex + 1)) {
			currentIndex += 1;
			toPlay = currentTrack();
		}
		return toPlay;
	}

	// Move to the previous track

	final TrackItem previousTrack() {
		// At the first track the index stays put and null is returned.
		saveProgress();
		TrackItem toPlay = null;
		if (isValidIndex(currentIndex - 1)) {
			currentIndex -= 1;
			toPlay = currentTrack();
		}
		return toPlay;
	}

	private void saveProgress() {
		// Only tracks not played from the cache that reached the prepared state record progress. The value is the
		// seek bar's secondary progress, and zero is never stored.
		if(!playingFromCache && prepared){
			int progress = PlayerFragment.seekBar.getSecondaryProgress();
			Log.i(currentTrack().getTitle()+" progress on release", String.valueOf(progress));
			if(progress > 0){
				// Stored as a string keyed by the track id.
				new VideoProgressDatabase(getApplicationContext()).saveProgress(currentTrack().getId(), String.valueOf(progress));
			}
		}
	}
	// Randomize the track order

	final void shuffle() {
		Log.i("set repeate button", "Player Service");
		if (playlist != null) {
			// Shuffles a copy and swaps the current track to the front, so playback continues and
			// index 0 stays correct; the previous list object is left unshuffled.
			ArrayList newPlaylist = new ArrayList(playlist);
			Collections.shuffle(newPlaylist);
			// Make sure that the track does not change
			int indexOne = 0;
			int indexTwo = newPlaylist.indexOf(currentTrack());
			Collections.swap(newPlaylist, indexOne, indexTwo);
			currentIndex = 0;
			playlist = newPlaylist;
			Toast.makeText(getApplicationContext(), R.string.songs_shuffled, Toast.LENGTH_SHORT)
					.show();
		}
	}
	// Handle things that should happen on start
	
	private void handleStart(){
		// With a list and an active player only the display is redrawn; with a loaded queue the
		// first track loads from position 0; without list mode the current track loads without
		// auto-start.
		Log.i("start method called", "in service");
		if (playlistMode) {
			if (PlayerFragment.isPlayerActive()) {
				Log.i("start method called", "notification");
				if(resumeVideo){
					videoMode = true;
					resumeVideo = false;
				}
				resetDisplay();
			} else if (PlayerFragment.isQueueLoaded()) {
				Log.i("start method called", "new playlist");
				resumePosition = 0;
				startIndex = 0;
				resetAndLoad(currentTrack(), 0);
			}
		}else{
			Log.i("Test to see if ever called", "2");
			loadTrack(currentTrack(), 0, false);
		}
	}
	// Release the mediaplayer
	 final void stopPlayerAsync(){
		 // Release tasks run on the serial executor, so successive stops release in the order they
		 // were requested.
		 Log.i("stop", "2");
			// release any pending media player
			if (pendingTask != null) {
				// The stopping flag is raised before the pending task is cancelled with
				// interruption.
				stopping = true;
				pendingTask.cancel(true);
			}
			stopTask = new ReleasePlayerTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	 }
	 @Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.i("onVideoSizeChanged", "onVideoSizeChanged");
			adjustVideoSize();
		}

	// Adjust video size
	
	final void adjustVideoSize(){
		// Sizes the surface to screen width keeping the video's aspect ratio, e.g. a 1280x720
		// video on a 1080-pixel screen gives 1080x607, halved to 540x303 when video mode is
		// collapsed.
		Log.i("Changin Video Size", "start");
		try {
			if (mediaPlayer != null) {
				int videoHeight = mediaPlayer.getVideoHeight();
				int videoWidth = mediaPlayer.getVideoWidth();
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				disp.getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				Log.i("Screen Width", String.valueOf(screenWidth));
				ViewGroup.LayoutParams lp = PlayerFragment.surfaceView
						.getLayoutParams();
				if (mediaPlayer != null) {
					if (PlayerFragment.surfaceView != null) {
						lp.width = screenWidth;
						float videoProportion = (float) videoHeight
								/ (float) videoWidth;
						lp.height = (int) ((float) screenWidth * videoProportion);
						// if video mode collapsed
						if (!videoMode) {
							lp.width = lp.width / 2;
							lp.height = lp.height / 2;
						}
						PlayerFragment.surfaceView.setLayoutParams(lp);
					}
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		Log.i("Changin Video Size", "end");
	}
	
	/**
	 * Starts a newly delivered list only now, so loading never begins while no UI is attached.
	 */
	final void showUi() {
		uiVisible = true;
		if (newPlaylist) {
			newPlaylist = false;
			handleStart();

		}
	}

	// Load preferences
	private void loadPreferences(){
		// Re-read on every onStartCommand, so preference changes take effect on the next start
		// command.
		prefs = getSharedPreferences("ftPrefs", Context.MODE_PRIVATE);
		videoMode = prefs.getBoolean("video_mode", false);
		cacheEnabled = prefs.getBoolean("enable_cache", false);
		cacheSize = prefs.getString("cache_size","256");
		String defaultQuality = prefs.getString("quality", "auto");
		if(!"auto".equals(defaultQuality)){
			qualitySet = true;
			if("low".equals(defaultQuality)){
				highQuality = false;
			}else{
				highQuality = true;
			}
		}else{
			qualitySet = false;
		}
	}
	/**
	 * With a 600000 ms timer started 120000 ms ago this returns 480000; with no timer it returns
	 * 0.
	 */
	public long getRemainingTime() {
		return sleepTimer != null ? sleepTimerDuration
				- (System.currentTimeMillis() - sleepTimerStart) : 0;
	}

	public void startSleepTimer(long delayMillis) {
		// Any running timer is cancelled first, so only one sleep timer exists at a time.
		cancelSleepTimer();
		sleepTimer = new Timer();
		sleepTimer.schedule(new SleepTimerTask(this), delayMillis);
		sleepTimerStart = System.currentTimeMillis();
		sleepTimerDuration = delayMillis;
		sleepTimerActive = true;
		setSleepVisibility(sleepTimerActive);
	}

	public void setPlaylist(ArrayList pl) {
		playlist = pl;
		// Resets the mix title but not the current index.
		mixTitle = " ";
	}

	public void cancelSleepTimer() {
		// Does nothing when no timer exists.
		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
			sleepTimerStart = 0;
			sleepTimerDuration = 0;
			sleepTimerActive = false;
			setSleepVisibility(sleepTimerActive);
		}
	}

	/**
	 * Resets the seek UI, cancels preparation, then releases the player on the serial executor;
	 * clearing prepared afterwards keeps saveProgress from recording for the stopped track.
	 */
	public void stopPlayback() {
		Log.i("mpStop", "1");
		// Cancel progress updates
		PlayerFragment.stopProgressUpdates();
		// Reset the progressbar
		PlayerFragment.seekBar
				.setSecondaryProgress(0);
		PlayerFragment.seekBar.setProgress(
				0);
		// Change ui
		PlayerFragment.currentPositionText
				.setText(R.string.time);
		PlayerFragment.showPlay();
		// stop loading progress
		preparationTask.cancel(false);
		stopping = true;
		stopPlayerAsync();
		// Hide progressbar
		PlayerFragment.progressBar.setVisibility(View.INVISIBLE);
		prepared = false;
		loading = false;
		if (remoteControl != null) {
			remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
		}
		if (notificationShown) {
			showNotification();
		}
	}

	/**
	 * Audio focus is requested on each start, and the lock-screen metadata is refreshed with real
	 * artwork and duration.
	 */
	public void startPlayback() {
		mediaPlayer.start();
		PlayerFragment.startProgressUpdates();
		PlayerFragment.showPause();
		audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		if(android.os.Build.VERSION.SDK_INT >= 14){
			updateMediaNotification(false);
		}
		if (remoteControl != null) {
			remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		}
		if (notificationShown) {
			showNotification();
		}
	}

	public void pausePlayback() {
		Log.i("pause", "2");
		mediaPlayer.pause();
		PlayerFragment.stopProgressUpdates();
		PlayerFragment.showPlay();
		if (remoteControl != null) {
			remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		}
		if (notificationShown) {
			showNotification();
		}
	}	
	
	/**
	 * In video mode the surface is reattached to the player and the artwork hidden; in music mode
	 * the display is detached only once the player is prepared.
	 */
	public void resetDisplay(){
		Log.i("resetDisplay", "PlayerService");
		updateQualityIcons();
		// Load up art and attach or detach the video display
		try {

			ImageView mImg =  PlayerFragment
					.songArtwork;
			UrlImageViewHelper.setUrlDrawable(mImg, currentTrack().getDetailOne());
			adjustVideoSize();
				// set surfaceView visibility
				if (videoMode) {
					mImg.setVisibility(View.GONE);
					try{
						
						// attach a display to the media player
						if(mediaPlayer != null){
							mediaPlayer.setDisplay(PlayerFragment.surfaceHolder);
						}
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}
				} else {
					if(mediaPlayer != null && prepared){
						mediaPlayer.setDisplay(null);
						mImg
						.setVisibility(View.VISIBLE);
					}
				}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Resumes from the seek bar position when it is above zero, otherwise from the stored
	 * resumePosition, and tries the load a second time if the first throws.
	 */
	public void retryPlayback(){
		retryCount++;

		int seekBarProgress  = PlayerFragment.seekBar.getProgress();
		Log.i("tryAgainAfterError", String.valueOf(seekBarProgress));
		// Check results
		if(seekBarProgress > 0){
			resumePosition = seekBarProgress;
		}
		// Delete the cached file before reloading
		if(playingFromCache){			
			// Cached files are named by track id in the cache directory. The file is deleted so
			// the reload cannot reuse a possibly bad copy.
			String cachePath = getApplicationContext().getCacheDir()+"/"+currentTrack().getId();
			File targetFile = new File(cachePath);
			boolean deleted = targetFile.delete();
			Log.i("cache fieDeleted for "+currentTrack().getTitle(), String.valueOf(deleted));
		}
		// Reload
		try {
			loadTrack(currentTrack(), resumePosition,false);
		} catch (Exception ex) {
			try{
				ex.printStackTrace();
				// if loading the track still causes an exception
				// try once more
				loadTrack(currentTrack(), resumePosition,false);
				}catch(Exception e){
					e.printStackTrace();
				}
		}
	
	}
	// Handle service binding

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("Bind", "2");
		return binder;
	}

	// Handle audio focus changes

	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusHandler(this);

	// Handle track end

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Also reached from onError after 3 failed retries, so that path follows the same repeat
		// rules as a normal finish.
		Log.i("onCompletion called", "mp");
		MainActivity.setCurrentTrackIndex(currentIndex);
		if(MainActivity.queueShown){
			MainActivity.queueFragment.highlightTrack(currentIndex);
		}
	
		try {
			PlayerFragment.showPlay();
		} catch (NullPointerException e) {

		}
		// From the cache, a finished track is recorded as 100 percent so its progress shows as
		// complete.
		if(playingFromCache &&  PlayerFragment.seekBar.getSecondaryProgress() != 100){
			new VideoProgressDatabase(getApplicationContext()).saveProgress(currentTrack().getId(), String.valueOf(100));
		}
		// Reset player values
		errorCount = 0;
		retryCount = 0;
		// Reset current track
		if (repeatMode == 1) {
			// Repeat-one reloads once from the start and then reverts to normal advance.
			resetAndLoad(currentTrack(), 0);
			repeatMode = 0;
			updateRepeatButton(repeatMode);
		} else if (repeatMode == 2) {
			resetAndLoad(currentTrack(), 0);
		} else {
			// At the end of the list nextTrack returns null, so the UI resets but nothing new
			// loads.
			resetAndLoad(nextTrack(), 0);
		}
	
	}

	@Override
	public void onCreate() {
		Log.i("PlayerService", "OnCreate");
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selravik.firetube.player.PlayerService.NEXT_TRACK");
		filter.addAction("com.selravik.firetube.player.PlayerService.PREV_TRACK");
		filter.addAction("com.selravik.firetube.player.PlayerService.PLAY_PAUSE_TRACK");
		filter.addAction("com.selravik.firetube.player.PlayerService.HIDE_PLAYER");
		// Receives the broadcasts sent by the notification buttons.
		registerReceiver(controlReceiver, filter);
		// Register remote control buttons
		musicReceiverName = new ComponentName(this,
				MusicIntentReceiver.class);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiverName = new ComponentName(this,
				MediaButtonIntentReceiver.class);
		// Registers the media button receiver with the audio manager and also as a dynamic
		// receiver for ACTION_MEDIA_BUTTON.
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverName);
		IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonReceiver = new MediaButtonIntentReceiver();
		registerReceiver(mediaButtonReceiver, mediaFilter);
		// Take care of the wifi lock ourselves to make sure it is released
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		

		// The lock is only created on API 12 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			wifiLock =wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");

			if (!wifiLock.isHeld()) {
				wifiLock.acquire();
				Log.i("VideoService", "Wifilock acquired.");
			}
		}
		// React when the audio output is about to become noisy
		noisyReceiver = new NoisyReceiver(this);
		IntentFilter eventFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(noisyReceiver, eventFilter);
	}

	/**
	 * Static, so a later service instance overwrites it.
	 */
	private static BroadcastReceiver noisyReceiver;

	// Clean up when this service is destroyed
	@Override
	public void onDestroy() {
		// Starts BackgroundTask before the rest of the cleanup.
		new BackgroundTask(this).execute(new String[0]);
		// a running sleep timer goes with the service
		cancelSleepTimer();
		// Clear playlist and reset index
		playlist = null;
		currentIndex = 0;
		// Hide notification
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// ID 1 matches the ID passed to startForeground.
		notificationManager.cancel(1);
		// Release Wifilock
		if (wifiLock.isHeld()) {
			wifiLock.release();
			Log.d("VideoService", "Wifilock released.");
		}
		// Unregister remote control events
		unregisterReceiver(mediaButtonReceiver);
		audioManager.abandonAudioFocus(focusListener);
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiverName);
		// release noisy receiver
		unregisterReceiver(noisyReceiver);
		unregisterReceiver(controlReceiver);

		if (mediaPlayer != null) {
			try {

				// Detaches the surface so the player no longer draws into a display being torn
				// down.
				mediaPlayer.setDisplay(null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	// Handle errors

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("PlayerService", "error");
		// I/O errors, and the listed (what, extra) pair, stop playback when offline unless the
		// track plays from the cache. Otherwise they retry up to 3 times, then skip ahead as if the track had
		// completed. Any other error retries without counting toward that limit.
		if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_IO)
				|| (what == -38 && extra == 0)) {
			if (!isNetworkConnected() && !playingFromCache) {
				Toast.makeText(getApplicationContext(), R.string.no_internet_message,
						Toast.LENGTH_SHORT).show();
				alertShown = false;
				stopPlayback();
			} else if (errorCount < 3) {
				errorCount += 1;
				Log.i("try again 2", String.valueOf(errorCount));
				retryPlayback();
			} else {
				Log.i("on error 1", "player service");
				PlayerFragment.progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(getApplicationContext(), R.string.video_getting_failed,
						Toast.LENGTH_SHORT).show();

				// Move to next track on error
				onCompletion(mediaPlayer);
			}
		} else {
			Log.i("on error 4", "player service");
			retryPlayback();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion for it.
		return true;
	}

	// Start playback when a track is prepared
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Clears the stopping flag raised by stop or by a new list arriving during a load.
		stopping = false;
		PlayerFragment.progressBar
				.setVisibility(View.INVISIBLE);
		try {
			// show artwork in music mode
			if (!videoMode) {
				ImageView mImg =  PlayerFragment.songArtwork;
				UrlImageViewHelper.setUrlDrawable(mImg, currentTrack().getDetailOne());

				mImg.setVisibility(View.VISIBLE);
				UrlImageViewHelper.setUrlDrawable(PlayerFragment.headerArtwork, currentTrack().getDetailOne());
			}
			// Restores the cached track's stored progress into the secondary seek bar; a missing
			// or non-numeric value is caught and ignored.
			if (playingFromCache) {
				try {
					VideoProgressDatabase dbh = new VideoProgressDatabase(getApplicationContext());
					String progress = dbh.getProgress(currentTrack().getId());
					Log.i(currentTrack().getTitle()+" progress", progress);
					PlayerFragment.seekBar.setSecondaryProgress(Integer
							.parseInt(progress));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i("onprepare", " prepare");
			Log.i("onprepare start position", String.valueOf(preparationTask.startPosition));
			// Zero or negative start positions mean play from the beginning.
			if(preparationTask.startPosition > 0){
				restorePosition(preparationTask.startPosition);
			}
			// Seek if requested
			if (pendingSeekPercent > 0) {
				// E.g. 25 percent of a 200000 ms track seeks to 50000 ms.
				float percent = ((float) pendingSeekPercent / 100f);
				int newSeek = (int) ((float) (mediaPlayer.getDuration()) * percent);
				mp.seekTo(newSeek);
				pendingSeekPercent = 0;
			} 
			// Both flags change before startPlayback so notifications and progress saving see the
			// ready state.
			prepared = true;
			loading = false;
			startPlayback();
			
			MainActivity.addToRecent(currentTrack(),getApplicationContext());
			if(!notificationShown){
				MainActivity.refreshRecent();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// Handle service rebinding

	@Override
	public void onRebind(Intent intent) {
		Log.i("Bind", "3");
	}

	// Handle Intents sent to the service
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("onstartcommand", "1");
		loadPreferences();
		// Check if newPlayer
		if ((intent != null) && intent.hasExtra("VIDEO_LIST")) {			
			Log.i("onstartcommand", "newPlayer 2");
			playlistMode = false;
			try{
				// A list arriving during playback saves the current progress first, and one
				// arriving during a load marks the player as stopping.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						PlayerFragment.showPause();
						saveProgress();
					} else if (loading) {
						PlayerFragment.showStop();
						stopping = true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// The index comes from the player fragment, so the new list starts at the track
			// selected there.
			currentIndex = PlayerFragment.getCurrentTrackIndex();
			ArrayList videoList = (ArrayList) intent.getSerializableExtra("VIDEO_LIST");
			// An empty list is ignored: the old playlist stays and playlistMode remains false.
			if (videoList.size() > 0) {
				playlistMode = true;
				newPlaylist = true;
				Log.i("newPlayer", "in start command");
				intent.removeExtra("VIDEO_LIST");
				setPlaylist(videoList);
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the null
		// check above handles.
		return START_STICKY;
	}

	// Handle unbind for UI calls
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i("unbind", "3");
		uiVisible = false;
		// Returning true asks the system to call onRebind when a client binds again.
		return true;
	}
}
