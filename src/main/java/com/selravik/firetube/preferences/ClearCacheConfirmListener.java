/*
 * Runs when the user confirms clearing the cache: it asks StreamProxy to clear it and shows a long
 * toast only if that call reports success.
 */
package com.selravik.firetube.preferences;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selravik.firetube.R;
import com.selravik.firetube.cache.StreamProxy;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener parent;

    ClearCacheConfirmListener(ClearCacheClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A false result shows nothing, so an unsuccessful clear gives no message.
        if (StreamProxy.clearCache(parent.fragment.listView.getContext()))
            Toast.makeText(parent.fragment.listView.getContext(), R.string.cache_cleared, Toast.LENGTH_LONG).show();
    }
}
