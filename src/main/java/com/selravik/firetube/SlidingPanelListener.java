/*
 * Keeps the chrome in step with the sliding player panel. Near full expansion, it ends any action
 * mode, hides the action bar and locks the drawer closed; otherwise it shows the bar, unlocks the
 * drawer and restores the red status tint. Expanding and collapsing also refresh the header
 * buttons.
 */
package com.selravik.firetube;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    final MainActivity activity;

    SlidingPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // The library gives 1 when expanded; the action bar goes within 0.2 of the expanded end.
        if (1 - slideOffset < 0.2f) {
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            // The bar is toggled only when its visibility actually changes, so the lock and tint
            // are not reapplied on every slide event. For example, offset 0.85 hides the bar (0.15
            // < 0.2) and 0.7 shows it again.
            if (this.activity.getActionBar().isShowing()) {
                this.activity.getActionBar().hide();
                MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return;
            }
            return;
        }
        if (!this.activity.getActionBar().isShowing()) {
            this.activity.getActionBar().show();
            MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            MainActivity.tintManager.setStatusBarTintColor(this.activity.getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        // While updatingDrawer is set, expanding disables panel touch instead of switching the
        // status tint to dark_gray.
        if (this.activity.updatingDrawer) {
            MainActivity.slidingPanel.setTouchEnabled(false);
        } else {
            MainActivity.tintManager.setStatusBarTintColor(this.activity.getResources().getColor(R.color.dark_gray));
        }
        this.activity.setupHeaderButtons();
    }

    @Override
    public void onPanelCollapsed(View panel) {
        this.activity.updateHeaderButtons();
        // A shown queue overlay is removed on collapse, so queueShown is false whenever the panel
        // is collapsed.
        if (MainActivity.queueShown) {
            MainActivity.transaction = MainActivity.fragmentManager.beginTransaction();
            MainActivity.transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            MainActivity.transaction.remove(MainActivity.queueFragment);
            MainActivity.transaction.commitAllowingStateLoss();
            MainActivity.queueShown = false;
        }
    }

    @Override
    public void onPanelAnchored(View panel) {
    }

    @Override
    public void onPanelHidden(View panel) {
    }
}
