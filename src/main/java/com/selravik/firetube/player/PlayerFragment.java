/*
 * Hosts the player screen: it inflates the video surface and controls, and mirrors playback state
 * into static views that other classes update through showPlay, showPause and showStop.
 * surfaceCreated drives setupService, which drops any old binding, starts and binds the service,
 * and begins progress polling. surfaceDestroyed drives releaseService, which either leaves the
 * service playing or stops it. Landscape video switches the activity to full screen, and other
 * orientations undo it. Unless canSignIn reports true, a banner ad replaces the quality and mode
 * buttons while paused.
 */
package com.selravik.firetube.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.PlayPauseClickListener;
import com.selravik.firetube.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Locale;

// player fragment

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PlayerFragment extends Fragment implements SurfaceHolder.Callback,
		View.OnSystemUiVisibilityChangeListener {

	/**
	 * Views and flags are static, so each new view from onCreateView overwrites them and other
	 * classes reach them as PlayerFragment fields.
	 */
	public static SurfaceView surfaceView;
	protected FrameLayout videoFrame;
	protected String source = null;
	private View rootView;
	public static SurfaceHolder surfaceHolder;

	public static ImageView prevButton, nextButton, repeatButton,
			shuffleButton, playPauseButton, qualityButton, modeButton,
			headerArtwork, songArtwork, sleepIcon;
	public static TextView durationText, currentPositionText;
	public static ProgressBar progressBar;
	public static SeekBar seekBar;
	static Handler handler = new Handler();
	/**
	 * Cleared here by unbindPlayerService and releaseService; showPlay and showPause gate the ad
	 * on it, and updateProgress reads only while it is true.
	 */
	static boolean bound = false;
	/**
	 * Null until a connection supplies it; several methods below catch NullPointerException to
	 * cover that.
	 */
	static IMyBindService remote;
	static int duration = 0;
	private static Runnable progressRunnable;
	public static boolean playing = false;
	private static ArrayList playlist;
	private ServiceConnection serviceConnection;
	private static LinearLayout adContainer;
	private static MMAdView adView;
	/**
	 * Set in onCreateView from MainActivity.canSignIn; when true, adView and adContainer are never
	 * created, and the ad code checks this flag first.
	 */
	private static boolean adFree;

	public MainActivity getMainActivity() {
		Activity a = getActivity();
		if (a instanceof MainActivity) {
			return (MainActivity) a;
		}
		return null;

	}

	public void setPlaylist(ArrayList playlist) {
		PlayerFragment.playlist = playlist;
	}

	/**
	 * Does nothing unless bound; otherwise reads position and duration over the binder and updates
	 * the seek bar and position text.
	 */
	void updateProgress() {
		if (bound) {
			try {
				float position = remote.getCurrentPosition();
				duration = remote.getDuration();
				// A zero duration would make the float division yield NaN or infinity; forcing 1
				// keeps the progress finite.
				if (duration == 0) {
					duration = 1;
				}
				// Percent of the seek bar's max of 100: position 30000 ms and duration 120000 ms
				// give 25.
				float p = (position / duration) * 100;
				seekBar.setProgress((int) p);
				currentPositionText.setText(PlayerFragment.formatTime(position));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats milliseconds as minutes and seconds with no hour field: 125000 gives " 2:05", with
	 * the minutes padded to width 2 by a space, and 3725000 gives "62:05".
	 */
	public static String formatTime(float time) {
		time /= 1000.0f;
		Integer[] digits = { (int) (time / 60), (int) (time % 60) };

		return String.format(Locale.getDefault(), "%2d:%02d", digits[0],
				digits[1]);
	}

	/**
	 * Sets the paused look and, when ads are on and the service is bound, puts the ad in place of
	 * the quality and mode buttons.
	 */
	public static void showPlay() {
		playing = false;
		playPauseButton.setImageResource(R.drawable.btn_play);
		// The queue button mirrors the state only while the sliding panel is not expanded.
		if (MainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
			MainActivity.queueButton.setImageResource(R.drawable.ic_slide_play);
		}

		// The visibility check stops a second addView of the same ad, since the buttons are hidden
		// right after it is added.
		if (!adFree && bound
				&& qualityButton.getVisibility() == View.VISIBLE) {
			adContainer.addView(adView);
			qualityButton.setVisibility(View.INVISIBLE);
			modeButton.setVisibility(View.INVISIBLE);
		}
	}

	public static void showPause() {
		playing = true;
		playPauseButton.setImageResource(R.drawable.btn_pause);
		if (MainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
			MainActivity.queueButton
					.setImageResource(R.drawable.ic_slide_pause);
		}

		// Reverses showPlay: the buttons return, the ad view leaves its container, and getAd is
		// called again.
		if (!adFree && bound) {
			qualityButton.setVisibility(View.VISIBLE);
			modeButton.setVisibility(View.VISIBLE);

			adContainer.removeView(adView);
			adView.getAd();
		}
	}

	/**
	 * Marks the player active with a stop icon instead of a pause icon; the ad handling of
	 * showPlay and showPause is left untouched.
	 */
	public static void showStop() {
		playing = true;
		playPauseButton.setImageResource(R.drawable.btn_stop);
		if (MainActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
			MainActivity.queueButton.setImageResource(R.drawable.ic_slide_stop);
		}
	}

	/**
	 * Only one progress runnable exists at a time; a call while one is posted does nothing, and
	 * the first run comes one second after posting.
	 */
	public static void startProgressUpdates() {
		if (progressRunnable == null) {
			progressRunnable = new ProgressUpdater();
			Log.i("seekbar", "progress runnable end");
			handler.postDelayed(progressRunnable, 1000L);
		}
	}

	protected static void stopProgressUpdates() {

		handler.removeCallbacks(progressRunnable);
		progressRunnable = null;

	}

	public static boolean isPlayerActive() {
		return MainActivity.isPlayerActive();
	}

	public static boolean isQueueLoaded() {
		return MainActivity.isQueueLoaded();
	}

	public static int getCurrentTrackIndex() {
		return MainActivity.getCurrentTrackIndex();
	}

	public static boolean isBound() {
		return bound;
	}

	/**
	 * Converts the dp width to pixels at the screen density and compares with the display width:
	 * at density 2.0, 480 dp is 960 px, which fits a 1080 px wide screen.
	 */
	protected boolean fitsScreenWidth(int widthDp) {
		int widthPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources()
						.getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= widthPixels;
	}

	/**
	 * Landscape in video mode hides the header, info and controls, tints the status bar black and
	 * enters full screen with hidden navigation; every other case restores these, but only when
	 * the header is currently gone.
	 */
	public void changeVideoConfiguration(int screenOrientation) {
		View videoInfo = rootView.findViewById(R.id.video_info);
		View videoController = rootView.findViewById(R.id.video_controller);
		View header = getActivity().findViewById(R.id.header);
		Log.i(String.valueOf(screenOrientation),
				String.valueOf(Configuration.ORIENTATION_LANDSCAPE));
		// isVideoMode is true when no remote is bound, so landscape with no connection also goes
		// full screen.
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE
				&& isVideoMode()) { // landscape and video mode = full screen

			Log.i("landscape video", "changeVideoConfiguration");

			// Either sliding is turned off, or the drawer is flagged as updating before the panel is
			// expanded. The restore branch turns sliding back on and clears that flag.
			if (MainActivity.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				MainActivity.slidingPanel.setTouchEnabled(false);
			} else {
				getMainActivity().setUpdatingDrawer(true);
				MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}

			MainActivity.tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.black));
			header.setVisibility(View.GONE);
			videoInfo.setVisibility(View.GONE);
			videoController.setVisibility(View.GONE);
			getMainActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getMainActivity().getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			// Registers a listener given the info and controller views, replacing any earlier
			// listener on the decor view.
			getMainActivity()
					.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new UiVisibilityListener(this, videoInfo,
									videoController));
		} else {
			Log.i("portrait or landscape music", "changeVideoConfiguration");
			if ((screenOrientation != Configuration.ORIENTATION_LANDSCAPE || isVideoMode())
					&& screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				isVideoMode();
			}
			// A gone header marks the full-screen state, so the restore runs once per entry into
			// full screen and repeat calls change nothing.
			if (header.getVisibility() == View.GONE) {
				Log.i("portrait or landscape music", "changing");
				MainActivity.tintManager.setStatusBarTintColor(getResources().getColor(
						R.color.dark_gray));
				header.setVisibility(View.VISIBLE);
				videoInfo.setVisibility(View.VISIBLE);
				videoController.setVisibility(View.VISIBLE);
				getMainActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				getMainActivity().getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

				MainActivity.slidingPanel.setTouchEnabled(true);
				getMainActivity().setUpdatingDrawer(false);
			}
		}
	}

	public ArrayList getPlaylist() {
		return playlist;
	}

	/**
	 * Starts the service, adding the playlist as the VIDEO_LIST extra when one is set.
	 */
	public void startPlayerService() {
		Intent player = new Intent(getActivity(), PlayerService.class);
		if (playlist != null) {
			player.putExtra("VIDEO_LIST", playlist);
			Log.i("Service Started", "Service Started");

		}
		getActivity().startService(player);
		Log.i("bind status 1", String.valueOf(bound));
	}

	/**
	 * Binds with flags 0, so it attaches only to a service that is already started; it is skipped
	 * while bound is true.
	 */
	public void bindPlayerService() {
		Log.i("bindService", "playerFragment");
		Intent player = new Intent(getActivity(), PlayerService.class);
		if (!bound) {
			getActivity().bindService(player, serviceConnection, 0);
		}
	}

	/**
	 * Unbinds only when bound, a connection exists and isQueueLoaded() is true. Clearing bound lets
	 * bindPlayerService bind again.
	 */
	public void unbindPlayerService() {
		Log.i("setupService new playlist",
				String.valueOf(bound) + " " + String.valueOf(isQueueLoaded()));
		if ((bound && serviceConnection != null) && (isQueueLoaded())) {
			getActivity().unbindService(serviceConnection);
			bound = false;
		}
	}

	/**
	 * Creates the connection once and reuses it, since unbindService must receive the same object
	 * that was bound.
	 */
	public void createServiceConnection() {
		if (serviceConnection == null) {
			serviceConnection = new PlayerServiceConnection(this);
		}
	}

	/**
	 * Order matters: any old binding is dropped first, the connection exists before binding, and
	 * the service is started before it is bound. Nothing starts when there is no playlist and the
	 * service is not already running.
	 */
	public void setupService() {
		Log.i("setupService", "1");
		unbindPlayerService();
		createServiceConnection();
		if (MainActivity.getVideoList() != null)
			try {
				setPlaylist(MainActivity.getVideoList());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		if ((getPlaylist() != null) || getMainActivity().isPlayerServiceRunning()) {
			startPlayerService();
			bindPlayerService();
			startProgressUpdates();
		}
	}

	/**
	 * Playing or buffering keeps the service alive with its notification; otherwise the queue
	 * index is saved and the service is stopped. Polling stops in either case unless a
	 * RemoteException ends the method first.
	 */
	public void releaseService() {
		Log.i("mBind", String.valueOf(bound));
		try {
			if (bound) {
				// unbind
				bound = false;
				Log.i("surface destroyed", "unbind service");

				if (remote.isBuffering() || remote.isPlaying()) {

					// Hidden song artwork is taken to mean video is showing, so the remote's
					// video-mode and clearDisplay calls run while the surface is being destroyed.
					if (songArtwork.getVisibility() == View.GONE) {
						// video
						Log.i("surface destroyed", "video");
						remote.toggleVideoMode();
						remote.requestVideoMode();
						remote.clearDisplay();
					} else {
						Log.i("surface destroyed", "music");
					}
					remote.showNotification();
					try {
						if (serviceConnection != null) {
							// unbindService throws IllegalArgumentException when the connection is
							// not registered; it is caught here so the release goes on.
							getActivity().unbindService(serviceConnection);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				} else {
					// If nothing is prepared or playing, the queue position is saved to
					// MainActivity before the service is unbound and stopped.
					Log.i("surface destroyed", "stop service");
					MainActivity.setCurrentTrackIndex(remote.getListIndex());
					getActivity().unbindService(serviceConnection);
					getActivity().stopService(
							new Intent(getActivity(), PlayerService.class));
				}
			}

			stopProgressUpdates();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the service state to this screen: video mode, UI refresh, keep-screen-on and the
	 * layout for the current orientation. A null remote or activity is caught as a
	 * NullPointerException.
	 */
	public void restorePlayback() {
		try {
			remote.toggleVideoMode();
			remote.refreshUi();
			updateKeepScreenOn();
			changeVideoConfiguration(getResources().getConfiguration().orientation);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows both control views and the navigation bar when both are gone, hides both when both are
	 * visible, and leaves a mixed state as it is.
	 */
	protected void toggleControls() {
		View videoInfo = rootView.findViewById(R.id.video_info);
		View videoController = rootView.findViewById(R.id.video_controller);
		if (videoInfo.getVisibility() == View.GONE
				&& videoController.getVisibility() == View.GONE) {
			videoInfo.setVisibility(View.VISIBLE);
			videoController.setVisibility(View.VISIBLE);
			getMainActivity().getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else if (videoInfo.getVisibility() == View.VISIBLE
				&& videoController.getVisibility() == View.VISIBLE) {
			videoInfo.setVisibility(View.GONE);
			videoController.setVisibility(View.GONE);
			getMainActivity().getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.i("surface changed", "3");

		try {
			// With no connected service the orientation change is not applied here.
			if (remote != null && bound) {
				changeVideoConfiguration(newConfig.orientation);
				remote.updateNotification();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("PlayerFragment", "onCreate");
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.video, container, false);
		Log.i("Create View", "Player Fragment");
		surfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
		surfaceView.setOnTouchListener(new ControlsTouchListener(this));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		videoFrame = (FrameLayout) rootView.findViewById(R.id.video_frame);
		playPauseButton = (ImageView) rootView
				.findViewById(R.id.video_controller_play_pause);
		playPauseButton.setOnClickListener(new PlayPauseClickListener((MainActivity) getActivity()));

		prevButton = (ImageView) rootView
				.findViewById(R.id.video_controller_prev);
		prevButton.setOnClickListener(new NextClickListener(this));

		nextButton = (ImageView) rootView
				.findViewById(R.id.video_controller_next);
		nextButton.setOnClickListener(new PlayButtonListener(this));

		repeatButton = (ImageView) rootView
				.findViewById(R.id.video_controller_repeat);
		repeatButton.setOnClickListener(new RepeatModeListener(this));

		shuffleButton = (ImageView) rootView
				.findViewById(R.id.video_controller_shuffle);
		shuffleButton.setOnClickListener(new ShuffleModeListener(this));

		qualityButton = (ImageView) rootView.findViewById(R.id.video_quality);
		qualityButton.setOnClickListener(new QualityButtonListener(this));

		modeButton = (ImageView) rootView.findViewById(R.id.video_mode);
		modeButton.setOnClickListener(new VideoModeListener(this));

		seekBar = (SeekBar) rootView.findViewById(R.id.video_controller_seekbar);
		seekBar.setMax(100);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));

		durationText = (TextView) rootView
				.findViewById(R.id.video_info_duration);
		currentPositionText = (TextView) rootView
				.findViewById(R.id.video_info_current_position);

		updateProgress();

		headerArtwork = (ImageView) getActivity().findViewById(
				R.id.header_artwork);
		Log.i("header artwork", " playerfragment");
		progressBar = (ProgressBar) getActivity().findViewById(R.id.progress);
		sleepIcon = (ImageView) getActivity().findViewById(R.id.sleep_icon);

		songArtwork = (ImageView) rootView.findViewById(R.id.song_artwork);
		seekBar = (SeekBar) rootView.findViewById(R.id.video_controller_seekbar);

		adFree = MainActivity.canSignIn(getActivity());
		if (!adFree) {
			MMSDK.initialize(getActivity());
			adView = new MMAdView(getActivity());
			adView.setApid("YOUR_APID");
			MMRequest request = new MMRequest();
			adView.setMMRequest(request);
			adView.setId(MMSDK.getDefaultAdId());

			// Picks the widest banner whose dp width fits the screen: at 800 dp 728 by 90, at 600
			// dp 480 by 60, at 360 dp 320 by 50. The starting height of 50 is overwritten in every
			// branch.
			int width = 728;
			int height = 50;

			// pick the largest ad size that fits the screen width
			if (fitsScreenWidth(width)) {
				// 728 * 90
				height = 90;
			} else if (fitsScreenWidth(480)) {
				// 480 * 60
				width = 480;
				height = 60;
			} else {
				// 320 * 50
				width = 320;
				height = 50;
			}
			adView.setWidth(width);
			adView.setHeight(height);

			int widthPixels = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
							getResources().getDisplayMetrics());
			int heightPixels = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height, getResources()
							.getDisplayMetrics());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(params);
			adContainer = (LinearLayout) rootView.findViewById(R.id.ad_video);
			adView.getAd();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		Log.i("PlayerFragment", "onDestroy");
		super.onDestroy();
		// Listener removal can hit views that were never assigned, so NullPointerException and
		// other runtime exceptions are printed and the rest of the teardown is skipped.
		try {
			playPauseButton.setOnClickListener(null);
			prevButton.setOnClickListener(null);
			nextButton.setOnClickListener(null);
			repeatButton.setOnClickListener(null);
			shuffleButton.setOnClickListener(null);
			qualityButton.setOnClickListener(null);
			seekBar.setOnSeekBarChangeListener(null);
			progressRunnable = null;
			videoFrame.setOnTouchListener(null);
			serviceConnection = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.i("playeFragment", "onResume");
		super.onResume();
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		Log.i("onSystemUiVisibilityChange", String.valueOf(visibility));
		View header = getActivity().findViewById(R.id.header);
		View videoInfo = rootView.findViewById(R.id.video_info);
		View videoController = rootView.findViewById(R.id.video_controller);
		// Acts only when the navigation bar becomes visible again: header, info, controls and
		// panel touch return and full screen is cleared; hiding is not handled here.
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			header.setVisibility(View.VISIBLE);
			MainActivity.slidingPanel.setTouchEnabled(true);
			videoInfo.setVisibility(View.VISIBLE);
			getMainActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			videoController.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Because isVideoMode is true with no remote, the screen is kept on until a connected service
	 * reports otherwise.
	 */
	public void updateKeepScreenOn() {
		if (isVideoMode()) {
			getMainActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getMainActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * True when no remote is bound, otherwise whatever remote.isVideoMode() returns. False if that
	 * call fails.
	 */
	public boolean isVideoMode() {
		boolean b = false;
		try {
			b = remote != null ? remote.isVideoMode() : true;
		} catch (RemoteException re) {
			re.printStackTrace();
		}
		return b;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * remote may still be null until the connection callback arrives, so refreshUi() is called only
	 * when it is set. A NullPointerException, for example from a missing MainActivity, brings the
	 * action bar back and stops polling.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surface created", "4");
		try {
			setupService();
			if (remote != null) {
				remote.refreshUi();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			getMainActivity().showActionBar();
			stopProgressUpdates();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseService();
	}

	public IMyBindService getPlayerService() {
		return remote;
	}

	public void showPlayer() {
		MainActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	/**
	 * With no remote yet, this starts setupService and returns null, so the queue comes only on a
	 * later call. A null queue makes the size log throw, and the catch then returns null too.
	 */
	public ArrayList getPlaylistFromService() {
		ArrayList pList = null;
		try {
			if (remote != null) {
				pList = (ArrayList) remote.getQueue();
				Log.i("getVPlaylist from service", String.valueOf(pList.size()));
			} else {
				setupService();
				pList = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return pList;
	}

	/**
	 * A missing remote is swallowed as a NullPointerException, so the call does nothing before
	 * binding.
	 */
	public void stopPlayer() {
		try {
			remote.stopPlayer();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
