/*
 * Handles MediaPlayer info events for one preparation task. When buffering starts, it shows the
 * loading indicator; if there is neither a network nor a cached file, it shows a no-internet toast
 * and stops playback instead. When buffering ends, it hides the indicator.
 */
package com.selravik.firetube.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.selravik.firetube.R;

class MediaInfoListener implements MediaPlayer.OnInfoListener {
    final MediaPreparationTask streamTask;

    MediaInfoListener(MediaPreparationTask task) {
        streamTask = task;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.i("onInfo", String.valueOf(what));
        try {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Playback stalled for buffering
                if (streamTask.service.isNetworkConnected() || streamTask.service.playingFromCache) {
                    streamTask.showBufferDialog();

                } else {
                    Toast.makeText(streamTask.service.getApplicationContext(), R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                    streamTask.service.alertShown = false;
                    streamTask.service.stopPlayback();
                }
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Log.i("close buffer dialog", " MEDIA_INFO_BUFFERING_END");
                streamTask.hideBufferDialog();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Tells the player whether the event was handled, using the play flag passed to the task's
        // constructor.
        return streamTask.returnInfo;
    }
}
