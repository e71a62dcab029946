package com.selravik.firetube.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class PlayerServiceConnection implements ServiceConnection {
	final PlayerFragment fragment;

	PlayerServiceConnection(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.i("onServiceConnected", "playerFragment");
		PlayerFragment.remote = (IMyBindService) service;
		PlayerFragment.bound = true;
		try {
			// The UI is visible now, so the service starts a pending playlist.
			PlayerFragment.remote.showUi();
			PlayerFragment.remote.refreshUi();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("onServiceDisconnected", "playerFragment");
		PlayerFragment.bound = false;
	}
}
