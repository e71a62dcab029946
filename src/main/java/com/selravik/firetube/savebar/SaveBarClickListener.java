/*
 * Button handler: starts the fade-out, then passes the saved token to onSave; the token is cleared
 * only after the fade ends.
 */
package com.selravik.firetube.savebar;

import android.view.View;

class SaveBarClickListener implements View.OnClickListener {
	final SaveBar saveBar;
	
	SaveBarClickListener(SaveBar saveBar) {
		this.saveBar = saveBar;
	}
	
	@Override
	public void onClick(View v) {
		saveBar.hide(false);
		saveBar.listener.onSave(saveBar.savedToken);
	}
	
}
