/*
 * Focus listener for the action bar SearchView. When the view loses focus, it collapses the menu
 * item holding it and empties the query. The false argument to setQuery clears the text without
 * submitting it, so no search runs.
 */
package com.selravik.firetube;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

class SearchFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;
    private final MenuItem menuItem;
    private final SearchView searchView;

    SearchFocusListener(MainActivity activity, MenuItem item, SearchView view) {
        this.activity = activity;
        this.menuItem = item;
        this.searchView = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // the search view closes and clears when it loses focus, not when it gains it
        if (!hasFocus) {
            Log.i("collapseActionView", "collapseActionView");
            this.menuItem.collapseActionView();
            this.searchView.setQuery("", false);
        }
    }
}
