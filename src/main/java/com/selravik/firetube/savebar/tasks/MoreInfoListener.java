package com.selravik.firetube.savebar.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "More info" opens the store page of the premium key package, the one MainActivity.canSignIn
 * looks for.
 */
class MoreInfoListener implements DialogInterface.OnClickListener{

	final SavePlaylistTask owner;
	
	MoreInfoListener(SavePlaylistTask owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
			Uri.parse("market://details?id=com.selravik.firetubekey")));
	}

}
