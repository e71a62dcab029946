/*
 * Sends a form-encoded HTTP request and parses the whole response body as one JSON object. It
 * works in three stages that each catch their own errors: fetch the body stream, read it into a
 * string, then parse the string. The results live in static fields shared by every instance, and
 * each call resets them first. On any failure the method returns null instead of throwing, so
 * callers must handle a null result.
 */
package com.selravik.firetube.savebar;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest {
	static InputStream stream = null;
	static JSONObject json = null;
	static String response = "";
	
	public JSONObject request(String url, String method, List<NameValuePair> params) {
		// a failed request must not hand back the previous request's answer
		stream = null;
		json = null;
		response = "";
		
		try {
			
			// Only "POST" and "GET" fetch anything; any other method leaves stream null, so the
			// read stage fails, response stays empty and parsing it returns null.
			if (method == "POST") {
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				stream = httpEntity.getContent();
				
			} else if (method == "GET") {
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				String paramString = URLEncodedUtils.format(params, "utf-8");
				// Parameters go into the query string, e.g. name=a and id=5 give url?name=a&id=5.
				url += "?" + paramString;
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				stream = httpEntity.getContent();
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			StringBuilder sBuilder = new StringBuilder();
			
			String line = null;
			// readLine drops line breaks, so a multi-line body is joined into one line before
			// parsing.
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line);
			}
			stream.close();
			response = sBuilder.toString();
			
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		} finally {
			// a read that fails part way still closes the stream
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
			}
		}
		
		try {
			
			json = new JSONObject(response);
			
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}
		
		return json;
	}

}
