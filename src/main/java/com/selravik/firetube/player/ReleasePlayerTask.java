/*
 * Releases the shared MediaPlayer on a background thread, then clears PlayerService.stopTask on
 * the main thread once done. The null left in mediaPlayer is what PlaybackActionReceiver checks to
 * tell that no player exists.
 */
package com.selravik.firetube.player;

import android.os.AsyncTask;

class ReleasePlayerTask extends AsyncTask<String, Void, String> {

    final PlayerService service;

    ReleasePlayerTask(final PlayerService service) {
        super();
        this.service = service;
    }

    /**
     * Detaches all listeners from the shared media player, then resets and
     * releases it.
     *
     * @return always null
     */
    protected synchronized String releasePlayer(final String... unused) {

        // A null player makes the task do nothing apart from clearing stopTask.
        if (PlayerService.mediaPlayer != null) {

            // Listeners are detached first so no callback reaches the service during reset and
            // release.
            PlayerService.mediaPlayer.setOnPreparedListener(null);
            PlayerService.mediaPlayer.setOnCompletionListener(null);
            PlayerService.mediaPlayer.setOnVideoSizeChangedListener(null);
            PlayerService.mediaPlayer.setOnErrorListener(null);
            PlayerService.mediaPlayer.setOnBufferingUpdateListener(null);
            PlayerService.mediaPlayer.setOnInfoListener(null);
            // reset returns the player to its idle state before release; after release the object
            // cannot be used again, hence the null.
            PlayerService.mediaPlayer.reset();
            PlayerService.mediaPlayer.release();
            PlayerService.mediaPlayer = null;
        }

        return null;
    }

    protected void onReleased(final String result) {
        if (PlayerService.stopTask != null) {
            PlayerService.stopTask = null;
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(final String... params) {

        return releasePlayer(params);

    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(final String result) {
        onReleased(result);
    }
}
