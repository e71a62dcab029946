/*
 * Binder interface the UI uses to drive the player service: queue contents and position, play
 * state, seeking, repeat mode, sleep timer, notification and video-mode controls. Every method
 * declares RemoteException, which MainActivity and the listeners catch and log.
 */
package com.selravik.firetube.player;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The player service's binder interface, as the UI calls it.
 */
public interface IMyBindService extends IInterface {

	void updateNotification() throws RemoteException;

	void clearQueue() throws RemoteException;

	void playItemAt(int position) throws RemoteException;

	int getCurrentPosition() throws RemoteException;

	/**
	 * Takes a time in milliseconds; moving to another queue entry is setListIndex, as
	 * MainActivity.seekTo uses.
	 */
	void seekTo(int msec) throws RemoteException;

	int getDuration() throws RemoteException;

	void setRepeatMode(int mode) throws RemoteException;

	int getRepeatMode() throws RemoteException;

	/**
	 * Called with one of SleepTimerListener.MINUTES.
	 */
	void startSleepTimer(int minutes) throws RemoteException;

	/**
	 * MainActivity reads this as milliseconds, shows it rounded up to whole minutes, and treats 0
	 * or less as no timer.
	 */
	long getSleepTimerRemaining() throws RemoteException;

	void setListIndex(int index) throws RemoteException;

	int getListIndex() throws RemoteException;

	/**
	 * MainActivity appends to and clears the list returned here.
	 */
	List getQueue() throws RemoteException;

	void hideNotification() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	boolean isBuffering() throws RemoteException;

	boolean isPendingVideo() throws RemoteException;

	boolean isVideoMode() throws RemoteException;

	void cancelSleepTimer() throws RemoteException;

	void skipNext() throws RemoteException;

	void pausePlayback() throws RemoteException;

	void resumePlayback() throws RemoteException;

	void skipToStart() throws RemoteException;

	void stopPlayer() throws RemoteException;

	void refreshUi() throws RemoteException;

	void clearDisplay() throws RemoteException;

	void showNotification() throws RemoteException;

	void shuffle() throws RemoteException;

	void requestVideoMode() throws RemoteException;

	void showUi() throws RemoteException;

	void toggleVideoMode() throws RemoteException;

	void toggleQuality() throws RemoteException;
}
