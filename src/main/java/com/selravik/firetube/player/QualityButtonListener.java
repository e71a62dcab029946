package com.selravik.firetube.player;

import android.os.RemoteException;
import android.view.View;

class QualityButtonListener implements View.OnClickListener {
	final PlayerFragment fragment;

	QualityButtonListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		try {
			PlayerFragment.remote.toggleQuality();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
