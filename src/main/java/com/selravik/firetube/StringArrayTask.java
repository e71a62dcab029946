package com.selravik.firetube;

import android.os.AsyncTask;

class StringArrayTask extends AsyncTask<String[], Integer, String> {
    StringArrayTask() {
    }

    @Override
    protected void onPreExecute() {
    }

    protected String runInBackground(String[]... strArr) {
        return null;
    }

    protected void handleResult(String str) {
        MainActivity.handler.postDelayed(MainActivity.updateRunnable, 1000);
    }

    @Override
    protected String doInBackground(String[]... strArr) {
        return runInBackground(strArr);
    }

    @Override
    protected void onPostExecute(String str) {
        handleResult(str);
    }
}
