/*
 * Connects the seek bar to the service control in PlayerFragment.remote. Dragging updates the time
 * label from the percent position. Touching the bar stops the periodic progress updates so they
 * don't move the thumb. Releasing it shows the loading state and seeks; if the service was not
 * buffering, it also restarts the updates and resumes playback.
 */
package com.selravik.firetube.player;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

/**
 * Seekbar listener
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerFragment fragment;

    ProgressSeekBarListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is a percent of the duration in ms; for example, 25 of 200000 gives 50000.
        int current = (int) ((progress * 0.01) * PlayerFragment.duration);

        PlayerFragment.currentPositionText.setText(PlayerFragment.formatTime(current));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

        try {
            // While the service is buffering, the duration is fetched again so the label uses the
            // service's current length.
            if (PlayerFragment.remote != null && PlayerFragment.remote.isBuffering()) {
                PlayerFragment.duration = PlayerFragment.remote.getDuration();
                Log.i("Start tracking touch", String.valueOf(PlayerFragment.duration));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PlayerFragment.stopProgressUpdates();
    }


    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            Log.i("STrop tracking touch" + String.valueOf(seekBar.getProgress()), String.valueOf(PlayerFragment.remote.isBuffering()));

            if (!PlayerFragment.remote.isBuffering()) {
                PlayerFragment.progressBar.setVisibility(View.VISIBLE);
                PlayerFragment.showStop();
                PlayerFragment.startProgressUpdates();
                PlayerFragment.remote.seekTo(seekBar.getProgress());
                PlayerFragment.remote.resumePlayback();
            } else {
                PlayerFragment.progressBar.setVisibility(View.VISIBLE);
                PlayerFragment.showStop();
                PlayerFragment.remote.seekTo(seekBar.getProgress());
            }

        } catch (Exception e) {
            // On any failure, it tries the seek and resume once more; if remote is null or that
            // call fails, only the progress updates restart.
            try {
                PlayerFragment.startProgressUpdates();
                PlayerFragment.remote.seekTo(seekBar.getProgress());
                PlayerFragment.remote.resumePlayback();
                e.printStackTrace();

            } catch (NullPointerException | RemoteException e2) {
                PlayerFragment.startProgressUpdates();
            }
        }

    }
}
