package com.selravik.firetube.player;

import android.os.RemoteException;
import android.view.View;

class ShuffleModeListener implements View.OnClickListener {
	final PlayerFragment fragment;

	ShuffleModeListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		try {
			// Shuffles the queue in the service, keeping the current track.
			PlayerFragment.remote.shuffle();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
