/*
 * Loads one page of hot-track cards off the UI thread and reports the outcome as a string.
 * onPreExecute runs on the UI thread, shows the progress indicator and sets fragment.loading.
 * fetch runs in the background and returns null on success, or "connection", "results" or
 * "runtime". showResult runs on the UI thread and, depending on that value, shows a dialog, logs,
 * or appends the cards and advances the paging fields it shares with the fragment.
 */
package com.selravik.firetube.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of the hot tracks playlist feed from startIndex and makes one card per video;
 * the cards join fragment.items, the grid's list, on the UI thread when the page is shown.
 */
class HotTracksLoader extends AsyncTask {
	final HotTracksFragment fragment;
	/**
	 * Filled in the background; fragment.items receives these cards only in showResult on the UI
	 * thread.
	 */
	private final ArrayList cards = new ArrayList();

	HotTracksLoader(HotTracksFragment owner) {
		super();
		this.fragment = owner;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The scroll listener calls execute with an empty String array, which becomes params
		// itself, so the cast holds.
		return fetch((String[])params);
	}

	/**
	 * Called from showResult on the UI thread. Setting connectionFailed stops the scroll listener
	 * from starting further loads.
	 */
	private void showNoConnection() {
		Log.i("hot tracks fragment", "no connection");
		Activity a = fragment.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(a);
		builder.setMessage(R.string.no_internet_message);
		builder.setTitle(R.string.no_internet);
		builder.setPositiveButton(R.string.okay, new NoConnectionClickListener(this));
		builder.setCancelable(true);

		builder.create().show();
		fragment.connectionFailed = true;
	}

	protected String fetch(String... params) {
		try {
			HttpClient client = new DefaultHttpClient();
			// The feed is asked for 14 entries while a page reads 12 by default, which leaves room
			// for up to two skipped entries.
			HttpGet get = new HttpGet(
					"http://gdata.youtube.com/feeds/api/playlists/PLFgquLnL59alCl_2TQvOiD5Vgm1hCaGSI?v=2&alt=jsonc&max-results=14&start-index="
							+ fragment.startIndex);

			// The connection timeout is 3 s and the read timeout is 5 s; a timeout surfaces as an
			// IOException, which returns "connection".
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			HttpResponse response = client.execute(get);
			String jString = fragment.readStream(response.getEntity().getContent());
			JSONObject returnObject = new JSONObject(jString);
			JSONArray entries = returnObject.getJSONObject("data").getJSONArray(
					"items");

			// skipped entries extend the page, but never past the entries received
			for (int i = 0; i < fragment.pageSize && i < entries.length(); i++) {
				try {
					HotTrackCard card = new HotTrackCard(fragment, fragment
							.getActivity().getApplicationContext());
					JSONObject entry = entries.getJSONObject(i).getJSONObject(
							"video");
					String playerURI;
					// The mobile player link is preferred and the default link is used otherwise.
					// If both are missing, the JSONException skips this entry.
					try {
						playerURI = entry.getJSONObject("player").getString(
								"mobile");
					} catch (JSONException e) {
						playerURI = entry.getJSONObject("player").getString(
								"default");
					}

					String thumbnailURI = entry.getJSONObject("thumbnail")
							.getString("hqDefault");
					String title = entry.getString("title");
					String duration = entry.getString("duration");
					String desc = entry.getString("description");

					Uri uri = Uri.parse(playerURI);
					String id = uri.getQueryParameter("v");
					int time = Integer.parseInt(duration);
					// Turns the duration in seconds into m:ss; for example, 245 becomes "4:05". A
					// non-numeric duration throws a RuntimeException, which the outer catch turns
					// into "runtime".
					duration = String.format(Locale.getDefault(), "%d:%02d",
							time / 60, time % 60);
					TrackItem track = new TrackItem(title, id, thumbnailURI,
							duration, desc);
					// Set card in the cardView

					card.title = title;
					HotTrackThumbnailSizer thumbnail = new HotTrackThumbnailSizer(
							fragment, fragment.getActivity()
									.getApplicationContext());
					thumbnail.setUrl(thumbnailURI);
					card.thumbnail = thumbnail;
					card.setCardHeader(new it.gmariotti.cardslib.library.a.o(
							fragment.getActivity().getApplicationContext()));
					card.setupCard();

					card.setOnClickListener(new HotTrackClickListener(this, track));

					card.setOnLongClickListener(new HotTrackLongClickListener(this));

					card.setTrack(track);

					cards.add(card);
				} catch (JSONException e) {
					// A malformed entry is dropped and the loop bound grows by one. For example,
					// one bad entry among the first 12 means 13 entries are read, and showResult
					// then moves startIndex from 1 to 14.
					fragment.pageSize++;
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("Feck", "1");
			return "connection";
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("IOException error", "hot_tracks Fragment");
			return "connection";
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("JSONException", "hot_tracks Fragment");
			return "results";
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e("Runtime error 2", "hot_tracks Fragment");
			return "runtime";

		}

		// Null means success and takes the last branch of showResult.
		return null;
	}

	protected void showResult(String result) {
		try {
			// A "connection" result shows the dialog only if no failure was recorded before, and
			// "results" always shows it. When connectionFailed is already true, a "connection" or
			// "runtime" result falls to the last branch, which adds whatever cards were built.
			if (result == "connection" && !fragment.connectionFailed) {
				showNoConnection();
			} else if (result == "runtime" && !fragment.connectionFailed) {
				Log.e("Runtime error", "Hot Tracks Fragment");
			} else if (result == "results") {
				showNoConnection();
			} else {
				try {
					fragment.items.addAll(cards);
					fragment.adapter.notifyDataSetChanged();
					// Advances past every entry read, skipped ones included.
					fragment.startIndex = fragment.startIndex + fragment.pageSize;
					fragment.pageSize = 12;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs for every outcome, so the progress indicator hides and the scroll listener may
			// start the next page.
			fragment.getActivity().setProgressBarIndeterminateVisibility(false);
			fragment.loading = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String)result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before fetch; setting loading here keeps the scroll listener from
		// starting a second loader.
		fragment.getActivity().setProgressBarIndeterminateVisibility(true);
		fragment.loading = true;
	}
}
