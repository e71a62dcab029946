/*
 * Play/pause handler driving the player service held by MainActivity's playerFragment. If the
 * service is playing, it pauses; if buffering, it stops; otherwise it resumes. When no service
 * exists, setupService is called instead.
 */
package com.selravik.firetube;

import android.os.RemoteException;
import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {
    final MainActivity activity;

    public PlayPauseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // getPlayerService is re-read for every check, so a service that vanishes mid-click raises
        // a NullPointerException, which is answered with setupService. A RemoteException is only
        // printed.
        try {
            if (MainActivity.playerFragment.getPlayerService() != null) {
                if (MainActivity.playerFragment.getPlayerService().isPlaying()) {
                    MainActivity.playerFragment.getPlayerService().pausePlayback();
                } else if (MainActivity.playerFragment.getPlayerService().isBuffering()) {
                    MainActivity.playerFragment.getPlayerService().stopPlayer();
                } else {
                    MainActivity.playerFragment.getPlayerService().resumePlayback();
                }
            } else {
                MainActivity.playerFragment.setupService();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            MainActivity.playerFragment.setupService();
        }
    }
}
