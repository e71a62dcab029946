/*
 * Collapses the search action view once a query is submitted, and leaves typing alone.
 */
package com.selravik.firetube.search;

import android.view.MenuItem;
import android.widget.SearchView;

class QueryTextListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;
    private final MenuItem menuItem;

    QueryTextListener(SearchActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    public boolean onQueryTextChange(String newText) {
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        if (menuItem != null)
            menuItem.collapseActionView();
        // Returning false lets the SearchView go on with its default submit action.
        return false;
    }
}
