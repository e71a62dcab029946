package com.selravik.firetube.search;

import android.view.MenuItem;
import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;
    private final MenuItem menuItem;

    QueryTextListener(SearchActivity paramSearchActivity, MenuItem paramMenuItem) {
        activity = paramSearchActivity;
        menuItem = paramMenuItem;
    }

    public boolean onQueryTextChange(String paramString) {
        return false;
    }

    /**
     * Returns false so the platform still sends the search intent after the view collapses.
     */
    public boolean onQueryTextSubmit(String paramString) {
        if (menuItem != null)
            menuItem.collapseActionView();
        return false;
    }
}
