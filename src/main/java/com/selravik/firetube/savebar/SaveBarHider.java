/*
 * Runnable posted by SaveBar.show that fades the bar out when its timeout expires.
 */
package com.selravik.firetube.savebar;

class SaveBarHider implements Runnable {
	final SaveBar saveBar;
	
	SaveBarHider(SaveBar saveBar) {
		this.saveBar = saveBar;
	}
	
	@Override
	public void run() {
		saveBar.hide(false);
	}
	
}
