/*
 * Holds one video id and collects its details for playback. start launches a SingleVideoTask,
 * which fills videos with at most one TrackItem and then hands the list to
 * MainActivity.playVideoList.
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

public class SingleVideoLoader {

	String videoId;
	Context context;
	/**
	 * Stays empty when the response lacks "data"; the task still passes it on.
	 */
	List videos;
	
	public SingleVideoLoader(String videoId, Context context){
		this.videoId = videoId;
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
		
		new SingleVideoTask(this).execute(new String[0]);
	}
}
