/*
 * Collapses the search menu item when a query is submitted. Both callbacks return false, so the
 * SearchView still performs its default handling; a null item only skips the collapse.
 */
package com.selravik.firetube;

import android.view.MenuItem;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;
    private final MenuItem menuItem;

    SearchQueryListener(MainActivity activity, MenuItem item) {
        this.activity = activity;
        this.menuItem = item;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (this.menuItem == null) {
            return false;
        }
        this.menuItem.collapseActionView();
        return false;
    }
}
