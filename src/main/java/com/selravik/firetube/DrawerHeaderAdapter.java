/*
 * Supplies the drawer header's section titles for CompositeAdapter: a recycled view is reused when
 * given, otherwise drawer_list_header is inflated, and the title string becomes its text.
 */
package com.selravik.firetube;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravik.firetube.adapter.CompositeAdapter;

class DrawerHeaderAdapter extends CompositeAdapter {
    final MainActivity activity;

    DrawerHeaderAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected View getHeaderView(String header, int index, View convertView, ViewGroup viewGroup) {
        // The cast precedes the null check, so any non-null convertView must already be a
        // TextView.
        TextView textView = (TextView) convertView;
        if (convertView == null) {
            textView = (TextView) this.activity.getLayoutInflater().inflate(R.layout.drawer_list_header, null);
        }
        textView.setText(header);
        return textView;
    }
}
