package com.selravik.firetube.player;

import android.view.View;

/**
 * Brings the video info and controls back when the navigation bar shows again.
 */
class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final PlayerFragment fragment;
	final View videoInfo;
	final View videoController;

	UiVisibilityListener(PlayerFragment fragment, View videoInfo, View videoController) {
		this.fragment = fragment;
		this.videoInfo = videoInfo;
		this.videoController = videoController;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
			videoInfo.setVisibility(View.VISIBLE);
			videoController.setVisibility(View.VISIBLE);
		}
	}
}
