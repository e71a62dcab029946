/*
 * Handles the Cancel button of the playlist choice dialog by doing nothing, so the dialog closes
 * and nothing is imported.
 */
package com.selravik.firetube.related;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener{

	final PlaylistsTask owner;

	CancelListener(PlaylistsTask owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no action needed
		
	}

	
}
