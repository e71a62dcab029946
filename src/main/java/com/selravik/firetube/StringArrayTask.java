/*
 * Async task whose background step returns null. When it finishes on the UI thread, it schedules
 * MainActivity.updateRunnable on MainActivity.handler after 1000 ms, so both statics must be set
 * before it completes.
 */
package com.selravik.firetube;

import android.os.AsyncTask;

class StringArrayTask extends AsyncTask<String[], Integer, String> {
    StringArrayTask() {
    }

    @Override
    protected void onPreExecute() {
    }

    protected String runInBackground(String[]... params) {
        return null;
    }

    protected void handleResult(String result) {
        MainActivity.handler.postDelayed(MainActivity.updateRunnable, 1000);
    }

    @Override
    protected String doInBackground(String[]... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
