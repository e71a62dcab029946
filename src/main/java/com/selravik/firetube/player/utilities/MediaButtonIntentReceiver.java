package com.selravik.firetube.player.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.selravik.firetube.player.PlayerService;

/**
 * Turns media button presses into the player service's track actions.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Each press sends a down and an up event; only the down event acts.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}
		String action;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY:
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			// PLAY and PAUSE act only when the toggle goes their way.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) == isPlaying()) {
				return;
			}
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			action = "com.selravik.firetube.player.PlayerService.PLAY_PAUSE_TRACK";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			action = "com.selravik.firetube.player.PlayerService.NEXT_TRACK";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			action = "com.selravik.firetube.player.PlayerService.PREV_TRACK";
			break;
		default:
			return;
		}
		Log.i("MediaButtonIntentReceiver", action);
		context.sendBroadcast(new Intent(action));
	}

	private static boolean isPlaying() {
		try {
			return PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}
}
