/*
 * Runs on the Timer thread and posts SleepTimerRunnable to the service's handler, so the pause and
 * the toast run on that handler's thread.
 */
package com.selravik.firetube.player;

import java.util.TimerTask;

class SleepTimerTask extends TimerTask {
    final PlayerService service;

    SleepTimerTask(PlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new SleepTimerRunnable(this));
    }
}
