/*
 * Shows the play queue held by MainActivity as one row per track, with a thumbnail loaded from a
 * URL and the title. The list is shared rather than copied, so insertVideo and removeVideo change
 * the queue itself. The current track index is read from MainActivity each time a row is drawn,
 * and that row's title is shown in red.
 */
package com.selravik.firetube.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.util.List;

public class QueueAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List videos;

	public QueueAdapter(Context context) {
		super();
		// Keeps a reference to MainActivity's list, so changes made elsewhere show up on the next
		// redraw.
		videos = MainActivity.getVideoList();
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		int i;
		i = 0;
		try {
			i = videos.size();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        return i;
    }

    public Object getItem(int i) {
        return getVideo(i);
    }

	public long getItemId(int i) {
		return i;
	}

	@SuppressLint({ "InflateParams" })
	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null)
			view = inflater.inflate(R.layout.queue_list_item_user_video, null);
		ImageView imageview = (ImageView) view.findViewById(R.id.userVideoThumbImageView);
		TextView textview = (TextView) view.findViewById(R.id.video_row_item_title);
		TrackItem trackitem = (TrackItem) videos.get(i);
        // The thumbnail URL comes from getDetailOne, and the helper loads the image from it into
        // the view.
        UrlImageViewHelper.setUrlDrawable(imageview, trackitem.getDetailOne());
        textview.setText(trackitem.getTitle());
        // The current track is red and every other row is white; both branches
        // set a colour so that recycled views never keep a stale red.
        if (i != MainActivity.getCurrentTrackIndex())
			textview.setTextColor(Color.WHITE);
		else
			textview.setTextColor(Color.RED);
		return view;
	}

	public TrackItem getVideo(int i) {
		return (TrackItem) videos.get(i);
	}

	public void insertVideo(TrackItem trackitem, int i) {
		// No notifyDataSetChanged is called here, so callers must refresh the list. An index equal
		// to getCount appends at the end.
		videos.add(i, trackitem);
	}

	public void removeVideo(int i) {
		videos.remove(i);
	}
}
