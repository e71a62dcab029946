/*
 * Prepares the shared MediaPlayer on a background thread with a five-second timeout. onPreExecute
 * schedules a PrepareTimeoutTask on the service's prepareTimer only when retryCount is below 2, so
 * retryCount 0 and 1 get a timeout and later tries wait for prepare however long it takes. A
 * cancellation clears pendingTask and the timer, then retries unless the service's stopping flag
 * is set; a finished prepare clears the same state before its result is acted on.
 */
package com.selravik.firetube.player;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Timer;

class PreparePlayerTask extends AsyncTask<String, Void, Boolean> {
    final PlayerService service;
    PreparePlayerTask(final PlayerService service) {
        super();
        this.service =service;
    }

    private void resetPreparation() {
        Log.i("setsource", "onCancelled");
        if (PlayerService.pendingTask != null) {
            PlayerService.pendingTask = null;
        }

        // With stopping set, the flag is reset and no retry happens, so it covers a single
        // cancellation.
        if (!service.stopping) {
            Log.i("setsource", "trying again");
            service.retryPlayback();
        } else {
            service.stopping = false;
        }
        if (service.prepareTimer != null) {
            service.prepareTimer.cancel();
            service.prepareTimer = null;
        }
    }

    /**
     * Prepares the shared media player.
     *
     * @return true if preparing failed or the task was cancelled
     */
    protected synchronized Boolean prepareInBackground(
            final String... unused) {
        boolean cancel = false;
        try {
            Log.i("setsource", "doInBackground");
            PlayerService.mediaPlayer.prepare();
            // A cancel that lands while prepare runs makes the result true even if prepare itself
            // succeeded.
            if (isCancelled()) {
                cancel = true;
            }
        } catch (final Exception e) {
            cancel = true;
        }
        return cancel;
    }

    protected void handleCancelled(final Boolean cancelled) {
        Log.i("setsource", "onCancelled 2");
        resetPreparation();
    }

    protected void onPrepareFinished(final Boolean result) {
        Log.i("setsource", "onpostexecute");
        if (PlayerService.pendingTask != null) {
            PlayerService.pendingTask = null;
        }
        if (service.prepareTimer != null) {
            service.prepareTimer.cancel();
            service.prepareTimer = null;
        }
        // A prepare that failed goes the way of the player's I/O errors: retried, then skipped.
        if (result) {
            service.onError(PlayerService.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Boolean doInBackground(
            final String... params) {
    	return prepareInBackground(params);
    }

    @Override
    protected void onCancelled() {
        resetPreparation();
    }

    /**
     * Not calling super keeps the framework from also running the no-argument onCancelled, so
     * resetPreparation runs once per cancellation.
     */
    @Override
    protected void onCancelled(final Boolean cancelled) {
        handleCancelled(cancelled);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final Boolean result) {
        onPrepareFinished(result);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        if (service.retryCount < 2) {
            // start 5 second timer and cancel prepare task if not finished
            service.prepareTimer = new Timer();
            final PrepareTimeoutTask timerTask = new PrepareTimeoutTask(this);
            service.prepareTimer.schedule(timerTask, 5000L);
        }
    }
}
