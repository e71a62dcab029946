/*
 * Removes a queue entry and keeps the playing index in step. When MainActivity's list holds
 * exactly one entry, nothing is removed. Removing the playing entry restarts playback at the same
 * slot, or at the previous slot when the removed entry was last. Removing an earlier entry lowers
 * currentIndex by one. The index is then written back to MainActivity, the player seeks to it and
 * the adapter is refreshed.
 */
package com.selravik.firetube.fragments;

import android.graphics.Color;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;

class QueueRemoveListener implements DragSortListView.RemoveListener {
    final QueueListFragment fragment;

    QueueRemoveListener(QueueListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void remove(int position) {
        try {
            int listSize = MainActivity.getVideoList().size();
            // A list of exactly one entry is left as it is, so this listener never removes the
            // only entry.
            if (listSize != 1) {
                fragment.adapter.removeVideo(position);
                // Removing the playing entry: playItemAt is given the same position, which in the
                // adapter now holds the entry that followed; when the last entry goes, the one
                // before it, now the last, plays instead.
                if (fragment.currentIndex == position) {
                    // If the adapter now holds 3 entries and position was 3, both position and
                    // currentIndex drop to 2.
                    if (position == fragment.adapter.getCount()) {
                        fragment.currentIndex = --position;
                        MainActivity.setCurrentTrackIndex(position);
                    }

                    try {
                        Log.i("same", String.valueOf(fragment.currentIndex));
                        MainActivity.playerFragment.getPlayerService()
                                .playItemAt(position);
                        // Sets the title colour to white on a row view fetched from the adapter
                        // for MainActivity's current index, then to red on the first
                        // video_row_item_title found under rootView.
                        TextView name = (TextView) fragment.adapter.getView(
                                MainActivity.getCurrentTrackIndex(), null, null).findViewById(R.id.video_row_item_title);
                        name.setTextColor(Color.WHITE);
                        name = (TextView) fragment.rootView.findViewById(R.id.video_row_item_title);
                        name.setTextColor(Color.RED);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                } else if (position < fragment.currentIndex) {
                    fragment.currentIndex--;
                    Log.i("set track", String.valueOf(fragment.currentIndex));
                }
                // All branches that remove an entry finish here, publishing currentIndex to
                // MainActivity and seeking the player to it.
                MainActivity.setCurrentTrackIndex(fragment.currentIndex);
                MainActivity.seekTo(fragment.currentIndex);
                fragment.adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
