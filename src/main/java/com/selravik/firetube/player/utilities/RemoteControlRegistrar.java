package com.selravik.firetube.player.utilities;

import android.media.AudioManager;

/**
 * Registers the wrapped remote control client with the audio manager.
 */
public class RemoteControlRegistrar {

	public static void registerRemoteControlClient(AudioManager audioManager,
			RemoteControlWrapper remoteControl) {
		audioManager.registerRemoteControlClient(remoteControl.remoteControlClient);
	}
}
