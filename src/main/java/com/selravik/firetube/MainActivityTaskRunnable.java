package com.selravik.firetube;

class MainActivityTaskRunnable implements Runnable {
    MainActivityTaskRunnable() {
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.slidingPanel.d();
    }
}
