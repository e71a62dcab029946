/*
 * Runs one page load per instance: onPreExecute shows the progress dialog for the first page or
 * the list footer for later ones and sets loading. doInBackground then calls fetchVideos, and
 * onPostExecute hands the outcome to handleResult. handleResult either shows an error dialog,
 * whose button closes the activity, or appends the page, redraws the list and clears loading. Each
 * task keeps its own result list, so a new task is created for every page.
 */
package com.selravik.firetube.search;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.util.Log;

import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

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
 * Loads one page of results off the UI thread; they join activity.results, the list's rows, on the
 * UI thread. The returned string tells handleResult which outcome to show.
 */
class SearchTask extends AsyncTask
{
    final SearchActivity activity;
    /**
     * Filled on the background thread and read only in handleResult after doInBackground has
     * finished.
     */
    private final ArrayList results = new ArrayList();

    SearchTask(SearchActivity activity)
    {
        this.activity = activity;
    }

    private void showNoInternetDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(com.selravik.firetube.R.string.no_internet_message);
        builder.setTitle(com.selravik.firetube.R.string.no_internet);
        builder.setPositiveButton(com.selravik.firetube.R.string.okay, new NoInternetClickListener(this));
        builder.setCancelable(true);
        builder.create().show();
    }

    private void showNoResultsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.no_results_message);
        builder.setTitle(R.string.no_results);
        builder.setPositiveButton(R.string.okay, new NoResultsClickListener(this));
        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Setting the adapter again redraws the list with the new rows; saving the list state first
     * and restoring it afterwards keeps the scroll position.
     */
    private void refreshResults()
    {
        Parcelable state = activity.listView.onSaveInstanceState();
        activity.listView.setAdapter(activity.adapter);
        activity.listView.onRestoreInstanceState(state);
    }

    /**
     * Returns "connection" on an I/O failure and "results" when the reply lacks the expected JSON.
     * It returns null on success; a protocol error counts as an I/O failure.
     */
    protected String fetchVideos(String... qs)
    {
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            String query = URLEncoder.encode(activity.query, "utf-8");
            // start-index is page, so the third page asks for items 21 to 30 with max-results 10.
            HttpGet httpGet = new HttpGet("http://gdata.youtube.com/feeds/api/videos?vq="
                            + query + "&v=2&alt=jsonc&max-results=10&start-index="
                            + activity.page);

            // The connect timeout is 3 s and the read timeout 5 s; hitting either throws an
            // IOException, which gives "connection".
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            String json = activity.readStream(httpResponse.getEntity().getContent());
            // Any parse failure here or inside the loop ends the whole page; items already added
            // stay in this task's list but are never copied, because handleResult then shows the
            // no-results dialog.
            JSONArray videos = new JSONObject(json).getJSONObject("data").getJSONArray("items");
            for (int i = 0; i < videos.length(); i++)
            {
                JSONObject video = videos.getJSONObject(i);
                String id;
                try
                {
                    // The mobile player link is preferred and the default link is the fallback; if
                    // both are missing, the page fails as "results".
                    id = video.getJSONObject("player").getString("mobile");
                }
                catch (JSONException e)
                {
                    id = video.getJSONObject("player").getString("default");
                }
                String thumbnailURL = video.getJSONObject("thumbnail").getString("hqDefault");
                String title = video.getString("title");
                // Kept as text; it is parsed with Integer.parseInt as seconds when a video is
                // played.
                String duration = video.getString("duration");
                String uploader = video.getString("description");
                results.add(new TrackItem(title, id, thumbnailURL, duration, uploader));
            }
        } catch (ClientProtocolException e) {
            Log.e("Feck", "1");
            return "connection";
        } catch (IOException e) {
            return "connection";
        } catch (JSONException e) {
            return "results";
        }
        return null;
    }

    protected void handleResult(String result)
    {
        try
        {
            // The values compared here are the interned literals returned by fetchVideos, so the
            // reference comparison matches them.
            if(result == "results")
                showNoResultsDialog();
            else if(result == "connection")
                showNoInternetDialog();
            else
            {
                // Only this branch clears loading and removes the footer; after a failure, the
                // dialog's button closes the activity.
                activity.results.addAll(results);
                refreshResults();

                // Only the first page showed the dialog, so later pages have nothing to dismiss.
                if (activity.page == 1 && SearchActivity.progressDialog.isShowing())
                    SearchActivity.progressDialog.dismiss();
                activity.loading = false;
                activity.listView.removeFooterView(activity.footerView);
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and dropped, so loading keeps whatever value it had.
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // Runs on a background thread; execute received a String[], which arrives as params
        // itself, so the cast holds.
        return fetchVideos((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        // Runs on the UI thread, where the dialogs and list changes can be made.
        handleResult((String)o);
    }

    @Override
    protected void onPreExecute()
    {
        // Runs on the UI thread inside execute, so loading is already true when execute returns.
        if(activity.page == 1)
            SearchActivity.progressDialog.show();
        else
            activity.listView.addFooterView(activity.footerView);
        activity.loading = true;
    }

}
