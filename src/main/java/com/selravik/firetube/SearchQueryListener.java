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
        MenuItem item = this.menuItem;
        if (item == null) {
            return false;
        }
        item.collapseActionView();
        return false;
    }
}
