package com.selravik.firetube.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;
import com.selravik.firetube.R;
import com.selravik.firetube.adapter.PlaylistSongAdapter;
import com.selravik.firetube.savebar.SaveBar;
import com.selravik.firetube.savebar.SaveListener;
import com.selravik.firetube.savebar.tasks.PlaylistSaver;

import java.util.ArrayList;

/**
 * Editable playlist whose tracks can be reordered, removed and multi-selected; any change shows
 * the save bar.
 */
public class PlaylistFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, SaveListener {
	PlaylistSongAdapter adapter;
	private int currentIndex;
	ArrayList items;
	private View rootView;
	private SaveBar saveBar;

	private DragSortListView.DropListener dropListener = new PlaylistDragListener(this);
	private DragSortListView.RemoveListener removeListener = new PlaylistRemoveListener(this);
	private DragSortListView.DragScrollProfile dragScrollProfile = new PlaylistSlideListener(this);

	/**
	 * The contextual action mode starts with the first selected item and finishes when the last
	 * one is cleared, and its title shows the count.
	 */
	private void selectItem(int position) {
		adapter.toggleSelection(position);
		boolean hasCheckedItems = adapter.getSelectedCount() > 0;

		Log.i(String.valueOf(adapter.getSelectedCount()), "onlistitemselected");
		if (hasCheckedItems && MainActivity.actionMode == null) {
			// there are some selected items, start the contextual
			// ActionMode
			MainActivity.actionMode = getMainActivity()
					.startActionMode(new PlaylistActionModeCallback(this));
		} else if (!hasCheckedItems && MainActivity.actionMode != null) {
			// there no selected items, finish the actionMode
			MainActivity.actionMode.finish();
			MainActivity.tintManager.setStatusBarTintColor(getResources().getColor(R.color.red));

			Log.i("actionmode finish", "onlistitemselected");
		}
		if (MainActivity.actionMode != null)
			MainActivity.actionMode.setTitle(String.valueOf(adapter
					.getSelectedCount()) + " selected");
	}

	/**
	 * Keeps currentIndex on the same track after a move, where to == -1 means removed. With
	 * current 3: a move from 5 to 1 gives 4, a move from 1 to 5 gives 2, and moving 3 itself to 6
	 * gives 6.
	 */
	final void moveTrack(int from, int to) {
		Log.i("from", String.valueOf(from));
		Log.i("to", String.valueOf(to));

		Log.i("track", String.valueOf(currentIndex));

		int track = currentIndex;

		// A drop on its own position changes nothing and does not show the save bar.
		if (from != to) {
			saveBar.show(false, getString(R.string.savebar_sample_message),
					null);
			if (to == -1) {
				if (from < currentIndex) {
					// a track was removed from above us
					track = currentIndex - 1;
				}
			} else {
				if (from > currentIndex && to <= currentIndex) {
					// a track from below was moved above us
					track = currentIndex + 1;
				} else if (from < currentIndex && to >= currentIndex) {
					// a track from above was moved below us
					track = currentIndex - 1;
				}
				// check if we were the one moved
				if (from == currentIndex) {
					track = to;
				}
			}
		}

		// update currentTrack in case the list changed
		currentIndex = track;
		MainActivity.setCurrentTrackIndex(currentIndex);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes the track at that position, as PlaylistRemoveListener does.
	 */
	final void removeTrack(int which) {
		adapter.notifyDataSetChanged();
		adapter.removeVideo(which);
		moveTrack(which, -1);
	}

	/**
	 * The playlist id is sent on as text.
	 */
	private void savePlaylist(Context context, String playlistName,
			int playlistId) {
		ArrayList tracks = (ArrayList) adapter.getVideos();

		new PlaylistSaver(context, MainActivity.getAccountName(),
				playlistName, String.valueOf(playlistId), tracks).execute();
	}

	@Override
	public void onSave(Parcelable parcelable) {
		// Both values come from the user's playlist at getPlaylistIndex.
		int playlistId = ((Playlist) MainActivity.getUserPlaylists().get(
				MainActivity.getPlaylistIndex())).getId();
		String playlistName = ((Playlist) MainActivity.getUserPlaylists().get(
				MainActivity.getPlaylistIndex())).getName();
		savePlaylist(getActivity(), playlistName, playlistId);
	}

	@Override
	public int getTitleResId() {
		return R.string.playlist;
	}

	public MainActivity getMainActivity() {
		Activity a = getActivity();
		return a instanceof MainActivity ? (MainActivity) a : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The list and save bar are set up only when getPlaylistIndex is not -1; otherwise
		// adapter and saveBar stay null.
		if (MainActivity.getPlaylistIndex() != -1) {
			DragSortListView lv = (DragSortListView) rootView
					.findViewById(R.id.list_playlist);
			lv.setDropListener(dropListener);
			lv.setRemoveListener(removeListener);
			lv.setDragScrollProfile(dragScrollProfile);
			lv.setOnItemClickListener(this);
			lv.setOnItemLongClickListener(new PlaylistItemLongClickListener(
					this));

			Log.i("track", String.valueOf(currentIndex));
			Context context = getActivity().getApplicationContext();

			adapter = new PlaylistSongAdapter(context,
					MainActivity.getPlaylistIndex());
			lv.setAdapter(adapter);
			saveBar = new SaveBar(rootView.findViewById(R.id.savebar), this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.playlist_view, container, false);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// While an action mode is open, a tap toggles selection instead of playing.
		if (MainActivity.actionMode != null)
			selectItem(position);

		else
			getMainActivity().playPlaylistTrack(position, adapter.getVideos());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// saveBar exists only when onActivityCreated found a playlist.
		if (saveBar != null)
			saveBar.saveState(outState);
	}
}
