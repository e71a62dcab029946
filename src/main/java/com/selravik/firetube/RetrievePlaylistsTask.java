/*
 * Registers the signed-in account with the backend and then loads its playlists. doInBackground
 * posts the email, parses the playlist JSON, writes MainActivity.accountName, drawerPlaylists and
 * userPlaylists, and returns a status string. onPostExecute then runs on the UI thread and either
 * shows the titles in the drawer or shows an error toast and switches the drawer to "problem"
 * mode.
 */
package com.selravik.firetube;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selravik.firetube.savebar.JsonRequest;

class RetrievePlaylistsTask extends AsyncTask<String, Integer, String> {
    final MainActivity activity;

    RetrievePlaylistsTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Possible results: "update" on success, "storeUserError" or "getPlaylistsError" when a
     * response's result field is not 1, "runtime" for any RuntimeException (such as an empty
     * params array), and "results" for a JSONException.
     */
    protected String retrieveUserAndPlaylists(String... params) {
        String result = "results";
        try {
            // params[0] must be the account email; it stays in the shared static even when a later
            // request fails.
            MainActivity.accountName = params[0];
            JsonRequest jsonRequest = new JsonRequest();
            List<NameValuePair> userParams = new ArrayList<>();
            userParams.add(new BasicNameValuePair("email", MainActivity.accountName));
            // canSignIn chooses which of two store-user endpoints receives the email; both are
            // read for an integer "result".
            JSONObject storeResponse = MainActivity.canSignIn(this.activity.getApplicationContext())
                    ? jsonRequest.request("https://backend.example/firetube/androidPHP/store_user_paid.php", "POST", userParams)
                    : jsonRequest.request("https://backend.example/firetube/androidPHP/store_user_free.php", "POST", userParams);
            if (storeResponse.getInt("result") == 1) {
                ArrayList<Playlist> playlists = new ArrayList<>();
                Log.i("RetrieveUserAndPlaylistsTask 1", "success");
                List<NameValuePair> playlistParams = new ArrayList<>();
                playlistParams.add(new BasicNameValuePair("email", MainActivity.accountName));
                JSONObject playlistResponse = jsonRequest.request("https://backend.example/firetube/androidPHP/get_playlists.php", "POST",
                        playlistParams);
                if (playlistResponse.getInt("result") == 1) {
                    JSONArray playlistArray = playlistResponse.getJSONArray("playlist");
                    String[] playlistTitles = new String[playlistArray.length()];
                    // Titles and Playlist objects are filled in the same order, so
                    // drawerPlaylists[i] always names userPlaylists.get(i). Each playlist's tracks
                    // sit under the key "0".
                    for (int i = 0; i < playlistArray.length(); i++) {
                        JSONObject playlistObject = playlistArray.getJSONObject(i);
                        int playlistId = playlistObject.getInt("id");
                        String playlistTitle = playlistObject.getString("title");
                        JSONArray trackArray = playlistObject.getJSONArray("0");
                        ArrayList<TrackItem> tracks = new ArrayList<>();
                        for (int j = 0; j < trackArray.length(); j++) {
                            JSONObject trackObject = trackArray.getJSONObject(j);
                            int track = trackObject.getInt("track");
                            String trackTitle = trackObject.getString("title");
                            String videoId = trackObject.getString("yid");
                            int playCount = trackObject.getInt("play_count");
                            // The JSON "yid" becomes the TrackItem id, and this four-argument
                            // constructor takes the title before the id.
                            tracks.add(new TrackItem(track, trackTitle, videoId, playCount));
                        }
                        playlists.add(new Playlist(playlistId, playlistTitle, tracks));
                        playlistTitles[i] = playlistTitle;
                    }
                    // The shared fields are replaced only after every playlist parses, so a JSON
                    // failure partway leaves the old lists in place. An empty "playlist" array
                    // still returns "update", with empty lists.
                    MainActivity.drawerPlaylists = playlistTitles;
                    MainActivity.userPlaylists = playlists;
                    return "update";
                }
                Log.i("RetrieveUserAndPlaylistsTask2", "fail");
                result = "getPlaylistsError";
            } else {
                Log.i("RetrieveUserAndPlaylistsTask1", "fail");
                result = "storeUserError";
            }
        } catch (JSONException e) {
            // a malformed response leaves the result as "results"
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = "runtime";
        }
        return result;
    }

    protected void handleResult(String result) {
        if (result.equals("update")) {
            this.activity.showPlaylists(MainActivity.drawerPlaylists);
            return;
        }
        Toast.makeText(this.activity.getApplicationContext(), R.string.error_retrieving_playlists, Toast.LENGTH_SHORT).show();
        this.activity.showDrawerMode("problem");
    }

    @Override
    protected String doInBackground(String... params) {
        return retrieveUserAndPlaylists(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }
}
