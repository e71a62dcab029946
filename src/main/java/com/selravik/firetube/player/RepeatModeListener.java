/*
 * Each click cycles the service's repeat mode through 0, 1 and 2; from 2, mode+1 is 3, which wraps
 * to 0. If the remote is missing or the call fails, the error is logged and the mode is not
 * changed.
 */
package com.selravik.firetube.player;

import android.os.RemoteException;
import android.view.View;

class RepeatModeListener implements View.OnClickListener {
    final PlayerFragment fragment;

    RepeatModeListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        try {
            int mode = PlayerFragment.remote.getRepeatMode()+1;

            if(mode>2) {
                mode = 0;}

            PlayerFragment.remote.setRepeatMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
