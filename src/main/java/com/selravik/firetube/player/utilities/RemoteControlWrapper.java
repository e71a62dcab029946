package com.selravik.firetube.player.utilities;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * Holds the lock screen remote control client, built from the media button PendingIntent.
 */
public class RemoteControlWrapper {
	final RemoteControlClient remoteControlClient;

	public RemoteControlWrapper(PendingIntent pendingIntent) {
		remoteControlClient = new RemoteControlClient(pendingIntent);
	}

	public void setPlaybackState(int state) {
		remoteControlClient.setPlaybackState(state);
	}

	public void setTransportControlFlags(int flags) {
		remoteControlClient.setTransportControlFlags(flags);
	}

	public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
		return remoteControlClient.editMetadata(startEmpty);
	}
}
