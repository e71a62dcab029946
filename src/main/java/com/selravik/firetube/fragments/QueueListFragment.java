/*
 * Shows the playback queue in a drag-sort list. currentIndex holds the queue position of the
 * current track and is kept in step with MainActivity as rows are tapped, dragged or removed. The
 * adapter is created in onCreateView, and the drop, remove and scroll-profile listeners are wired
 * in onStart.
 */
package com.selravik.firetube.fragments;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.adapter.QueueAdapter;

public class QueueListFragment extends ListFragment implements
		AdapterView.OnItemClickListener {
	QueueAdapter adapter;
	int currentIndex;
	View rootView;
	private DragSortListView.DropListener dropListener = new QueueDragListener(this);
	private DragSortListView.RemoveListener removeListener = new QueueRemoveListener(this);
	private DragSortListView.DragScrollProfile dragScrollProfile = new QueueSlideListener(
			this);

	/**
	 * A target of -1 means removal. For example, with current 5: moving 7 to 2 gives 6, moving 2
	 * to 8 gives 4, moving 5 to 9 gives 9, and removing 3 gives 4.
	 */
	final void moveTrack(int from, int to) {
		Log.i("from", String.valueOf(from));
		Log.i("to", String.valueOf(to));

		Log.i("track", String.valueOf(currentIndex));

		int track = currentIndex;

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

		// update currentTrack in case the list changed
		currentIndex = track;
		MainActivity.setCurrentTrackIndex(currentIndex);
		MainActivity.seekTo(currentIndex);
		adapter.notifyDataSetChanged();
	}

	public void selectItem(int position) {
		currentIndex = position;
		MainActivity.setCurrentTrackIndex(currentIndex);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Marks the given track as the current one when the player moves on.
	 */
	public void highlightTrack(int position) {
		// Unlike selectItem, only the local index changes, and MainActivity's index is left as it
		// is.
		currentIndex = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.queue_list_view, container, false);

		adapter = new QueueAdapter(getActivity());
		setListAdapter(adapter);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			selectItem(position);
			// Without a player service, only the highlight and the stored index change; exceptions
			// are printed and swallowed.
			if(MainActivity.playerFragment.getPlayerService() != null)
			{
				MainActivity.playerFragment.getPlayerService().playItemAt(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DragSortListView lv = (DragSortListView) getListView();

		// Re-read on each start so the highlight matches MainActivity's current index.
		currentIndex = MainActivity.getCurrentTrackIndex();

		lv.setDropListener(dropListener);

		// Puts the row three above the current track at the top; for example, index 10 shows row 7
		// first.
		lv.setSelection(currentIndex - 3);
		lv.setRemoveListener(removeListener);
		lv.setDragScrollProfile(dragScrollProfile);
		lv.setOnItemClickListener(this);
	}
}
