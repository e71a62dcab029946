/*
 * Fetches the videos of one playlist on a background thread, 50 per request, and appends a
 * TrackItem for each to the loader's list. When more items remain, it stores the next page token,
 * and the result handler starts a fresh task for the next page, so pages load one after another.
 * After the last page the whole list goes to PlaylistSaver, under the playlist's title and the
 * current account name. A connection or JSON failure on any page is only logged, and nothing is
 * saved.
 */
package com.selravik.firetube.related;

import android.os.AsyncTask;
import android.util.Log;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.savebar.tasks.PlaylistSaver;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlaylistItemsTask extends AsyncTask {

    final PlaylistVideoLoader owner;

    PlaylistItemsTask(PlaylistVideoLoader owner) {
        this.owner = owner;
    }

    protected String fetchPlaylistItems(String... params){
        try {
            String id;

            id = URLEncoder.encode(owner.playlistId, "utf-8");

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(
                    "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId="
                            + id
                            + "&key=YOUR_API_KEY&pageToken="
                            + owner.pageToken + "&maxResults=50");
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
            HttpResponse response = httpclient.execute(httpget);
            String responseBody = owner.readStream(response.getEntity()
                    .getContent());

            JSONObject jsonObj = new JSONObject(responseBody);

            JSONArray videos = jsonObj.getJSONArray("items");
            // Each item's title and videoId come from snippet and snippet.resourceId; a missing
            // key throws JSONException and ends the whole import with "results".
            for (int j = 0; j < videos.length(); j++) {
                Log.i(String.valueOf(videos.length()), String.valueOf(j));
                JSONObject video = videos.getJSONObject(j);

                JSONObject snippetObj = video.getJSONObject("snippet");
                String title = snippetObj.getString("title");
                JSONObject resourceId = snippetObj.getJSONObject("resourceId");
                String trackId = resourceId.getString("videoId");
                // The number is the position in the whole playlist, so it goes on across pages.
                owner.videos.add(new TrackItem(owner.videos.size() + 1, title, trackId, 0));
            }

            JSONObject pageInfo = jsonObj.getJSONObject("pageInfo");
            String totalResults = pageInfo.getString("totalResults");
            // Paging goes on while the pages fetched so far may fall short of the total: with
            // totalResults 120, pages 1 and 2 (50 and 100) continue and page 3 (150) ends.
            if (owner.page * 50 < Integer.parseInt(totalResults)) {
                // The token must be stored before returning, because the next task reads
                // owner.pageToken to build its URL.
                owner.pageToken = jsonObj.getString("nextPageToken");
                return "nextPage";
            }

        } catch (ClientProtocolException e1) {
            // This catch must stay before IOException, its superclass. It fails as a connection
            // error does, so no partial playlist is saved.
            Log.e("Feck", "1");
            return "connection";

        } catch (IOException e1) {
            return "connection";


        } catch (JSONException e) {
            return "results";

        }

        // Null marks the last page; onPlaylistItemsResult treats any result other than the three
        // tags as success.
        return null;
    }

    protected void onPlaylistItemsResult(String result) {

        if (result == "results") {
            Log.i("Json Error", "importPlaylists");
        } else if (result == "connection") {
            Log.i("IOException", "importPlaylists");
        } else if (result == "nextPage") {

            // page is raised here on the UI thread before the next task runs, so that task's page
            // * 50 check counts this page.
            owner.page++;
            new PlaylistItemsTask(owner).execute(new String[0]);

        } else {
            Log.i("success", "importPlaylists");

            // Runs once per playlist, after every page has been appended to owner.videos.
            PlaylistSaver task = new PlaylistSaver(owner.context,
                    MainActivity.getAccountName(), owner.title, "0",
                    owner.videos);
            task.execute();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPlaylistItems((String[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPlaylistItemsResult((String)result);
    }

}
