/*
 * Lists recently played tracks as cards. onCreateView reads the track list stored as JSON under
 * "recent" in the "ftPrefs" preferences. onActivityCreated finds the card list and builds one card
 * per track, each with click and long-click listeners. The cards go into the callback adapter on a
 * multi-choice list. A row click plays from the user playlist at MainActivity's queue index.
 */
package com.selravik.firetube.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.Playlist;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;
import com.selravik.firetube.player.utilities.JsonUtils;

import it.gmariotti.cardslib.library.view.CardListView;

import java.io.IOException;
import java.util.ArrayList;

public class RecentFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	RecentActionModeCallback adapter;
	private View rootView;
	private ArrayList items;

	private CardListView listView;

	private void populateList() {
		ArrayList cards = new ArrayList();

		for (int i = 0; i < items.size(); i++) {
			// Create a Card
			RecentCard card = new RecentCard(this, getActivity());

			// Set the card inner title
			card.setTitle(((TrackItem) items.get(i)).getTitle());
			// The tag is the card's position as text.
			card.setTag(i + "");

			// Set Track.
			card.setTrack((TrackItem) items.get(i));

			TrackItem track = (TrackItem) items.get(i);

			card.clearViews();

			card.setOnClickListener(new RecentClickListener(this, track));

			card.setOnLongClickListener(new RecentLongClickListener(this));

			cards.add(card);
		}

		// A new adapter replaces the old one on each call.
		adapter = new RecentActionModeCallback(this, getActivity(),
				cards);
		// The adapter is attached only when the layout contains the card list.
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		}
	}

	@Override
	public int getTitleResId() {
		return R.string.recently_played;
	}

	public MainActivity getMainActivity() {
		Activity a = getActivity();
		return a instanceof MainActivity ? (MainActivity) a : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (CardListView) rootView.findViewById(
				R.id.carddemo_list_gplaycard);

		populateList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.recent_list_view, container,
				false);
		items = new ArrayList();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("ftPrefs", Context.MODE_PRIVATE);
		try {
			// When the key is absent, the default is the JSON of an empty list, so the result is
			// an empty list. An IOException leaves the empty list set above.
			items = (ArrayList<TrackItem>) JsonUtils.fromJson(sharedPreferences
					.getString("recent", JsonUtils.toJson(new ArrayList<TrackItem>())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null result is replaced by one placeholder track carrying only a title, so the list
		// shows that message as a card.
		if (items == null) {
			items = new ArrayList();
			TrackItem tmpTrack = new TrackItem();
			tmpTrack.setTitle("No recently played songs from search");
			items.add(tmpTrack);
		}

		return rootView;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Ends the shared static action mode together with this fragment.
		if (MainActivity.actionMode != null) {
			MainActivity.actionMode.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Playback uses the tracks of the user's playlist at getQueueIndex, not items.
		getMainActivity().playPlaylistTrack(position,
				((Playlist) MainActivity.getUserPlaylists().get(MainActivity.getQueueIndex())).getTracks());
	}

}
