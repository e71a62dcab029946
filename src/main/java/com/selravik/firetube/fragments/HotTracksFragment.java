/*
 * Shows a grid of hot-track cards that grows page by page, with an ad banner above it for users
 * who cannot sign in. onCreateView inflates the layout and sizes and places the banner.
 * onActivityCreated builds the adapter over an empty items list and installs
 * HotTracksScrollListener. That listener starts HotTracksLoader tasks, which read and write this
 * fragment's package-visible fields: items, adapter, loading, connectionFailed, startIndex and
 * pageSize. They also use readStream to read the response body.
 */
package com.selravik.firetube.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class HotTracksFragment extends BaseFragment {
	/**
	 * Wraps the same items list that HotTracksLoader appends to, so notifying it after an append
	 * shows the new cards.
	 */
	HotTracksActionModeCallback adapter;
	ArrayList items;
	private View rootView;
	/**
	 * loading is true from the loader's onPreExecute until its showResult. connectionFailed is set
	 * by showNoConnection and is not cleared anywhere here. Both block new loads in the scroll
	 * listener.
	 */
	boolean loading = false;
	boolean connectionFailed = false;
	/**
	 * startIndex is the feed's start-index for the next page. pageSize is the number of entries a
	 * page reads; the loader raises it by one for each skipped entry and resets it to 12 after a
	 * page is shown.
	 */
	int startIndex = 1;
	int pageSize = 12;
	private boolean isPremium = false;

	private int adWidth;
	private int adHeight;
	private MMAdView adView;
	private CardGridView gridView;

	private void attachAdapter() {
	    // Wraps the adapter in a fade-in animation adapter, which has to be given the grid it
	    // animates.
	    com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter animCardArrayAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter(adapter);
	    animCardArrayAdapter.setAbsListView(gridView);
	    gridView.a(animCardArrayAdapter,adapter);
	}

	@Override
	public int getTitleResId() {
		return R.string.hot_tracks;
	}

	public MainActivity getMainActivity() {
		Activity a = getActivity();
		return a instanceof MainActivity ? (MainActivity) a : null;
	}

	private void setupScrollListener() {
		gridView.setOnScrollListener(new HotTracksScrollListener(this));
	}

	/**
	 * Decodes the whole stream as UTF-8 in 1024-character chunks. A null stream yields an empty
	 * string. The stream is closed in the finally block even when reading throws, and the
	 * exception still reaches the caller.
	 */
	public String readStream(InputStream is) throws IOException {
		String result = "";
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is,
						"UTF-8"), 1024);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			result = writer.toString();
		}
		return result;
	}

	/**
	 * Converts size from dp to pixels at the screen's density and compares it with the screen
	 * width in pixels. For example, at density 2.0, 728 dp becomes 1456 px, so a 1440 px wide
	 * screen does not fit.
	 */
	protected boolean fitsScreen(int size) {
		int wantedSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, size, getResources()
						.getDisplayMetrics());
		return getResources().getDisplayMetrics().widthPixels >= wantedSize;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("hot tracks fragment", "onActivityCreated");
		items = new ArrayList();

		// The grid's own saved state is read before the new adapter is attached and handed back
		// afterwards.
		Parcelable state = gridView.onSaveInstanceState();

		// items starts empty each time the activity is created; cards arrive only through loader
		// runs.
		adapter = new HotTracksActionModeCallback(this, rootView.getContext(), items);
		if (gridView != null) {
			gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
			attachAdapter();
		}

		gridView.onRestoreInstanceState(state);

		// With an empty grid, first visible plus visible count (0 + 0) equals the total (0), so
		// the listener's first call starts loading the first page.
		setupScrollListener();


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("hot tracks fragment", "create view");
		rootView = inflater.inflate(R.layout.hot_tracks_fragment,
				container, false);
		gridView = (CardGridView) rootView.findViewById(R.id.my_grid);

		// Ads are set up only when canSignIn returns false.
		isPremium = MainActivity.canSignIn(getActivity());
		if (!isPremium) {
			adView = new MMAdView(getActivity());
			adView.setApid("YOUR_APID");

			MMRequest mmRequest = new MMRequest();
			adView.setMMRequest(mmRequest);
			adView.setId(MMSDK.getDefaultAdId());

			// Chooses the widest banner, in dp, that fits the screen: 728x90, then 480x60, else
			// 320x50. For example, a 600 dp wide screen gets 480x60.
			adWidth = 320;
			adHeight = 50;
			if (fitsScreen(728)) {
				adWidth = 728;
				adHeight = 90;
			} else if (fitsScreen(480)) {
				adWidth = 480;
				adHeight = 60;
			}

			// Top padding equals the banner height converted to pixels and rounded, so the grid
			// content starts below the ad. For example, 60 dp at density 1.5 gives 90 + 0.5,
			// truncated to 90 px.
			int listViewMargin = (int) ((adHeight
					* getResources().getDisplayMetrics().density) + 0.5f);
			gridView.setPadding(0, listViewMargin, 0, 0);

			adView.setWidth(adWidth);
			adView.setHeight(adHeight);

			// The layout params need pixels, while setWidth and setHeight above were given the dp
			// values.
			int scaledWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
							.getDisplayMetrics());
			int scaledHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, adHeight, getResources()
							.getDisplayMetrics());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(params);
			((LinearLayout) rootView.findViewById(R.id.ad)).addView(adView);
			adView.getAd();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The contextual action mode is a static field on MainActivity, so it is finished here so
		// that it ends with this fragment.
		if (MainActivity.actionMode != null) {
			MainActivity.actionMode.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
