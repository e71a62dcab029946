/*
 * Serves as the negative-button handler of the clear-cache confirmation; its onClick is empty, so
 * choosing it only lets the dialog close.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener parent;

    ClearCacheCancelListener(ClearCacheClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
