package com.selravik.firetube.player.utilities;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.selravik.firetube.TrackItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Turns track lists into JSON text and back, for the lists kept in the preferences.
 */
public class JsonUtils {

	public static String toJson(Object object) throws IOException {
		return new Gson().toJson(object);
	}

	/**
	 * Reads a JSON list of tracks; the result is an ArrayList of TrackItem.
	 */
	public static Object fromJson(String json) throws IOException {
		try {
			return new Gson().fromJson(json, new TypeToken<ArrayList<TrackItem>>() {
			}.getType());
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
