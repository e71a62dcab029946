/*
 * Backs a list of one user playlist's tracks and highlights each selected row. The constructor
 * copies the playlist's track references into its own list, so insertVideo and removeVideo change
 * this list and not the playlist's. Selection is keyed by row position and is not shifted when
 * rows are inserted or removed.
 */
package com.selravik.firetube.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the tracks of one of the user's playlists and keeps a multi-select state keyed by row
 * position.
 */
public class PlaylistSongAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private SparseBooleanArray selectedItems;
	private List videos;

	public PlaylistSongAdapter(Context context, int i) {
		super();
		videos = new ArrayList();
		// i is the playlist's index in MainActivity's user playlists.
		videos.addAll(((Playlist) MainActivity.getUserPlaylists().get(i)).getVideos());
		selectedItems = new SparseBooleanArray();
		inflater = LayoutInflater.from(context);
	}

	public void clearSelection() {
		// A new empty array drops every selection, and the redraw removes all highlights.
		selectedItems = new SparseBooleanArray();
		notifyDataSetChanged();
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

	public int getSelectedCount() {
		// Only true entries are stored, because setItemSelected deletes on false, so size equals
		// the number of selected rows.
		return selectedItems.size();
	}

	public SparseBooleanArray getSelectedItems() {
		// Callers get the live array. clearSelection replaces this array rather than emptying it,
		// so a reference held from earlier goes stale.
		return selectedItems;
	}

	@SuppressLint({ "InflateParams" })
	public View getView(int i, View view, ViewGroup viewgroup) {
		TextView textview;
		if (view == null)
			view = inflater.inflate(R.layout.playlist_item_user_video, null);
		textview = (TextView) view.findViewById(R.id.playlist_song_title);
		textview.setText(((TrackItem) videos.get(i)).getTitle());
		textview.setTextColor(Color.BLACK);
		int j;
		// Both branches set a background, so a recycled row never keeps an old highlight; 0 is
		// fully transparent.
		if (selectedItems.get(i))
			j = 0x9934b5e4;
		else
			j = 0;
		view.setBackgroundColor(j);
		return view;
	}

	public TrackItem getVideo(int i) {
		return (TrackItem) videos.get(i);
	}

	public List getVideos() {
		return videos;
	}

	public void insertVideo(TrackItem trackitem, int i) {
		// Neither insertVideo nor removeVideo calls notifyDataSetChanged, so the caller must
		// refresh the list.
		videos.add(i, trackitem);
	}

	public void removeVideo(int i) {
		videos.remove(i);
	}

	public void setItemSelected(int i, boolean flag) {
		if (flag)
			selectedItems.put(i, flag);
		else
			selectedItems.delete(i);
		notifyDataSetChanged();
	}

	public void toggleSelection(int i) {
		// Absent keys read as false, so the first toggle on a row selects it.
		setItemSelected(i, !selectedItems.get(i));
	}
}
