/*
 * Deletes a playlist for a PlaylistDeleter off the UI thread, then refreshes the navigation
 * drawer. onPreExecute shows a progress dialog and sets a default error message. doInBackground
 * posts the delete and, on success, reloads every playlist of the user into MainActivity.
 * onPostExecute dismisses the dialog and either rebuilds the drawer or toasts the error. The
 * background step reports its outcome as a string, and only "update" counts as success.
 */
package com.selravik.firetube.savebar.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.savebar.EffectDialog;
import com.selravik.firetube.savebar.JsonRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeletePlaylistTask extends AsyncTask<String, Void, String> {
	final PlaylistDeleter owner;
	
	DeletePlaylistTask(PlaylistDeleter owner) {
		this.owner = owner;
	}
	
	@Override
	protected String doInBackground(String... playlists) {
		String result;
		
		try {
			JSONObject json;
			JsonRequest jsonParser = new JsonRequest();	
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("name", owner.name));
			params.add(new BasicNameValuePair("playlistID", owner.playlistId));
			json = jsonParser.request(owner.deleteUrl, "POST", params);
			// If the request failed, request returned null and this call throws a
			// NullPointerException, which the RuntimeException handler turns into "runtime" with
			// the default error message.
			Log.i("json return 1", json.toString());
			
			// getPlaylistsAndTracksFromUser
			// -----------------------------------------------------------------------
			if (json.getInt("result") == 1) {
				// Reached only when the delete returns result 1; any other result puts the
				// server's "tooltip" in place of the default error.
				List<Playlist> userPlaylists = new ArrayList<Playlist>();
				
				Log.i("RetrieveUserAndPlaylistsTask 1", "success");
				
				// NOTE: json returns an array called "playlist"

				// Get all playlist data
				params = new ArrayList<NameValuePair>();
				// The reload is keyed by the user's email, not by the deleted playlist.
				params.add(new BasicNameValuePair("email", owner.email));
				
				json = jsonParser.request(owner.playlistsUrl, "POST", params);
				Log.i("json return 2", String.valueOf(json.getInt("result")));
				if (json.getInt("result") == 1) {
					
					JSONArray jsonArray = json.getJSONArray("playlist");
					// drawerPlaylists holds the playlist titles in server order, index for index
					// with userPlaylists; e.g. two playlists give a two-slot array.
					String drawerPlaylists[] = new String[jsonArray.length()];
					
					for (int i = 0; i < jsonArray.length(); i++) {
						
						JSONObject o = jsonArray.getJSONObject(i);
						
						int playlistId = o.getInt("id");
						String name = o.getString("title");
						
						// Each playlist's tracks sit in an array under the key "0".
						JSONArray trackArray = o.getJSONArray("0");
						List<TrackItem> tracks = new ArrayList<TrackItem>();
						
						for (int k = 0; k < trackArray.length(); k++) {
							
							JSONObject trackO = trackArray.getJSONObject(k);
							
							int id = trackO.getInt("track");
							String title = trackO.getString("title");
							String yid = trackO.getString("yid");
							int playCount = trackO.getInt("play_count");
							
							tracks.add(new TrackItem(id, title, yid, playCount));
						}
						
						userPlaylists.add(new Playlist(playlistId, name, tracks));
						drawerPlaylists[i] = name;
					}

					// Both MainActivity values are set here, on the background thread, before
					// showResult reads drawerPlaylists to rebuild the drawer.
					MainActivity.drawerPlaylists = drawerPlaylists;
					MainActivity.setUserPlaylists(userPlaylists);

					result = "update";
				} else {
					
					owner.errorMessage = owner.context.getString(R.string.error_retrieving_playlists);
					result = "getPlaylistsError";
				}
			} else {
				
				owner.errorMessage = json.getString("tooltip");
				result = "storeUserError";
			}
		} catch (JSONException ex) {
			// A missing or mistyped field anywhere in either response ends here, keeping whichever
			// error message was last set.
			result = "results";
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			result = "runtime";
			ex.printStackTrace();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		owner.errorMessage = owner.context.getString(R.string.error_deleting_playlist);

		// The dialog goes into a static field, so every PlaylistDeleter shares it and a later
		// task's dialog replaces an earlier one's reference.
		PlaylistDeleter.progressDialog = new EffectDialog(owner.context);
        PlaylistDeleter.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlaylistDeleter.progressDialog.setContentView(R.layout.progress_deleting);
    	PlaylistDeleter.progressDialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);  // no dimming behind the dialog
        PlaylistDeleter.progressDialog.setCanceledOnTouchOutside(false);
        PlaylistDeleter.progressDialog.show();		
	}
	
	protected void showResult(String result) {
		if (PlaylistDeleter.progressDialog.isShowing()) {
			PlaylistDeleter.progressDialog.dismiss();
		}

		if ("update".equals(result)) {
			String s = "\"" + owner.name + "\" " + owner.context.getString(R.string.deleted_successfully);
			Toast.makeText(owner.context, s, Toast.LENGTH_SHORT).show();
			
			// Rebuild the drawer with the updated playlists
			owner.adapter = new PlaylistHeaderAdapter(this);
			
			// The drawer gets two sections: the fixed items under an empty caption and the fresh
			// playlist titles under the playlists caption.
			owner.adapter.addSection("", new ArrayAdapter<String>(owner.context,
				R.layout.drawer_list_item, MainActivity.drawerItems));
			owner.adapter.addSection(owner.context.getString(R.string.playlists), new ArrayAdapter<String>(owner.context,
				R.layout.drawer_list_playlists, MainActivity.drawerPlaylists));
			
			MainActivity.getDrawerList().setAdapter(owner.adapter);
		} else {
			// errorMessage is the default from onPreExecute, the retrieval error or the server's
			// tooltip, depending on where the work stopped.
			Toast.makeText(owner.context, owner.errorMessage+owner.context.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
		}
	}
	
}
