/*
 * Lists a channel's playlists page by page through the playlists endpoint, collects their titles
 * and ids into the importer, then shows a multi-choice dialog of all titles. Each page runs as a
 * new task that reads the importer's pageToken and page, and the result handler starts the next
 * one until no page remains. The dialog's selection and OK listeners share one index list, so OK
 * imports the checked rows through PlaylistVideoLoader. Errors are only logged, and a page with no
 * items shows a toast instead of the dialog.
 */
package com.selravik.firetube.related;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selravik.firetube.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlaylistsTask extends AsyncTask {

    final PlaylistImporter owner;

    PlaylistsTask(PlaylistImporter importer) {
        this.owner = importer;
    }

    protected String fetchPlaylists(String... params) {


        try {

            // channelId must already be set, either by the caller or by ChannelIdTask.
            String id = URLEncoder.encode(owner.channelId, "utf-8");
            HttpClient httpclient = new DefaultHttpClient();

            HttpGet httpget = new HttpGet(
                    "https://www.googleapis.com/youtube/v3/playlists?part=snippet&channelId="
                            + id
                            + "&key=YOUR_API_KEY&pageToken="
                            + owner.pageToken + "&maxResults=50");
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
            HttpResponse response = httpclient.execute(httpget);
            String responseBody = owner.readStream(response.getEntity()
                    .getContent());

            JSONObject jsonObj = new JSONObject(responseBody);

            JSONArray playlists = jsonObj.getJSONArray("items");
            // Any page with zero items, not only the first, ends the import here with the toast.
            if(playlists.length() == 0){
                return "noPlaylists";
            }

            for (int i = 0; i <  playlists.length(); i++) {
                JSONObject playlist = playlists.getJSONObject(i);
                // The id and title are added in the same iteration, which keeps the two lists
                // aligned by index.
                String playlistId = playlist.getString("id");
                owner.playlistIds.add(playlistId);
                JSONObject snippetObj = playlist.getJSONObject("snippet");
                String title = snippetObj.getString("title");
                owner.playlistTitles.add(title);

            }

            JSONObject pageInfo = jsonObj.getJSONObject("pageInfo");
            String totalResults = pageInfo.getString("totalResults");
            Log.i("totalResults", totalResults);
            // With totalResults 120, pages 1 and 2 (50 and 100) fetch more and page 3 (150) stops.
            if(owner.page * 50 < Integer.parseInt(totalResults)){

                // Stored before returning, so the next task, built in onPlaylistsResult, requests
                // the following page.
                owner.pageToken = jsonObj.getString("nextPageToken");
                return "nextPage";
            }

        } catch (ClientProtocolException e1) {
            Log.e("Feck", "1");
            return "connection";

        } catch (IOException e1) {
            return "connection";


        } catch (JSONException e) {
            return "results";

        }
        return null;

    }

    protected void onPlaylistsResult(String result) {

        if (result == "results") {
            Log.i("Json Error", "GetYouTubeUserPlaylists");
        } else if (result == "connection") {
            Log.i("IOException", "GetYouTubeUserPlaylists");
        } else if (("noPlaylists").equals(result)){
            Toast.makeText(owner.context, R.string.no_user_playlists,
                    Toast.LENGTH_LONG).show();
        } else if(result == "nextPage"){
            owner.page++;
            new PlaylistsTask(owner).execute(new String[0]);
        }else {
            Log.i("success", "GetYouTubeUserPlaylists");

            // Starts empty for each dialog; PlaylistSelectionListener fills it and
            // PlaylistConfirmListener reads it.
            List playlistIndexList = new ArrayList();
            // The lists are copied to arrays because the dialog takes a CharSequence array, and
            // PlaylistConfirmListener reads titles and ids from these arrays by the checked index.
            owner.titleArray = new String[owner.playlistTitles.size()];
            owner.titleArray = (String[])owner.playlistTitles.toArray(owner.titleArray);
            owner.idArray = new String[owner.playlistIds.size()];
            owner.idArray = (String[])owner.playlistIds.toArray(owner.idArray);

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
            // Passing null for the checked items shows every playlist unchecked.
            builder.setTitle(R.string.import_playlists).
                    setMultiChoiceItems(owner.titleArray, null,
                            new PlaylistSelectionListener(this, playlistIndexList)).
                    setPositiveButton("OK", new PlaylistConfirmListener(this, playlistIndexList))
                    .setNegativeButton("Cancel",
                            new CancelListener(this));
            builder.show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPlaylists((String[]) params);
    }
    @Override
    protected void onPostExecute(Object result) {
        onPlaylistsResult((String) result);
    }
}
