package com.selravik.firetube.search;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final SearchActivity activity;

    ScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    // Loads the next page once the last item is visible and no load is running
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen when the first visible position plus the visible count equals
        // the total.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (!activity.loading)) {
            // Each request asks for 10 results, so the start index goes 1, 11, 21 and so on.
            activity.page = (10 + activity.page);
            new SearchTask(activity).execute(new String[]{activity.query});
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
