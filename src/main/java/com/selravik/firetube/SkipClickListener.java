/*
 * Skip button handler that asks the player service for the next track. A missing service surfaces
 * as a NullPointerException and triggers setupService, while a RemoteException is only printed.
 */
package com.selravik.firetube;

import android.os.RemoteException;
import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final MainActivity activity;

    SkipClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            MainActivity.playerFragment.getPlayerService().skipNext();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            MainActivity.playerFragment.setupService();
        }
    }
}
