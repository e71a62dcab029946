/*
 * Runs the service's stopPlayerAsync on an AsyncTask worker thread instead of the calling thread;
 * the parameters are ignored and the result is always null.
 */
package com.selravik.firetube.player;

import android.os.AsyncTask;

/**
 * Background task for stopping the player asynchronous
 */
class BackgroundTask extends AsyncTask<String[], Integer, String> {
    final PlayerService service;

    BackgroundTask(PlayerService service) {
        this.service = service;
    }


    @Override
    protected String doInBackground(String[]... parameter) {
        service.stopPlayerAsync();

        return null;
    }

}
