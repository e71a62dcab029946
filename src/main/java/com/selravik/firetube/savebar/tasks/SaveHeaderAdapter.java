/*
 * Section header view for the drawer rebuilt after a save: reuses convertView when one is given,
 * otherwise inflates drawer_list_header using the saver's context cast to Activity, then shows the
 * caption.
 */
package com.selravik.firetube.savebar.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravik.firetube.R;
import com.selravik.firetube.adapter.CompositeAdapter;

class SaveHeaderAdapter extends CompositeAdapter {
	final SavePlaylistTask task;
	
	SaveHeaderAdapter(SavePlaylistTask owner) {
		this.task = owner;
	}
	
	@Override
	@SuppressLint("InflateParams")
	protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
		TextView result = (TextView)convertView;
		
		if (convertView == null) {
			result = (TextView)((Activity)task.owner.context)
				.getLayoutInflater()
				.inflate(R.layout.drawer_list_header, null);
		}
		
		result.setText(caption);
		
		return(result);
	}
}
