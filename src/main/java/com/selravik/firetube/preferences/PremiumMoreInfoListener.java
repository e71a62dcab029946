package com.selravik.firetube.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "More info" opens the store page of the premium key package, the one MainActivity.canSignIn
 * looks for.
 */
class PremiumMoreInfoListener implements DialogInterface.OnClickListener {
    final MainPreferences.MyPreferenceFragment fragment;

    PremiumMoreInfoListener(MainPreferences.MyPreferenceFragment fFragment){
        fragment = fFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.selravik.firetubekey")));
    }
}
