/*
 * Fills in details for every track in the loader's list on a background thread, then replaces
 * MainActivity's list and current index with the result. Tracks that already have detail data are
 * copied as they are; the others are fetched one by one from the gdata feed through one shared
 * HttpClient. A connection failure keeps the original track. A response without "data" drops the
 * track and, if it came before the current track, counts it so the current index can be shifted
 * back.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

class VideoInfoTask extends AsyncTask {

    final VideoInfoLoader owner;

    VideoInfoTask(VideoInfoLoader owner) {
        this.owner = owner;
    }
    protected String loadVideos(String... params){
        try {

            HttpClient httpclient = new DefaultHttpClient();

            // Reset so that the scan starts at the first track; the counter lives on the loader,
            // and the failure check compares it with trackIndex.
            owner.index = 0;
            while (owner.index < owner.videos.size()) {

                // A non-null getDetailOne() is taken as already loaded, and such tracks skip the
                // network.
                if(((TrackItem)owner.videos.get(owner.index)).getDetailOne() != null) {
                    owner.results.add((TrackItem)owner.videos.get(owner.index));
                }else{
                    try {
                        String videoId = URLEncoder.encode(
                                ((TrackItem)owner.videos.get(owner.index)).getId(), "utf-8");
                        HttpGet httpget = new HttpGet(
                                "https://gdata.youtube.com/feeds/api/videos/" + videoId
                                        + "?v=2&alt=jsonc");
                        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
                        HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
                        HttpResponse response = httpclient.execute(httpget);
                        String responseBody = owner.readStream(response.getEntity()
                                .getContent());

                        JSONObject result = new JSONObject(responseBody);
                        JSONObject data = null;

                        try {
                            data = result.getJSONObject("data");
                        } catch (JSONException e){
                            // Only drops before the current track shift it; if the current track
                            // itself is dropped, its index then lands on the next kept track.
                            if(owner.trackIndex > owner.index) {
                                owner.failures++;
                            }
                        }

                        if(data != null) {
                            JSONObject thumbnail = data.getJSONObject("thumbnail");
                            String cover = thumbnail.getString("hqDefault");
                            String title = data.getString("title");
                            String duration = data.getString("duration");
                            String description = data.getString("description");
                            int dur = Integer.parseInt(duration);
                            String formattedDur = String.format(Locale.getDefault(), "%d:%02d", dur / 60, dur % 60);


                            owner.results.add(
                                    new TrackItem(title, videoId, cover, formattedDur, description));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        owner.results.add((TrackItem)owner.videos.get(owner.index));
                    }
                }

                owner.index++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return "results";
        }

        return null;

    }
    /**
     * Runs on the UI thread; any result other than "results" counts as success, and exceptions
     * from MainActivity are printed and dropped.
     */
    protected void onLoaded(String result){

        if (result == "results") {
            Log.i("Json Error", "YouTubePlaylistInfo");
        }else{
            try {
                Log.i("create playlist done", String.valueOf(owner.trackIndex));
                // For example, with trackIndex 5 and two earlier tracks dropped, the index becomes 3.
                MainActivity.setCurrentTrackIndex(owner.trackIndex - owner.failures);
                MainActivity.setVideos(owner.results);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

	@Override
	protected Object doInBackground(Object[] params) {
		return loadVideos((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoaded((String)result);
	}

}
