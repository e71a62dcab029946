package com.selravik.firetube.search;

import android.view.MenuItem;
import android.widget.SearchView;

class SuggestionListener implements SearchView.OnSuggestionListener {
    final SearchActivity activity;
    private final MenuItem menuItem;

    SuggestionListener(SearchActivity paramSearchActivity, MenuItem paramMenuItem) {
        activity = paramSearchActivity;
        menuItem = paramMenuItem;
    }

    /**
     * Collapses the search view and returns false, so the platform still runs the chosen
     * suggestion's search.
     */
    public boolean onSuggestionClick(int paramInt) {
        menuItem.collapseActionView();
        return false;
    }

    public boolean onSuggestionSelect(int paramInt) {
        return false;
    }
}
