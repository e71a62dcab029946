/*
 * Queue overlay toggle like QueueToggleClickListener, except that showing is skipped when the
 * player service returns no playlist. The shared queueShown flag decides whether a click adds a
 * new QueueListFragment to player_layout or removes the stored queueFragment.
 */
package com.selravik.firetube;

import android.view.View;

import com.selravik.firetube.fragments.QueueListFragment;

class QueueToggleWithCheckListener implements View.OnClickListener {
    final MainActivity activity;

    QueueToggleWithCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.transaction = MainActivity.fragmentManager.beginTransaction();
        MainActivity.transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        if (!MainActivity.queueShown) {
            MainActivity.currentTrackIndex = MainActivity.getPlaybackPosition();
            MainActivity.videoList = MainActivity.playerFragment.getPlaylistFromService();
            // With a null videoList, the transaction that was begun is never committed and
            // queueShown stays false, so the next click tries to show the queue again.
            if (MainActivity.videoList != null) {
                MainActivity.queueFragment = (QueueListFragment) MainActivity.fragmentManager.findFragmentByTag("QueueListFragment");
                MainActivity.queueFragment = new QueueListFragment();
                MainActivity.transaction.add(R.id.player_layout, MainActivity.queueFragment, "QueueListFragment");
                MainActivity.transaction.commitAllowingStateLoss();
                MainActivity.queueShown = true;
                return;
            }
            return;
        }
        // Hiding relies on queueFragment still being the fragment that was added when queueShown
        // became true.
        MainActivity.transaction.remove(MainActivity.queueFragment);
        MainActivity.transaction.commitAllowingStateLoss();
        MainActivity.queueShown = false;
    }
}
