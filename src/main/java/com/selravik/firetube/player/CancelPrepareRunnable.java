/*
 * Runs on the service handler when a prepare times out: it cancels the pending prepare task with
 * interruption and stops the shared player, printing any exception instead of throwing it.
 */
package com.selravik.firetube.player;

import android.util.Log;

class CancelPrepareRunnable implements Runnable {

    final PrepareTimeoutTask timerTask;

    CancelPrepareRunnable(PrepareTimeoutTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        try {
            Log.i("setsource", "cancel");
            if (PlayerService.pendingTask != null) {
            	PlayerService.pendingTask.cancel(true);
            	PlayerService.mediaPlayer.stop();
            }
        } catch (Exception e) {
            Log.i("setsource","stop caught exception");
            e.printStackTrace();
        }
    }


}
