/*
 * Holds the state of one playlist import: the username or channel id, the paging position, and the
 * titles and ids collected so far. Callers use lookupChannelId when only the username is known; it
 * resolves the id and then fetches. fetchPlaylists skips that lookup when channelId is already
 * set.
 */
package com.selravik.firetube.related;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class PlaylistImporter {
	/**
	 * Filled across all pages, so the dialog lists every playlist.
	 */
	List playlistTitles = new ArrayList();
	/**
	 * Kept in the same order as playlistTitles, so equal indexes name the same playlist.
	 */
	List playlistIds = new ArrayList();
	String[] idArray;
	String[] titleArray;
	/**
	 * Empty for the first request; PlaylistsTask sets it to the next page token.
	 */
	String pageToken = "";
	int page = 1;
	String username;
	String channelId;
	
	Context context;
	public PlaylistImporter(Context context, String username, String channelId){
		this.context = context;
		this.username = username;
		this.channelId = channelId;
	}
	
	/**
	 * Reads the whole stream as UTF-8 text in 1024-char chunks and closes it; a null stream gives
	 * an empty string.
	 */
	public String readStream(InputStream stream) throws IOException {
        String responseBodyString = "";
        StringWriter writer;
        char[] buffer;
        if (stream != null) {
            writer = new StringWriter();

            buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                stream.close();
            }
            responseBodyString = writer.toString();
        }

        return responseBodyString;
    }
	
	public void lookupChannelId(){
		new ChannelIdTask(this).execute(new String[0]);
	}

    public void fetchPlaylists(){
        new PlaylistsTask(this).execute(new String[0]);
    }
}
