/*
 * Click listener for the OK button of the no-connection dialog; it keeps a reference to the loader
 * that showed it.
 */
package com.selravik.firetube.fragments;

import android.content.DialogInterface;

class NoConnectionClickListener implements DialogInterface.OnClickListener {

	NoConnectionClickListener(HotTracksLoader owner)
	{
		loader = owner;
	}

	final HotTracksLoader loader;

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}


}
