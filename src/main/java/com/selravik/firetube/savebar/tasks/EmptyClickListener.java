/*
 * A dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
package com.selravik.firetube.savebar.tasks;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener{

	
	final SavePlaylistTask owner;
	
	EmptyClickListener(SavePlaylistTask owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// No action needed
		
	}

}
