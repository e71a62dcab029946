package com.selravik.firetube.player.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.selravik.firetube.player.PlayerService;

/**
 * Pauses playback when the audio output becomes noisy, through the player service's play/pause
 * action.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
			Log.i("MusicIntentReceiver", "audio becoming noisy");
			// The action toggles, so it is sent only while something plays.
			try {
				if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
					context.sendBroadcast(new Intent(
							"com.selravik.firetube.player.PlayerService.PLAY_PAUSE_TRACK"));
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
