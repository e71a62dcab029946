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
        // Treats progress as a percentage of the duration, so dragging shows the target time. For
        // example, 50 on a 240000 duration shows 120000.
        int current = (int) ((progress * 0.01) * PlayerFragment.duration);

        PlayerFragment.currentTimeText.setText(PlayerFragment.formatTime((float) current));
    }

    /**
     * Refreshes the cached duration while loading. Progress updates are stopped so they do not
     * overwrite the position being dragged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

        try {
            if (PlayerFragment.serviceControl != null && PlayerFragment.serviceControl.isBuffering()) {
                PlayerFragment.duration = PlayerFragment.serviceControl.getDuration();
                Log.i("Start tracking touch", String.valueOf(PlayerFragment.duration));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        PlayerFragment.stopProgressUpdates();
    }


    /**
     * If the track is not loading, progress updates restart and playback resumes after the seek.
     * While loading, only the seek is issued. On any failure the seek and resume are tried once
     * more, and progress updates restart even if that also fails.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            Log.i("STrop tracking touch" + String.valueOf(seekBar.getProgress()), String.valueOf(PlayerFragment.serviceControl.isBuffering()));

            if (!PlayerFragment.serviceControl.isBuffering()) {
                PlayerFragment.loadingIndicator.setVisibility(View.VISIBLE);
                PlayerFragment.showLoadingState();
                PlayerFragment.startProgressUpdates();
                PlayerFragment.serviceControl.seekTo(seekBar.getProgress());
                PlayerFragment.serviceControl.resumePlayback();
            } else {
                PlayerFragment.loadingIndicator.setVisibility(View.VISIBLE);
                PlayerFragment.showLoadingState();
                PlayerFragment.serviceControl.seekTo(seekBar.getProgress());
            }

        } catch (Exception e) {
            try {
                PlayerFragment.startProgressUpdates();
                PlayerFragment.serviceControl.seekTo(seekBar.getProgress());
                PlayerFragment.serviceControl.resumePlayback();
                e.printStackTrace();

            } catch (NullPointerException | RemoteException e2) {
                PlayerFragment.startProgressUpdates();
            }
        }

    }
}
