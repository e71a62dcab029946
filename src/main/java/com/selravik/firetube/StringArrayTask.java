package com.selravik.firetube;

import android.os.AsyncTask;

class StringArrayTask extends AsyncTask<String[], Integer, String> {
    StringArrayTask() {
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
    }

    protected String runInBackground(String[]... strArr) {
        return null;
    }

    protected void handleResult(String str) {
        MainActivity.handler.postDelayed(MainActivity.updateRunnable, 1000);
    }

    @Override // android.os.AsyncTask
    protected String doInBackground(String[]... strArr) {
        return runInBackground(strArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(String str) {
        handleResult(str);
    }
}
