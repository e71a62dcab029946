/*
 * Starts playback from one TrackItem: play puts the track in the queue and starts a RelatedLoader
 * with the track's id, passing this object along.
 */
package com.selravik.firetube.related;

import com.selravik.firetube.TrackItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;

public class VideoPlaybackQueue {
	TrackItem video;
	
	/**
	 * After the first call to play, the starting track sits at index 0.
	 */
	ArrayList queue = new ArrayList();
	
	public VideoPlaybackQueue(TrackItem video){
		this.video = video;
	}
	
	/**
	 * Reads the stream fully as UTF-8 in 1024-char chunks and closes it, even when reading fails;
	 * a null stream yields an empty string.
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
	
	public void play(){
		// The starting track joins the queue first, so the related videos follow it.
		queue.add(video);
		
		new RelatedLoader(this).execute(new String[]{video.getId()});
	}

}
