/*
 * Fires on the Timer thread and hands the cancellation to the service handler, where
 * CancelPrepareRunnable runs it.
 */
package com.selravik.firetube.player;

import java.util.TimerTask;

class PrepareTimeoutTask extends TimerTask {

    final PreparePlayerTask prepareTask;

    PrepareTimeoutTask(PreparePlayerTask prepareTask) {
        super();
        this.prepareTask = prepareTask;
    }

    @Override
    public void run() {
        prepareTask.service.handler.post(new CancelPrepareRunnable(this));
    }

}
