package com.selravik.firetube.player.utilities;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Finds a playable stream link for a video id. The video site's video-info page answers with form
 * fields; its url_encoded_fmt_stream_map lists the formats, comma separated, each one itself form
 * encoded (itag, type, quality, url). Each getter picks one format by its itag and returns its url,
 * or null when the page failed or the video has no such format.
 */
public class YoutubeStreamExtractor {
	private static final String TAG = "YoutubeStreamExtractor";

	// itag 22: mp4 hd720, 18: mp4 medium (360p), 36: 3gpp small (240p), 17: 3gpp small (144p)
	private static final int HIGH_QUALITY = 22;
	private static final int ALTERNATIVE_HIGH_QUALITY = 18;
	private static final int LOW_QUALITY = 36;
	private static final int ALTERNATIVE_LOW_QUALITY = 17;

	public static String getHighQualityLink(Context context, String videoId) {
		return getLink(videoId, HIGH_QUALITY);
	}

	public static String getAlternativeHighQualityLink(Context context, String videoId) {
		return getLink(videoId, ALTERNATIVE_HIGH_QUALITY);
	}

	public static String getLowQualityLink(Context context, String videoId) {
		return getLink(videoId, LOW_QUALITY);
	}

	public static String getAlternativeLowQualityLink(Context context, String videoId) {
		return getLink(videoId, ALTERNATIVE_LOW_QUALITY);
	}

	private static String getLink(String videoId, int itag) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet("http://www.youtube.com/get_video_info?video_id="
					+ URLEncoder.encode(videoId, "utf-8"));
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			HttpResponse response = client.execute(get);
			Map<String, String> info = parseForm(EntityUtils.toString(response.getEntity(), "UTF-8"));
			if (!"ok".equals(info.get("status"))) {
				Log.i(TAG, "no video info for " + videoId + ": " + info.get("reason"));
				return null;
			}
			String streamMap = info.get("url_encoded_fmt_stream_map");
			if (streamMap == null) {
				return null;
			}
			for (String entry : streamMap.split(",")) {
				Map<String, String> format = parseForm(entry);
				if (String.valueOf(itag).equals(format.get("itag")) && format.get("url") != null) {
					Log.i(TAG, "itag " + itag + " " + format.get("type") + " " + format.get("quality"));
					return format.get("url");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : text.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
