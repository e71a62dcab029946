/*
 * Starts a HotTracksLoader when the grid is scrolled to its last item, provided no load is
 * running, startIndex is below 300 and no connection failure has been recorded.
 */
package com.selravik.firetube.fragments;

import android.util.Log;
import android.widget.AbsListView;

class HotTracksScrollListener implements AbsListView.OnScrollListener {
	final HotTracksFragment fragment;

	HotTracksScrollListener(HotTracksFragment owner) {
		this.fragment = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& !fragment.loading) {
			Log.i("Loading more", String.valueOf(fragment.startIndex));
			if (fragment.startIndex < 300 && !fragment.connectionFailed) {
				new HotTracksLoader(fragment).execute(new String[0]);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
