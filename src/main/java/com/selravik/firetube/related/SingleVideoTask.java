/*
 * Fetches details for one video from the gdata videos feed in JSON-C form on a background thread.
 * It builds a TrackItem with title, cover, formatted duration and description, and adds it to the
 * loader's list. On a null result the UI-thread handler passes that list to
 * MainActivity.playVideoList; an IOException or JSONException is logged and nothing plays.
 */
package com.selravik.firetube.related;

import android.os.AsyncTask;
import android.util.Log;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.TrackItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

class SingleVideoTask extends AsyncTask {

    final SingleVideoLoader owner;

    SingleVideoTask(SingleVideoLoader owner) {
        this.owner = owner;
    }
    protected String fetchVideoInfo(String... params){
        try {

            HttpClient httpclient = new DefaultHttpClient();
            String videoId;

            // This encoded id is also the id stored in the TrackItem.
            videoId = URLEncoder.encode(owner.videoId, "utf-8");
            HttpGet httpget = new HttpGet(
                    "https://gdata.youtube.com/feeds/api/videos/" + videoId
                            + "?v=2&alt=jsonc");
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
            HttpResponse response = httpclient.execute(httpget);
            String responseBody = owner.readStream(response.getEntity()
                    .getContent());

            JSONObject jsonObj = new JSONObject(responseBody);
            JSONObject video = null;

            // Kept in its own try, so that a missing data key does not reach the outer
            // JSONException handler and its "results" tag.
            try {
                video = jsonObj.getJSONObject("data");
            } catch (JSONException je){
                // without "data" the video is skipped
            }

            if(video != null) {

                // Once data is present, a missing thumbnail, title, duration or description key
                // still throws and gives "results".
                JSONObject thumbnail = video.getJSONObject("thumbnail");
                String cover = thumbnail.getString("hqDefault");
                String title = video.getString("title");
                String duration = video.getString("duration");
                String description = video.getString("description");

                // The duration is split as seconds into minutes and padded seconds: 245 gives
                // "4:05" and 3725 gives "62:05".
                int dur = Integer.parseInt(duration);
                String formattedDur = String.format(Locale.getDefault(), "%d:%02d", dur / 60, dur % 60);


                owner.videos.add(new TrackItem(title, videoId, cover, formattedDur, description));
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("Feck", "1");

        } catch (IOException e) {
            e.printStackTrace();
            return "connection";


        } catch (JSONException e) {
            e.printStackTrace();
            return "results";

        }

        // Null also follows a skipped video, so an empty list still reaches playVideoList.
        return null;
    }

    protected void onVideoInfoResult(String result) {

        if (result == "results") {
            Log.i("Json Error", "YouTubePlaylistInfo");
        } else if (result == "connection") {
            Log.i("IOException", "YouTubePlaylistInfo");
        } else {
            try {
                // Any exception from playVideoList is printed and dropped here, so it does not
                // propagate out of onPostExecute.
                MainActivity.playVideoList(owner.videos, owner.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchVideoInfo((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onVideoInfoResult((String)result);
    }

}
