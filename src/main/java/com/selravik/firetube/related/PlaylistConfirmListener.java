/*
 * On OK, starts one PlaylistVideoLoader per checked playlist, reading its title and id at the same
 * index in the importer's parallel arrays.
 */
package com.selravik.firetube.related;

import android.content.DialogInterface;

import java.util.List;

class PlaylistConfirmListener implements DialogInterface.OnClickListener{

	final PlaylistsTask owner;
	private final List selected;
	
	PlaylistConfirmListener(PlaylistsTask owner, List selected){
		this.owner = owner;
		this.selected = selected;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		for(int i = 0; i < selected.size(); i++){
			// Entries are boxed Integers added by PlaylistSelectionListener, in the order the rows
			// were checked.
			int index = (Integer) selected.get(i);
			
			new PlaylistVideoLoader(owner.owner.titleArray[index], owner.owner.idArray[index], owner.owner.context).start();
			
			
		}	
		
	}
	

}
