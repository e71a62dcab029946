/*
 * Reacts to system audio focus changes by acting on the shared static MediaPlayer in
 * PlayerService. A permanent loss pauses and clears pendingPlay. A transient loss pauses and sets
 * pendingPlay. A later gain restores full volume, and restarts playback only when pendingPlay is
 * set and the player is not playing. A duckable loss drops the volume to 10% without pausing, and
 * the next gain undoes that.
 */
package com.selravik.firetube.player;

import android.media.AudioManager;
import android.util.Log;

/**
 * Audio focus listener that pauses, ducks or resumes playback.
 */
class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    final PlayerService service;

    AudioFocusHandler(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("onAudioFocusChange", "onAudioFocusChange");
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i("AudioManager", "AudioFocus_Gain");
                try {
                    if (PlayerService.mediaPlayer != null) {
                        // Full volume is restored on every gain, which undoes a 0.1 duck even when
                        // playback was never paused.
                        PlayerService.mediaPlayer.setVolume(1.0f, 1.0f);
                        if (!PlayerService.mediaPlayer.isPlaying() && service.pendingPlay) {
                            // Cleared before starting, so one transient loss leads to at most one
                            // automatic resume.
                            service.pendingPlay = false;
                            service.startPlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i("AudioManager", "AUDIOFOCUS_LOSS");
                if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
                    // Left false so that a later gain keeps playback paused after a permanent
                    // loss.
                    service.pendingPlay = false;
                    service.pausePlayback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i("AudioManager", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
                    // Set only when audio was actually playing, so the next gain resumes only
                    // playback that this loss interrupted.
                    service.pendingPlay = true;
                    service.pausePlayback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i("AudioManager", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                try {
                    if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
                        PlayerService.mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            default:
                Log.e("player service", "Unknown audio focus change code");
        }
    }
}
