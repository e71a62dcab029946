/*
 * On confirmation, erases the saved search-suggestion history through SearchRecentSuggestions,
 * then shows a long toast.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;
import android.widget.Toast;

import com.selravik.firetube.R;

class ClearSearchConfirmListener implements DialogInterface.OnClickListener {
    final ClearSearchClickListener parent;

    ClearSearchConfirmListener(ClearSearchClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // SearchRecentSuggestions finds the provider by this authority, so the string and the
        // queries-only mode have to match how the suggestion provider is set up.
        final SearchRecentSuggestions suggestions = new SearchRecentSuggestions(parent.fragment.listView.getContext(),
                "com.selravik.firetube.search.SuggestionProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.clearHistory();
        Toast.makeText(parent.fragment.listView.getContext(), R.string.history_cleared, Toast.LENGTH_LONG).show();
    }
}
