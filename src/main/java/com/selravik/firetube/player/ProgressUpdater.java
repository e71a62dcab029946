package com.selravik.firetube.player;

import com.selravik.firetube.MainActivity;

/**
 * Refreshes the seek bar and position text once a second.
 */
class ProgressUpdater implements Runnable {

	@Override
	public void run() {
		MainActivity.playerFragment.updateProgress();
		PlayerFragment.handler.postDelayed(this, 1000L);
	}
}
