package com.selravik.firetube;

import android.view.View;

import com.sothree.slidinguppanel.c;

class SlidingPanelListener implements c {
    final MainActivity activity;

    SlidingPanelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // com.sothree.slidinguppanel.c
    public void a(View view, float slideOffset) {
        if (slideOffset < 0.2f) {
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            if (this.activity.getActionBar().isShowing()) {
                this.activity.getActionBar().hide();
                MainActivity.drawerLayout.setDrawerLockMode(1);
                return;
            }
            return;
        }
        if (!this.activity.getActionBar().isShowing()) {
            this.activity.getActionBar().show();
            MainActivity.drawerLayout.setDrawerLockMode(0);
            MainActivity.tintManager.a(this.activity.getResources().getColor(R.color.red));
        }
    }

    @Override // com.sothree.slidinguppanel.c
    public void a(View panel) {
        if (this.activity.updatingDrawer) {
            MainActivity.slidingPanel.setSlidingEnabled(false);
        } else {
            MainActivity.tintManager.a(this.activity.getResources().getColor(R.color.dark_gray));
        }
        this.activity.setupHeaderButtons();
    }

    @Override // com.sothree.slidinguppanel.c
    public void b(View panel) {
        this.activity.updateHeaderButtons();
        if (MainActivity.queueShown) {
            MainActivity.transaction = MainActivity.fragmentManager.beginTransaction();
            MainActivity.transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            MainActivity.transaction.remove(MainActivity.queueFragment);
            MainActivity.transaction.commitAllowingStateLoss();
            MainActivity.queueShown = false;
        }
    }
}
