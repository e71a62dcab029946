/*
 * Action bar drawer toggle that shows the app name while the drawer is open. When the drawer
 * closes, it picks a title from MainActivity's shared titleResId, playlistIndex and
 * drawerPlaylists.
 */
package com.selravik.firetube;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    public DrawerToggle(MainActivity activity, Activity host, DrawerLayout drawerLayout) {
        super(host, drawerLayout, R.drawable.ic_drawer, R.string.app_name);
        this.activity = activity;
        activity.getActionBar().setTitle(activity.getString(R.string.app_name));
    }

    @Override
    public void onDrawerClosed(View view) {
        // A playlist title is used only when titleResId is -2 and playlistIndex is not -1. An
        // index past the end falls back to the last title; for example, index 4 with three titles
        // shows drawerPlaylists[2].
        if (MainActivity.titleResId != -2 || MainActivity.playlistIndex == -1) {
            this.activity.getActionBar().setTitle(this.activity.getString(MainActivity.titleResId));
        } else if (MainActivity.playlistIndex < MainActivity.drawerPlaylists.length) {
            this.activity.getActionBar().setTitle(MainActivity.drawerPlaylists[MainActivity.playlistIndex]);
        } else {
            this.activity.getActionBar().setTitle(MainActivity.drawerPlaylists[MainActivity.drawerPlaylists.length - 1]);
        }
    }

    @Override
    public void onDrawerOpened(View view) {
        this.activity.getActionBar().setTitle(this.activity.getString(R.string.app_name));
    }
}
