package com.selravik.firetube.player;

import android.media.MediaPlayer;
import android.util.Log;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final MediaPreparationTask streamTask;

    SeekCompleteListener(MediaPreparationTask task) {
        streamTask = task;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Log.d("VideoService", "onSeekComplete");
        try {
            // Blocks this thread for 500 ms, then hides the indicator only if no new loading began
            // meanwhile.
            Thread.sleep(500);
            Log.i("close buffer dialog", " onSeekComplete");
            if (!streamTask.service.loading) {
                streamTask.hideBufferDialog();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }
}
