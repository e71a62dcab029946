/*
 * Copies the player's buffered percentage onto the shared seek bar's secondary progress.
 */
package com.selravik.firetube.player;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final MediaPreparationTask streamTask;

    BufferingUpdateListener(MediaPreparationTask task) {
        streamTask = task;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The percent uses the same 0 to 100 scale as the bar's progress, which
        // ServiceControlImpl.seekTo compares against this mark.
        PlayerFragment.seekBar.setSecondaryProgress(percent);
    }
}
