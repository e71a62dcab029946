/*
 * Pauses the player service when the audio output is about to become noisy. It checks the action
 * itself and ignores any other broadcast, and pauses only while the static mediaPlayer exists and
 * reports playing.
 */
package com.selravik.firetube.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

/**
 * Pauses playback when the audio output is about to become noisy (headphones unplugged).
 */
class NoisyReceiver extends BroadcastReceiver {
	final PlayerService service;

	NoisyReceiver(PlayerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			Log.i("NoisyReceiver", "audio becoming noisy");
			try {
				// MediaPlayer.isPlaying throws IllegalStateException when called in an invalid
				// state; that is caught and logged, and playback is left as it is.
				if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
					service.pausePlayback();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
