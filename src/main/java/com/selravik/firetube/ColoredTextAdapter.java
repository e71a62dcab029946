/*
 * Array adapter that draws each string as a white, 18sp TextView with 25-pixel padding on the
 * dark_gray color resource.
 */
package com.selravik.firetube;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ColoredTextAdapter extends ArrayAdapter<String> {
    final MainActivity activity;

    ColoredTextAdapter(MainActivity activity, Context context, int resource, String[] items) {
        super(context, resource, items);
        this.activity = activity;
    }

    /**
     * A new TextView is built on every call and convertView is ignored, so no row is recycled. The
     * tag records the row position; for example, the third row carries Integer 2.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        TextView textView = new TextView(this.activity);
        textView.setText(item);
        textView.setTag(Integer.valueOf(position));
        textView.setTextSize(18.0f);
        textView.setPadding(25, 25, 25, 25);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(this.activity.getResources().getColor(R.color.dark_gray));
        return textView;
    }
}
