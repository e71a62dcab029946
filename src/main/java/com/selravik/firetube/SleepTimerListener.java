/*
 * Handles clicks in the sleep timer dialog: the neutral button cancels the running timer, and list
 * row i starts one of MINUTES[i] minutes, e.g. row 2 gives 45.
 */
package com.selravik.firetube;

import android.content.DialogInterface;
import android.os.RemoteException;

class SleepTimerListener implements DialogInterface.OnClickListener {
    /**
     * Its order must match the dialog labels built from this array in MainActivity.showSleepTimer.
     */
    static final int[] MINUTES = {15, 30, 45, 60, 90, 120};
    final MainActivity activity;

    SleepTimerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                MainActivity.playerFragment.getPlayerService().cancelSleepTimer();
            } else if (which >= 0) {
                MainActivity.playerFragment.getPlayerService().startSleepTimer(MINUTES[which]);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
