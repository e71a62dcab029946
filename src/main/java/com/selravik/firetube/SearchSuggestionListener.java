/*
 * Collapses the search menu item when a suggestion is clicked. Returning false from both callbacks
 * keeps the SearchView's default suggestion handling, and the item must not be null.
 */
package com.selravik.firetube;

import android.view.MenuItem;
import android.widget.SearchView;

class SearchSuggestionListener implements SearchView.OnSuggestionListener {
    final MainActivity activity;
    private final MenuItem menuItem;

    SearchSuggestionListener(MainActivity activity, MenuItem item) {
        this.activity = activity;
        this.menuItem = item;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        this.menuItem.collapseActionView();
        return false;
    }
}
