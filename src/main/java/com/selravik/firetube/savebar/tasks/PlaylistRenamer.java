/*
 * Holds the inputs for renaming one playlist and starts a RenamePlaylistTask; name holds the new
 * name, which the task sends with the playlist id, while email is used only to reload the
 * playlists.
 */
package com.selravik.firetube.savebar.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import com.selravik.firetube.adapter.CompositeAdapter;
import com.selravik.firetube.savebar.EffectDialog;

public class PlaylistRenamer {
	String renameUrl = "https://playlist-server.example/firetube/androidPHP/update_playlist_name.php";
	String playlistsUrl = "https://playlist-server.example/firetube/androidPHP/get_playlists.php";
	
	/**
	 * Static and shared by all renamers, as with the deleter's dialog.
	 */
	static EffectDialog progressDialog;
	CompositeAdapter adapter;
	
	Context context;
	String errorMessage;
	String email;
	String name;
	String playlistId;
	
	@SuppressLint("NewApi")
	public PlaylistRenamer(Context context, String email, String newName, String playlistId) {
		this.context = context;
		this.email = email;
		this.name = newName;
		this.playlistId = playlistId;
	}
	
	public void execute() {
		new RenamePlaylistTask(this).execute();
	}
}
