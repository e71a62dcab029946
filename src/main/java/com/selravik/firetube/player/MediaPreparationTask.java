/*
 * Prepares one track for playback in AsyncTask's three steps. onPreExecute stops the current
 * player, marks the service as loading and shows the buffering state. doInBackground chooses a
 * URI: the cached file named by the track id, or otherwise a stream link from
 * YoutubeStreamExtractor. onPostExecute builds a new shared MediaPlayer, may route the stream
 * through a caching StreamProxy, sets the data source and calls startPlayer. A null URI either
 * stops playback with a no-internet message or reloads the track, up to three times. All state
 * lives in service fields and in static fields of PlayerService and PlayerFragment.
 */
package com.selravik.firetube.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.cache.StreamProxy;
import com.selravik.firetube.player.utilities.NetworkUtils;
import com.selravik.firetube.player.utilities.YoutubeStreamExtractor;

import java.io.File;

class MediaPreparationTask extends AsyncTask<TrackItem, Integer, Uri> {
    final PlayerService service;
    SurfaceHolder surfaceHolder = null;
    int startPosition;
    /**
     * Returned by MediaInfoListener.onInfo as its handled result.
     */
    boolean returnInfo;

    public MediaPreparationTask(PlayerService service, SurfaceHolder holder, int position, boolean play) {
        this.service = service;
        surfaceHolder = holder;
        startPosition = position;
        returnInfo = play;
    }

    protected Uri doInBackground(TrackItem... trackItems) {


        // Only the first argument is read.
        String id = trackItems[0].getId();

        Log.i("doInBackground", "get streaming uris for " + service.currentTrack().getTitle() + service.retryCount);
        String uristring = null;
        Uri uri = null;
        String path = service.getApplicationContext().getCacheDir() + "/" + service.currentTrack().getId();
        // Reset on every run, so a network fetch never keeps the cached flag from an earlier
        // track.
        service.playingFromCache = false;

        // An errorCount of 2 or more skips the cached file and falls back to the network. For
        // example, with errorCount 0 and the file present, the track plays from the cache.
        if (new File(path).exists() && service.errorCount < 2) {
            Log.i("doInBackground", "file exists");
            service.playingFromCache = true;
            uri = Uri.parse(path);

        } else if (service.isNetworkConnected()) {

            try {
                uristring = getStreamLink(id);
                int count = 0;
                // A null link is requested again up to three more times (count 0, 1, 2), so there
                // are at most four calls when no exception occurs.
                while (uristring == null && count < 3) {
                    uristring = getStreamLink(id);
                    Log.i("Retry number:", String.valueOf(count));
                    count = count + 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception inside the loop gets exactly one more attempt; if that attempt also
                // throws, uristring stays null.
                try {
                    uristring = getStreamLink(id);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {

                if (uristring != null) {
                    uri = Uri.parse(uristring);

                } else {
                    Log.i("No videos found", "no videos found");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.w("Couldn't get stream URI for ", id);
            }
        } else {
            // With neither a cache file nor a network, the null URI and alertShown make
            // onPostExecute show the no-internet toast and stop.
            service.alertShown = true;
        }

        return uri;
    }

    /**
     * Unless the user has chosen a quality (qualitySet), highQuality follows the connection: Wi-Fi
     * or a fast connection means high. After one or more errors, only the alternative high-quality
     * link is tried, and highQuality is set if it is found. Otherwise the main link for the chosen
     * quality is tried first, then that quality's alternative. A null result means no link was
     * found.
     */
    public String getStreamLink(String id) {

        String link;
        if (!service.qualitySet) {
            if (NetworkUtils.isWifiConnected(service.getApplicationContext()) || NetworkUtils.isFastConnection(service.getApplicationContext())) {
                service.highQuality = true;
            } else {
                service.highQuality = false;
            }
        }

        Log.i("decoder test ", String.valueOf(service.errorCount));
        if (service.errorCount >= 1) {

            link = YoutubeStreamExtractor.getAlternativeHighQualityLink(service.getApplicationContext(), id);
            if (link != null) {

                service.highQuality = true;
            }

        } else {
            if (service.highQuality) {
                link = YoutubeStreamExtractor.getHighQualityLink(service.getApplicationContext(), id);
                if (link == null) {
                    Log.i(PlayerService.TAG, "getting alternative high quality link");
                    link = YoutubeStreamExtractor.getAlternativeHighQualityLink(service.getApplicationContext(), id);
                }
            } else {
                link = YoutubeStreamExtractor.getLowQualityLink(service.getApplicationContext(), id);
                if (link == null) {

                    Log.i(PlayerService.TAG, "getting alternative low quality link");
                    link = YoutubeStreamExtractor.getAlternativeLowQualityLink(service.getApplicationContext(), id);
                }
            }

        }

        return link;
    }


    @Override
    protected void onPostExecute(Uri uri) {

        /** Starting the video player **/
        super.onPostExecute(uri);
        Log.i("postexecute called", "postexecute called called");

        if (uri != null) {
            // A new player is built for every prepared URI; onPreExecute has already asked the
            // service to stop the previous one.
            PlayerService.mediaPlayer = new MediaPlayer();
            PlayerService.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                // The video surface is attached only when the UI is visible and video mode is on;
                // otherwise no display is set.
                if (service.uiVisible && service.videoMode) {    //hide the cover
                    PlayerFragment.songArtwork.setVisibility(View.GONE);
                    PlayerFragment.modeButton.setImageResource(R.drawable.video_mode_red);
                    PlayerService.mediaPlayer.setDisplay(PlayerFragment.surfaceHolder);   //sets media surface view
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The button shows the source: black for the cache, red for high quality, gray for low
            // quality.
            if (service.playingFromCache) {
                PlayerFragment.qualityButton.setImageResource(R.drawable.quality_black);
            } else {
                if (service.highQuality) {
                    PlayerFragment.qualityButton.setImageResource(R.drawable.quality_red);    //change buttons
                } else {
                    PlayerFragment.qualityButton.setImageResource(R.drawable.quality_gray);
                }
            }

            try {

                Log.i("cacheSize", PlayerService.cacheSize);
                // The stream goes through StreamProxy only on the first or second try, when it is
                // not already from the cache, when cacheSize (a string parsed as an int) is not
                // "0" and when caching is on. The proxy's local URI replaces the stream URI. If
                // proxy setup throws, the original URI is used.
                if (service.retryCount <= 1 && !service.playingFromCache && !"0".equals(PlayerService.cacheSize) && service.cacheEnabled) {
                    try {
                        service.streamProxy = new StreamProxy();

                        uri = Uri.parse(service.streamProxy.startProxy(uri.toString(), service.currentTrack().getId(), Integer.parseInt(PlayerService.cacheSize), 1000, service.getApplicationContext(), false, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Log.i("setdatasource", uri.toString());
                    PlayerService.mediaPlayer.setDataSource(service.getApplicationContext(), uri);
                    startPlayer();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while setting the data source or starting the player is passed
                    // to retryPlayback.
                    service.retryPlayback();
                }

            } catch (Exception e) {
                e.printStackTrace();

                // An outer failure retries when playing from the cache. When streaming, it hides
                // the indicator, shows a failure toast and reports completion to the service.
                if (service.playingFromCache) {
                    service.retryPlayback();

                } else {
                    PlayerFragment.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(service.getApplicationContext(), R.string.video_getting_failed, Toast.LENGTH_SHORT).show();
                    Log.i("on error 2", "player service");
                    service.onCompletion(PlayerService.mediaPlayer);

                }            }
        } else {
            Log.i("on error 3", "player service");

            // alertShown, set by doInBackground, marks the case with neither a cache file nor a
            // network.
            if (service.alertShown && !service.playingFromCache) {
                Toast.makeText(service.getApplicationContext(), R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                service.alertShown = false;
                service.stopPlayback();
            } else {
                // Otherwise the fetch failed, and the track reloads up to three times as
                // errorCount goes 0→1→2→3. From 1 on, getStreamLink uses the alternative
                // high-quality link, and from 2 on the cache file is bypassed. A fourth null
                // result gives up with a toast and onCompletion.
                if (service.errorCount < 3) {
                    service.errorCount++;
                    Log.i("try again", String.valueOf(service.errorCount));

                    try {

                        service.stopPlayerAsync();
                        try {
                            service.loadTrack(service.currentTrack(), PlayerService.resumePosition, false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.i("on error 3 end", "player service");
                    PlayerFragment.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(service.getApplicationContext(), R.string.video_getting_failed, Toast.LENGTH_SHORT).show();

                    service.onCompletion(PlayerService.mediaPlayer);


                }
            }
        }
    }

    /**
     * Runs on the main thread before the fetch. Setting loading to true and prepared to false
     * makes ServiceControlImpl's position reads and SeekTask use stored values instead of the
     * player until preparation finishes.
     */
    protected void onPreExecute() {
        super.onPreExecute();

        service.loading = true;
        service.prepared = false;
        PlayerFragment.showStop();
        Log.i("PreExecute called", "PreExecute called");
        service.stopPlayerAsync();
        PlayerFragment.progressBar.setVisibility(View.VISIBLE);

        // RemoteControlClient exists from API 14, so the media notification update and the
        // buffering state are applied only on API 14 and later.
        if (Build.VERSION.SDK_INT >= 14) {
            service.updateMediaNotification(true);
            if (service.remoteControl != null) {
                service.remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_BUFFERING);
            }
        }
        if (PlayerService.notificationShown) {
            service.showNotification();
        }
    }


    /**
     * Ends the loading state and sets the play or pause button according to whether the player is
     * actually running; called when buffering ends and after seeks.
     */
    protected void hideBufferDialog() {
        Log.i("close buffer dialog", " player service");

        if (PlayerFragment.progressBar.getVisibility() == View.VISIBLE) {
            PlayerFragment.progressBar.setVisibility(View.INVISIBLE);
        }
        service.loading = false;
        if (PlayerService.mediaPlayer != null) {
            if (PlayerService.mediaPlayer.isPlaying()) {
                PlayerFragment.showPause();
            } else {
                PlayerFragment.showPlay();
            }
        }
    }

    /**
     * Setting loading also stops SeekCompleteListener's delayed hide from clearing the indicator.
     */
    protected void showBufferDialog() {
        Log.i("openBufferDialog", " player service");
        if (PlayerFragment.progressBar.getVisibility() == View.INVISIBLE) {
            PlayerFragment.progressBar.setVisibility(View.VISIBLE);
        }  //show loading indicator

        service.loading = true;
        PlayerFragment.showStop();
    }


    /**
     * Registers the service and per-task listeners, then runs PreparePlayerTask on the serial
     * executor and keeps its handle in pendingTask. The serial executor queues it behind the app's
     * other serially executed AsyncTasks.
     */
    public void startPlayer() {

        try {
            /** set listeners for media player **/

            PlayerService.mediaPlayer.setOnVideoSizeChangedListener(service);
            PlayerService.mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            PlayerService.mediaPlayer.setOnCompletionListener(service);
            PlayerService.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            PlayerService.mediaPlayer.setOnInfoListener(new MediaInfoListener(this));
            PlayerService.mediaPlayer.setOnErrorListener(service);

            PlayerService.pendingTask = new PreparePlayerTask(service).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);

            PlayerService.mediaPlayer.setOnPreparedListener(service);
            Log.i("Preparing", "preparing");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
