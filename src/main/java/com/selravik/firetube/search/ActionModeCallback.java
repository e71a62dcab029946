/*
 * Drives the multi-select bar of the search list: when an action item is tapped, the checked rows
 * become a playable list that is sent to MainActivity. It reads and writes SearchActivity's
 * adapter, selectedVideos, actionMode and tintManager directly, so it depends on that activity
 * being alive. While the mode is open the status bar is tinted dark blue, and ending the mode
 * restores red, calls adapter.removeSelection() and sets actionMode to null.
 */
package com.selravik.firetube.search;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.selravik.firetube.MainActivity;
import com.selravik.firetube.R;
import com.selravik.firetube.TrackItem;

import java.util.Locale;

class ActionModeCallback implements ActionMode.Callback
{
    final SearchActivity activity;

    ActionModeCallback(SearchActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Rebuilds selectedVideos from the adapter's checked positions; clearing first drops anything
     * left from an earlier tap. Each copy keeps the title and the other details but swaps the id
     * for its "v" query parameter and the duration for m:ss, e.g. "125" seconds becomes "2:05".
     */
    private void copySelectedVideos()
    {
        SparseBooleanArray selected = activity.adapter.getSelectedIds();
        activity.selectedVideos.clear();
        for(int i = 0; i < selected.size(); i++)
        {
            // A SparseBooleanArray can hold positions that were set back to false, so only true
            // entries are copied.
            if(selected.valueAt(i))
            {
                TrackItem trackItem = activity.adapter.getTrack(selected.keyAt(i));
                String id = trackItem.getId();
                id = Uri.parse(id).getQueryParameter("v");
                // Throws NumberFormatException if detailTwo is not a whole number.
                int duration = Integer.parseInt(trackItem.getDetailTwo());
                String formattedDuration =  String.format(Locale.getDefault(),"%d:%02d", duration/60, duration%60);

                trackItem = new TrackItem(trackItem.getTitle(), id, trackItem.getDetailOne(), formattedDuration, trackItem.getDetailThree());
                activity.selectedVideos.add(trackItem);
            }
        }
    }
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_play:
                // Copying must come before mode.finish(), because finishing runs
                // onDestroyActionMode, which calls adapter.removeSelection().
                copySelectedVideos();
                mode.finish();
                Intent goToMain = new Intent(activity.getApplicationContext(), MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP lets an existing MainActivity in the task receive the
                // intent instead of a new one being stacked on top.
                goToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                goToMain.removeExtra("NEW_VIDEO_LIST");
                goToMain.removeExtra("ADD_VIDEO_LIST");
                if (activity.selectedVideos != null)
                {
                    goToMain.putExtra("NEW_VIDEO_LIST", activity.selectedVideos);
                }
                activity.startActivity(goToMain);
                break;
            case R.id.menu_add:
                copySelectedVideos();
                mode.finish();
                Intent addToMain = new Intent(activity.getApplicationContext(), MainActivity.class);
                addToMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                addToMain.removeExtra("NEW_VIDEO_LIST");
                addToMain.removeExtra("ADD_VIDEO_LIST");
                if (activity.selectedVideos != null)
                {
                    // Same steps as menu_play, except the list travels under ADD_VIDEO_LIST.
                    addToMain.putExtra("ADD_VIDEO_LIST", activity.selectedVideos);
                }
                activity.startActivity(addToMain);
                break;
        }
        // Reports every item as handled, including ids matched by neither case.
        return true;
    }

    /**
     * Called when action mode is first created. The menu supplied will be used to
     * generate action buttons for the action mode.
     * @param mode ActionMode being created
     * @param menu Menu used to populate action buttons
     * @return true if the action mode should be created, false if entering this
     * mode should be aborted.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        mode.getMenuInflater().inflate(R.menu.search_add_playlist, menu);
        // The dark blue tint marks the selection bar; onDestroyActionMode sets it back to red.
        activity.tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.dark_blue));
        return true;
    }

    public void onDestroyActionMode(ActionMode mode)
    {
        activity.tintManager.setStatusBarTintColor(activity.getResources().getColor(R.color.red));
        activity.adapter.removeSelection();
        activity.actionMode = null;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // False tells the framework the menu was not changed here; it is fully built in
        // onCreateActionMode.
        return false;
    }
}
