/*
 * Keeps the shared selection list in step with the dialog's checkboxes, adding a playlist index
 * when its row is checked and removing it when unchecked.
 */
package com.selravik.firetube.related;

import android.content.DialogInterface;

import java.util.List;

class PlaylistSelectionListener implements DialogInterface.OnMultiChoiceClickListener{

	final PlaylistsTask owner;
	private final List selected;
	
	PlaylistSelectionListener(PlaylistsTask owner, List selected){
		this.owner = owner;
		this.selected = selected;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which,
            boolean isChecked) {
        if (isChecked) {
            selected.add(which);
        } else if (selected.contains(which)) {
        	// Integer.valueOf makes remove drop the matching value, not the element at position
        	// which.
        	selected.remove(Integer.valueOf(which));
        }
    }
}
