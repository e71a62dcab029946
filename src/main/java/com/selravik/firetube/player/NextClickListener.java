/*
 * On click, asks the static PlayerFragment.remote to skipToStart. If remote is null, the
 * NullPointerException is caught and the fragment sets up the service again, so that click only
 * reconnects.
 */
package com.selravik.firetube.player;

import android.os.RemoteException;
import android.view.View;

/**
 * Previous button listener: restarts the track, or goes back one within its first 10 seconds.
 */
class NextClickListener implements View.OnClickListener {
	final PlayerFragment fragment;

	NextClickListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		try {
			PlayerFragment.remote.skipToStart();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			fragment.setupService();
		}
	}
}
