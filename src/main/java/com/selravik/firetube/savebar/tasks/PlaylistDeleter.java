/*
 * Holds the inputs and shared state for one playlist deletion and starts a DeletePlaylistTask; the
 * task reads these fields and writes back errorMessage and the rebuilt drawer adapter.
 */
package com.selravik.firetube.savebar.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selravik.firetube.adapter.CompositeAdapter;
import com.selravik.firetube.savebar.EffectDialog;

public class PlaylistDeleter {
	String deleteUrl = "https://playlist-server.example/firetube/androidPHP/delete_playlist.php";
	String playlistsUrl = "https://playlist-server.example/firetube/androidPHP/get_playlists.php";
	
	/**
	 * Static, so shared by all deleters; set in onPreExecute and dismissed in showResult.
	 */
	static EffectDialog progressDialog;
	CompositeAdapter adapter;
	
	Context context;
	String errorMessage;
	String email;
	String name;
	String playlistId;
	
	@SuppressLint("NewApi")
	public PlaylistDeleter(Context context, String email, String name, String playlistId) {
		this.context = context;
		this.email = email;
		this.name = name;
		this.playlistId = playlistId;
	}
	
	public void execute() {
		new DeletePlaylistTask(this).execute();
	}
}
