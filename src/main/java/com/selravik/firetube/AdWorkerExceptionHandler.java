/*
 * Routes uncaught exceptions by thread name. Any thread whose name starts with "AdWorker" only
 * gets a warning logged, and its exception is swallowed. Every other thread goes to the handler
 * saved at construction, and when none was saved the throwable is rethrown wrapped in a
 * RuntimeException.
 */
package com.selravik.firetube;

import android.util.Log;

class AdWorkerExceptionHandler implements Thread.UncaughtExceptionHandler {
    final MainActivity activity;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    AdWorkerExceptionHandler(MainActivity activity, Thread.UncaughtExceptionHandler defaultHandler) {
        this.activity = activity;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (thread.getName().startsWith("AdWorker")) {
            Log.w("ADMOB", "AdWorker thread thrown an exception.", throwable);
            return;
        }
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        throw new RuntimeException("No default uncaught exception handler.", throwable);
    }
}
