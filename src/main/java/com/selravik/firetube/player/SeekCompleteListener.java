/*
 * Handles the end of a seek by possibly hiding the loading indicator on the main thread after a
 * 500 ms delay, through the preparation task that registered this listener.
 */
package com.selravik.firetube.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final MediaPreparationTask streamTask;

    SeekCompleteListener(MediaPreparationTask task) {
        streamTask = task;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d("VideoService", "onSeekComplete");
        // 500 ms later, without blocking this thread, hides the indicator only if no new loading
        // began meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("close buffer dialog", " onSeekComplete");
                if (!streamTask.service.loading) {
                    streamTask.hideBufferDialog();
                }
            }
        }, 500);
    }
}
