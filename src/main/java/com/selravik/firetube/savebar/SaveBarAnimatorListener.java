/*
 * Finishes a faded hide of a SaveBar: when the fade ends it makes the bar gone and clears its
 * saved message and token.
 */
package com.selravik.firetube.savebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SaveBarAnimatorListener extends AnimatorListenerAdapter {
	final SaveBar saveBar;
	
	SaveBarAnimatorListener(SaveBar saveBar) {
		this.saveBar = saveBar;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		saveBar.view.setVisibility(View.GONE);
		saveBar.savedMessage = null;
		saveBar.savedToken = null;
	}
	
}
