/*
 * A long press on a result row toggles that row through SearchActivity.updateSelection, which
 * opens or closes the selection bar as needed.
 */
package com.selravik.firetube.search;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchActivity activity;

    ItemLongClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        activity.updateSelection(position);
        return true;
    }
}
