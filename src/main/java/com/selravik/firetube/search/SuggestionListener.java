/*
 * Collapses the search action view when a suggestion is tapped; selecting a suggestion without
 * tapping it does nothing extra.
 */
package com.selravik.firetube.search;

import android.view.MenuItem;
import android.widget.SearchView;

class SuggestionListener implements SearchView.OnSuggestionListener {
    final SearchActivity activity;
    private final MenuItem menuItem;

    SuggestionListener(SearchActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    public boolean onSuggestionClick(int position) {
        menuItem.collapseActionView();
        // Returning false keeps the SearchView's default handling of the tap.
        return false;
    }

    public boolean onSuggestionSelect(int position) {
        return false;
    }
}
