package com.selravik.firetube;

import android.os.RemoteException;
import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final MainActivity activity;

    PlayPauseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            if (MainActivity.playerFragment.getPlayer() != null) {
                if (MainActivity.playerFragment.getPlayer().isPlaying()) {
                    MainActivity.playerFragment.getPlayer().pause();
                } else if (MainActivity.playerFragment.getPlayer().isPaused()) {
                    MainActivity.playerFragment.getPlayer().resume();
                } else {
                    MainActivity.playerFragment.getPlayer().play();
                }
            } else {
                MainActivity.playerFragment.startPlayer();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            MainActivity.playerFragment.startPlayer();
        }
    }
}
