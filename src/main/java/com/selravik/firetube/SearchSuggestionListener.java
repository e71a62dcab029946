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

    @Override // android.widget.SearchView.OnSuggestionListener
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override // android.widget.SearchView.OnSuggestionListener
    public boolean onSuggestionClick(int position) {
        this.menuItem.collapseActionView();
        return false;
    }
}
