/*
 * Looks up a channel id for the importer's username on a background thread, using the channels
 * endpoint of the YouTube Data API, and stores it in the importer. It then starts a PlaylistsTask
 * on the UI thread. fetchChannelId returns null on success or a short tag naming the failure, and
 * onChannelIdResult branches on that tag. A JSON failure shows a toast and a connection failure is
 * only logged; in both cases no playlists are fetched.
 */
package com.selravik.firetube.related;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selravik.firetube.R;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelIdTask extends AsyncTask{

    final PlaylistImporter owner;

	ChannelIdTask(PlaylistImporter owner) {
        this.owner = owner;
    }

	protected String fetchChannelId(String... params){
		try {
			// The username is URL-encoded so that spaces or symbols cannot break the query string.
			String username = URLEncoder.encode(owner.username, "utf-8");
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet("https://www.googleapis.com/youtube/v3/channels?part=contentDetails&forUsername="+username+"&key=YOUR_API_KEY");
			// The connection must open within 3000 ms, and each read may wait at most 5000 ms; a
			// timeout surfaces as an IOException and yields "connection".
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 5000);
            HttpResponse response = httpclient.execute(httpget);
            String responseBody = owner.readStream(response.getEntity().getContent());

            JSONObject jsonObj = new JSONObject(responseBody);
            JSONArray channels = jsonObj.getJSONArray("items");
            // With no matching user the items array is empty, so getJSONObject(0) throws
            // JSONException and the result is "results", which shows the no-user toast.
            JSONObject channel = channels.getJSONObject(0);
            owner.channelId = channel.getString("id");

        } catch (ClientProtocolException e1) {
        	// ClientProtocolException extends IOException, so this catch must stay first. It
        	// fails as a connection error does, so no playlist fetch follows.
        	Log.e("Feck", "1");
        	return "connection";

        }  catch (IOException e1) {
        	return "connection";

        	
        } catch (JSONException e) {
        	return "results";
        	
        }

	
	
        
		return null;
	} 
	
	protected void onChannelIdResult(String result){

        if (result == "results") {
			Log.i("Json Error", "GetYouTubeChannelID");
			Toast.makeText(owner.context, R.string.no_youtube_user, Toast.LENGTH_LONG).show();
		}else if(result == "connection"){
			Log.i("IOException", "GetYouTubeChannelID");
		}else{

            // This runs only after channelId was set above, since PlaylistsTask encodes
            // owner.channelId into its query.
            new PlaylistsTask(owner).execute(new String[0]);

		}
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchChannelId((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onChannelIdResult((String)result);
	}

}
