/*
 * Fetches up to 20 videos related to owner.video from the YouTube GData feed in the background and
 * appends one TrackItem per entry to owner.queue. On success, showResult hands owner.queue to
 * MainActivity.setVideos on the UI thread. The owner supplies the video, the queue and readStream.
 */
package com.selravik.firetube.related;

import android.net.Uri;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RelatedLoader extends AsyncTask {
    final VideoPlaybackQueue owner;

    RelatedLoader(VideoPlaybackQueue owner) {
        super();
        this.owner = owner;
    }

    protected String fetch(String... params) {
        // The preset value is returned for protocol and I/O errors, "results" for JSON errors, and
        // null for success.
        String result = "connection";
        try {
            HttpClient client = new DefaultHttpClient();
            // The video id is URL-encoded before it goes into the request path.
            String encodedQuery =URLEncoder.encode(this.owner.video.getId(), "utf-8");
            HttpGet get = new HttpGet("http://gdata.youtube.com/feeds/api/videos/" + encodedQuery + "/related?v=2&max-results=20&alt=jsonc");
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
            HttpResponse response = client.execute(get);
            String jString = this.owner.readStream(response.getEntity().getContent());
            JSONObject returnObject = new JSONObject(jString);
            JSONArray entries = returnObject.getJSONObject("data").getJSONArray("items");
            // A malformed entry ends the whole loop through the outer catch, which returns
            // "results". Tracks appended before it stay in owner.queue, but setVideos is not
            // called.
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String playerURI;
                try {
                    playerURI = entry.getJSONObject("player").getString(
                            "mobile");
                } catch (JSONException e) {
                    playerURI = entry.getJSONObject("player").getString(
                            "default");
                }
                Uri uri = Uri.parse(playerURI);
                String id = uri.getQueryParameter("v");
                String thumbnailURI = entry.getJSONObject("thumbnail")
                        .getString("hqDefault");
                String duration = entry.getString("duration");
                int time = Integer.parseInt(duration);
                // Seconds become m:ss; for example, 185 becomes "3:05".
                duration = String.format(Locale.getDefault(), "%d:%02d",
                        time / 60, time % 60);

                String title = entry.getString("title");
                String desc = entry.getString("description");
                // Appends to whatever owner.queue already holds rather than replacing it.
                owner.queue.add(new TrackItem(title, id, thumbnailURI, duration, desc));

            }
        } catch (ClientProtocolException e) {
            Log.e("Feck", "1");
            return result;
        } catch (IOException e) {
            return result;
        } catch (JSONException e) {
            return "results";
        }
        return null;
    }

    /**
     * "results" and "connection" are only logged; null, and any other value, passes owner.queue to
     * MainActivity.
     */
    protected void showResult(String result) {
        if (result == "results") {
            Log.i("Json Error", "YouTubeSearchRelated");
        } else if (result == "connection") {
            Log.i("IOException", "YouTubeSearchRelated");
        } else {
            try {
                Log.i("related videos done", "1");
                MainActivity.setVideos(owner.queue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds only when execute is given a String array.
		return fetch((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String)result);
	}
}
