/*
 * Shows a bar with a message and a button for a limited time, and remembers a message and a token
 * that the button hands to a SaveListener. show sets the text, makes the bar visible and schedules
 * hideRunnable to fade it out after 5000 ms. hide cancels that schedule and either removes the bar
 * at once or fades it, with SaveBarAnimatorListener finishing the hide. savedMessage and
 * savedToken stay set until the bar is fully hidden.
 */
package com.selravik.firetube.savebar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.selravik.firetube.R;

@SuppressLint("NewApi")
public class SaveBar {
	SaveListener listener;
	View view;
	
	private TextView messageView;
	private ViewPropertyAnimator animator;
	
	private Handler handler = new Handler();
	private Runnable hideRunnable = new SaveBarHider(this);
	
	CharSequence savedMessage;
	Parcelable savedToken;
	
	public SaveBar(View view, SaveListener listener) {
		this.view = view;
		this.animator = this.view.animate();
		this.listener = listener;
		
		messageView = (TextView)this.view.findViewById(R.id.savebar_message);
		this.view.findViewById(R.id.savebar_button).setOnClickListener(new SaveBarClickListener(this));
		
		// The bar starts gone and transparent, with no saved state.
		hide(true);
	}
	
	public void saveState(Bundle outState) {
		outState.putCharSequence("save_message", savedMessage);
		outState.putParcelable("save_token", savedToken);
	}
	
	public void hide(boolean immediate) {
		handler.removeCallbacks(hideRunnable);
		if (immediate) {
			view.setVisibility(View.GONE);
			view.setAlpha(0);
			savedMessage = null;
			savedToken = null;
		} else {
			animator.cancel();
			animator.alpha(0);
			animator.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
			animator.setListener(new SaveBarAnimatorListener(this));
		}
	}
	
	public void show(boolean immediate, CharSequence message, Parcelable token) {
		savedToken = token;
		savedMessage = message;
		messageView.setText(savedMessage);
		
		handler.removeCallbacks(hideRunnable);
		// Any earlier timeout is removed first, so each show gets a full 5000 ms.
		handler.postDelayed(hideRunnable, 5000);
		
		view.setVisibility(View.VISIBLE);
		if (immediate) {
			view.setAlpha(1);
		} else {
			// the listener goes before the cancel, so a running fade-out does not end as a hide
			animator.setListener(null);
			animator.cancel();
			animator.alpha(1);
			animator.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
		}
	}
	
}
