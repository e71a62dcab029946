/*
 * Holds one pass of detail loading for a track list. videos is the input and results the output,
 * while trackIndex, index and failures track where the current track ends up. start runs a
 * VideoInfoTask that fills results and then updates MainActivity.
 */
package com.selravik.firetube.related;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoLoader {
	List videos;
	List results;
	
	int trackIndex = 0;
	/**
	 * Position within videos of the item being processed; VideoInfoTask uses it as its loop
	 * counter.
	 */
	int index = 0;
	/**
	 * The number of items dropped before trackIndex.
	 */
	int failures = 0;
	
	public VideoInfoLoader(List videos, int currentTrackIndex){
		// Reduced later by failures so that it points at the same track within results.
		trackIndex = currentTrackIndex;
		this.videos = videos;
		results = new ArrayList();
	}
	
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
	    new VideoInfoTask(this).execute(new String[0]);
    }
}
