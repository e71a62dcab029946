/*
 * A touch on the video shows or hides the player controls, once per touch, on the down event.
 */
package com.selravik.firetube.player;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video shows or hides the video info and controls.
 */
class ControlsTouchListener implements View.OnTouchListener {
	final PlayerFragment fragment;

	ControlsTouchListener(PlayerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.toggleControls();
		}
		// Returning false leaves the touch unconsumed, so the view still handles it.
		return false;
	}
}
