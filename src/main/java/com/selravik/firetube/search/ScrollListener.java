package com.selravik.firetube.search;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final SearchActivity activity;

    ScrollListener(SearchActivity paramSearchActivity) {
        activity = paramSearchActivity;
    }

    // Loads the next page once the last item is visible and no load is running
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        // The last row is on screen when the first visible position plus the visible count equals
        // the total.
        if ((paramInt1 + paramInt2 == paramInt3) && (!activity.loading)) {
            // Each request asks for 10 results, so the start index goes 1, 11, 21 and so on.
            activity.page = (10 + activity.page);
            new SearchTask(activity).execute(new String[]{activity.query});
        }
    }

    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }
}
