/*
 * Handles taps on navigation drawer rows through MainActivity's shared statics. Positions below 3
 * always switch the shown fragment. From position 3 on, the drawerState string decides: "showing"
 * switches the fragment too, "problem" retries the playlist fetch and falls back to
 * HotTracksFragment, and "signin" toggles sign-in.
 */
package com.selravik.firetube;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.selravik.firetube.fragments.HotTracksFragment;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    private void handleDrawerSelection(int position) {
        Log.i("drawerItemSelections", String.valueOf(position));
        // Example: tapping row 6 while "showing" checks it, builds createFragment(6) and sets
        // playlistIndex to 2. A null fragment leaves playlistIndex and the screen unchanged, but
        // the drawer still closes.
        if (position >= 3) {
            if ("showing".equals(MainActivity.drawerState)) {
                MainActivity.drawerList.setItemChecked(position, true);
                MainActivity.currentFragment = this.activity.createFragment(position);
                if (MainActivity.currentFragment != null) {
                    MainActivity.playlistIndex = position - 4;
                    MainActivity.showFragment(MainActivity.currentFragment, position);
                }
                Log.i("playlistIdInFocus clicked", String.valueOf(MainActivity.playlistIndex));
                MainActivity.drawerLayout.closeDrawer(MainActivity.drawerList);
            } else if ("problem".equals(MainActivity.drawerState)) {
                // The retry starts only when plusClient.d() is true and passes plusClient.a() as
                // the account. Either way, the current fragment is removed and HotTracksFragment
                // is shown with index -1.
                if (MainActivity.plusClient.d()) {
                    new RetrievePlaylistsTask(this.activity).execute(MainActivity.plusClient.a());
                }
                this.activity.getFragmentManager().beginTransaction().remove(MainActivity.currentFragment).commit();
                MainActivity.currentFragment = new HotTracksFragment();
                MainActivity.showFragment(MainActivity.currentFragment, -1);
            } else if ("signin".equals(MainActivity.drawerState)) {
                MainActivity.toggleSignIn(this.activity);
            }
        } else {
            MainActivity.drawerList.setItemChecked(position, true);
            MainActivity.currentFragment = this.activity.createFragment(position);
            if (MainActivity.currentFragment != null) {
                MainActivity.playlistIndex = position - 4;
                MainActivity.showFragment(MainActivity.currentFragment, position);
            }
            Log.i("playlistIdInFocus clicked", String.valueOf(MainActivity.playlistIndex));
            MainActivity.drawerLayout.closeDrawer(MainActivity.drawerList);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        handleDrawerSelection(position);
    }
}
