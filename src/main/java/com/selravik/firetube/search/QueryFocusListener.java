/*
 * Whenever the search box gains or loses focus, this collapses the search action view and puts the
 * activity's current query back into the box.
 */
package com.selravik.firetube.search;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

class QueryFocusListener implements View.OnFocusChangeListener {
    final SearchActivity activity;
    private final MenuItem menuItem;
    private final SearchView searchView;

    QueryFocusListener(SearchActivity activity, MenuItem menuItem, SearchView searchView) {
        this.activity = activity;
        this.menuItem = menuItem;
        this.searchView = searchView;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        Log.i("collapseActionView", "collapseActionView");
        menuItem.collapseActionView();
        // Passing false only fills in the text; it does not submit a new search.
        searchView.setQuery(activity.query, false);
    }
}
