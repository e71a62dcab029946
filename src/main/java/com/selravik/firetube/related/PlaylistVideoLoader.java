/*
 * Holds the state for importing one playlist's videos: its title and id, the paging position and
 * the TrackItems gathered so far. start launches a PlaylistItemsTask, which reads and updates
 * these fields across pages.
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

public class PlaylistVideoLoader {
	String title;
	String playlistId;
	/**
	 * A 1-based count of pages requested; PlaylistItemsTask multiplies it by 50 to decide whether
	 * more pages remain.
	 */
	int page = 1;
	Context context;
	String pageToken = "";
	List videos;
	
	public PlaylistVideoLoader(String title, String playlistId, Context context) {
		this.title = title;
		this.playlistId = playlistId;
		this.context = context;
		
		videos = new ArrayList();
	}

	/**
	 * Reads the stream fully as UTF-8 and closes it, even when reading fails; a null stream yields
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
	
	public void start(){
		new PlaylistItemsTask(this).execute(new String[0]);
	}

}
