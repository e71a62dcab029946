package com.selravik.firetube.search;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchActivity activity;

    ItemLongClickListener(SearchActivity paramSearchActivity) {
        activity = paramSearchActivity;
    }

    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        activity.updateSelection(paramInt);
        return true;
    }
}
