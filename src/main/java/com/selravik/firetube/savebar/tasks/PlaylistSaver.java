/*
 * Holds the inputs for saving one playlist, including the song list, and starts a
 * SavePlaylistTask, which sends all of them and writes errorMessage and the drawer adapter back
 * here.
 */
package com.selravik.firetube.savebar.tasks;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.List;

import com.selravik.firetube.adapter.CompositeAdapter;
import com.selravik.firetube.savebar.EffectDialog;

public class PlaylistSaver {
	String saveUrl = "https://playlist-server.example/firetube/androidPHP/save_playlist.php";
	String playlistsUrl = "https://playlist-server.example/firetube/androidPHP/get_playlists.php";
	
	/**
	 * Unlike in the deleter and renamer, this is an instance field, so each saver has its own
	 * dialog.
	 */
	EffectDialog progressDialog;
	CompositeAdapter adapter;
	
	Context context;
	String errorMessage;
	String email;
	String name;
	String playlistId;
	List songs;
	
	@SuppressLint("NewApi")
	public PlaylistSaver(Context context, String email, String name, String playlistId, List songs) {
		this.context = context;
		this.email = email;
		this.name = name;
		this.playlistId = playlistId;
		this.songs = songs;
	}
	
	public void execute() {
		new SavePlaylistTask(this).execute();
	}
}
