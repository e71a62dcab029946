package com.selravik.firetube.player;

import android.os.RemoteException;
import android.view.View;

/**
 * Button listener
 */
class PlayButtonListener implements View.OnClickListener {
    final PlayerFragment fragment;

    PlayButtonListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks the service to skip to the next item. A NullPointerException means no service control
     * is set yet, so setupService is called instead.
     */
    public void onClick(View v) {

        try {
            PlayerFragment.remote.skipNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            fragment.setupService();
        }
    }
}
