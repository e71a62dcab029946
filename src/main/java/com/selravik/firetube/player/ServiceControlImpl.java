/*
 * Implements the bound-service interface that PlayerFragment.remote calls, turning each call into
 * reads or writes of PlayerService fields and calls on the service or the shared static
 * MediaPlayer. Calls that touch the player directly catch its exceptions, so a call made in the
 * wrong player state is logged instead of failing. Position reads fall back to stored values while
 * the player is not prepared. Track changes go through playIndex, nextTrack or previousTrack,
 * followed by resetAndLoad at position 0.
 */
package com.selravik.firetube.player;

import android.util.Log;
import android.widget.Toast;

import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of the service controller stub.
 */
class ServiceControlImpl extends MyBindServiceStub {
    final PlayerService service;

    ServiceControlImpl(PlayerService service) {
        this.service = service;
    }

    @Override
    public void updateNotification() {

        try {
            service.updateMediaNotification(false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearQueue() {
        // Keeps only the current track, so it stays at index 0 of a one-item list.
        ArrayList<TrackItem> queue = new ArrayList<>();
        queue.add(service.currentTrack());
        service.playlist = queue;
        service.currentIndex = 0;
        Toast.makeText(service.getApplicationContext(), R.string.queue_cleared, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void playItemAt(int position) {
        TrackItem item = service.playIndex(position);
        // A null item leaves playback as it is.
        if (item != null) {
            service.resetAndLoad(item, 0);
        }
    }

    @Override
    public int getCurrentPosition() {

        try {
            int currentPosition = 0;
            // With no player, or before preparation, the last stored position is returned; each
            // live read updates lastPosition.
            if (PlayerService.mediaPlayer != null && service.prepared) {
                currentPosition = PlayerService.mediaPlayer.getCurrentPosition();
                PlayerService.lastPosition = currentPosition;
            } else {
                currentPosition = PlayerService.lastPosition;
            }
            return currentPosition;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Reached only after an IllegalStateException.
        return 0;

    }

    @Override
    public void seekTo(int msec) {
        // Stored first, so a later reload through resumePlayback starts at this position.
        PlayerService.resumePosition = msec;
        // Seeking at or past the buffered mark needs the network, unless a cached file is playing.
        if (PlayerFragment.seekBar.getProgress() >= PlayerFragment.seekBar.getSecondaryProgress()) {
            // at or past the buffered part
            if (service.isNetworkConnected() || service.playingFromCache) {
                service.restorePosition(msec);

            } else {
                Toast.makeText(service.getApplicationContext(), R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                service.alertShown = false;
                service.stopPlayback();
            }

        } else {
            // within the buffered part
            service.restorePosition(msec);
        }

    }

    @Override
    public int getDuration() {
        return service.getDurationMs();
    }

    @Override
    public void setRepeatMode(int mode) {
        // Any int is stored here; RepeatModeListener keeps the value in 0 to 2.
        service.repeatMode = mode;
        service.updateRepeatButton(service.repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return service.repeatMode;
    }

    /**
     * Starts the sleep timer for the given minutes.
     */
    @Override
    public void startSleepTimer(int minutes) {

        // Minutes are converted to ms: 30 gives 30*60*1000 = 1800000. The long literal stops large
        // values from overflowing an int.
        service.startSleepTimer(minutes * 60 * 1000L);

    }


    @Override
    public long getSleepTimerRemaining() {

        return service.getRemainingTime();

    }


    @Override
    public void setListIndex(int index) {
        service.currentIndex = index;
    }

    @Override
    public int getListIndex() {
        return service.currentIndex;
    }


    @Override
    public List getQueue() {
        return service.playlist;
    }

    @Override
    public void hideNotification() {
        // stopForeground(true) also removes the notification; the flag is cleared whether or not
        // one was shown.
        if (PlayerService.notificationShown) {
            Log.i("hideNotification", String.valueOf(1));
            service.stopForeground(true);
        }
        PlayerService.notificationShown = false;
    }

    @Override
    public boolean isPlaying() {

        try {
            if (PlayerService.mediaPlayer != null) {
                return PlayerService.mediaPlayer.isPlaying();
            } else {
                return false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isBuffering() {
        return service.loading;
    }

    @Override
    public boolean isPendingVideo() {
        return service.resumeVideo;

    }

    @Override
    public boolean isVideoMode() {

        // Consumes a pending requestVideoMode: the first call after it turns video mode on and
        // clears resumeVideo, so isPendingVideo then returns false.
        if (service.resumeVideo) {
            service.videoMode = true;
            service.resumeVideo = false;
        }
        Log.i("isVideoMode mService", String.valueOf(service.videoMode));
        return service.videoMode;
    }


    @Override
    public void cancelSleepTimer() {
        service.cancelSleepTimer();
    }

    @Override
    public void skipNext() {
        TrackItem item = service.nextTrack();
        if (item != null) {
            service.resetAndLoad(item, 0);

        }

    }

    @Override
    public void pausePlayback() {
        Log.i("pause", "1");
        try {
            if (PlayerService.mediaPlayer != null) {
                if (PlayerService.mediaPlayer.isPlaying()) {
                    service.pausePlayback();

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resumePlayback() {
        // Resuming by hand resets both error counters, so link choice and retry limits start again
        // from their normal state.
        service.errorCount = 0;
        service.retryCount = 0;
        try {
            if (PlayerService.mediaPlayer != null) {
                if (!PlayerService.mediaPlayer.isPlaying()) {
                    service.startPlayback();

                }
            } else {
                // With no player, the current track is loaded again from resumePosition.
                service.loadTrack(service.currentTrack(), PlayerService.resumePosition, true);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void skipToStart() {
        try {
            // Within the first 10000 ms, or with no player, this goes to the previous track; later
            // in the track, it seeks back to 0. For example, at 8000 ms the previous track loads,
            // and at 15000 ms the track restarts.
            if (PlayerService.mediaPlayer == null || PlayerService.mediaPlayer.getCurrentPosition() <= 10000) {
                TrackItem previousTrack = service.previousTrack();
                if (previousTrack != null) {
                    service.resetAndLoad(previousTrack, 0);
                }
            } else {
                PlayerService.mediaPlayer.seekTo(0);

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPlayer() {
        Log.i("stop", "1");
        try {
            service.stopPlayback();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void refreshUi() {

        service.resetDisplay();
    }

    @Override
    public void clearDisplay() {
        try {
            // Detaches the video surface; with a null player, the resulting exception is caught
            // and logged.
            PlayerService.mediaPlayer.setDisplay(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showNotification() {
        Log.i("Set Notification mService", String.valueOf(PlayerService.notificationShown));

        service.showNotification();
        PlayerService.notificationShown = true;

    }


    @Override
    public void shuffle() {

        service.shuffle();
    }

    @Override
    public void requestVideoMode() {

        // Only records the request; isVideoMode applies it.
        service.resumeVideo = true;
    }

    @Override
    public void showUi() {
        service.showUi();
    }

    @Override
    public void toggleVideoMode() {

        // Only the flag and the button icon change here; onPostExecute attaches the display when
        // this flag is on.
        if (!service.videoMode) {
            service.videoMode = true;
            PlayerFragment.modeButton.setImageResource(R.drawable.video_mode_red);
        } else {
            service.videoMode = false;
            PlayerFragment.modeButton.setImageResource(R.drawable.video_mode_gray);
        }
        Log.i("switchToVideo", String.valueOf(service.videoMode));
    }

    @Override
    public void toggleQuality() {
        // Quality cannot change while a cached file plays. Otherwise it flips, and qualitySet
        // stops getStreamLink from choosing by connection. The track then reloads from
        // resumePosition.
        if (!service.playingFromCache) {
            if (!service.highQuality) {
                service.highQuality = true;
                PlayerFragment.qualityButton.setImageResource(R.drawable.quality_red);

            } else {
                service.highQuality = false;
                PlayerFragment.qualityButton.setImageResource(R.drawable.quality_gray);
            }
            service.qualitySet = true;
            service.loadTrack(service.currentTrack(), PlayerService.resumePosition, true);
            Log.i("changeQuality", String.valueOf(service.highQuality));
        } else {
            Toast.makeText(service.getApplicationContext(), R.string.playing_from_cache, Toast.LENGTH_SHORT).show();
        }
    }
}
