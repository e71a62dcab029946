/*
 * Seeks the shared player to a percentage of the track on a background thread. Once the player is
 * prepared, it seeks directly; before that, it stores the percent in
 * PlayerService.pendingSeekPercent. Without a player, nothing happens, and an
 * IllegalStateException from the player is logged.
 */
package com.selravik.firetube.player;

import android.os.AsyncTask;

class SeekTask extends AsyncTask<Integer[], String, String> {
    final PlayerService service;
    private final int seekPercent;

    /**
     * percent is from 0 to 100, not milliseconds.
     */
    SeekTask(PlayerService service, int percent) {
        this.service = service;
        seekPercent = percent;

    }

    @Override
    protected String  doInBackground(Integer[]... parameter) {

        try {

            if(PlayerService.mediaPlayer!=null) {

                // For example, 50 percent of a 240000 ms track gives 0.5f and a seek to 120000 ms.
                float progress = seekPercent/100.0f;
                int seekTo = (int)(PlayerService.mediaPlayer.getDuration()*progress);
                if(service.prepared) {
                    PlayerService.mediaPlayer.seekTo(seekTo);
                } else {
                    PlayerService.pendingSeekPercent = seekPercent;
                }
            }


        }catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return null;
    }

}
