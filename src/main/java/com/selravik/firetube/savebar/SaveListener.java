/*
 * Receives the token given to SaveBar.show when the bar's button is pressed.
 */
package com.selravik.firetube.savebar;

import android.os.Parcelable;

public interface SaveListener {
	public void onSave(Parcelable token);
}
