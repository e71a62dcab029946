/*
 * Turns the service's broadcast actions into PlayerService calls. Next and previous load the
 * chosen track from position 0, and play/pause stops a load, toggles the player, or resumes
 * playback. Hide stops playback and leaves the foreground with its notification removed. Any
 * exception inside is printed, so no failure leaves onReceive.
 */
package com.selravik.firetube.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selravik.firetube.TrackItem;

class PlaybackActionReceiver extends BroadcastReceiver {

    final PlayerService service;

    PlaybackActionReceiver(final PlayerService service) {
        super();
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final String action = intent.getAction();
            if ("com.selravik.firetube.player.PlayerService.NEXT_TRACK".equals(action)) {
                final TrackItem track = service.nextTrack();
                // A null track from nextTrack leaves playback as it is.
                if (track != null) {
                    service.resetAndLoad(track, 0);
                }
            } else if ("com.selravik.firetube.player.PlayerService.PREV_TRACK".equals(action)) {
                final TrackItem track = service.previousTrack();
                if (track != null) {
                    service.resetAndLoad(track, 0);
                }
            } else if ("com.selravik.firetube.player.PlayerService.PLAY_PAUSE_TRACK".equals(action)) {
                // While a track is still loading, the button stops the load rather than pausing.
                if (service.loading) {
                    service.stopPlayback();
                } else if (PlayerService.mediaPlayer!=null) {
                    if (PlayerService.mediaPlayer.isPlaying()) {
                        service.pausePlayback();
                    } else {
                        service.startPlayback();
                    }
                } else {
                	// With no player at all (ReleasePlayerTask sets it to null after release), the
                	// current track is loaded again at the saved resumePosition with the flag set
                	// to true.
                	service.loadTrack(service.currentTrack(),PlayerService.resumePosition,true);
                }
                service.showNotification();
            } else if ("com.selravik.firetube.player.PlayerService.HIDE_PLAYER".equals(action)) {
                service.stopPlayback();
                service.stopForeground(true);
            } else {
                Log.i("Action not recognized: ", action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
