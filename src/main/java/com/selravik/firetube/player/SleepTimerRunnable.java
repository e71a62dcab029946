/*
 * Runs when the sleep timer fires. It cancels the timer, then pauses and shows a good-night toast
 * only if the player is currently playing.
 */
package com.selravik.firetube.player;

import android.widget.Toast;

import com.selravik.firetube.R;

class SleepTimerRunnable implements Runnable {
    final SleepTimerTask timerTask;

    SleepTimerRunnable(SleepTimerTask task) {
        timerTask = task;
    }

    @Override
    public void run() {
        timerTask.service.cancelSleepTimer();
        if (PlayerService.mediaPlayer != null && PlayerService.mediaPlayer.isPlaying()) {
            timerTask.service.pausePlayback();

            Toast.makeText(timerTask.service.getApplicationContext(), R.string.good_night, Toast.LENGTH_SHORT).show();
        }
    }
}
