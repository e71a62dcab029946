// Stand-in for the ad service (not served): the ad SDK's entry point.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMSDK {
    private static int defaultAdId;

    /** Nothing to set up: there is no ad service to reach. */
    public static void initialize(Context context) {
    }

    /** The view id ad views take by default; the same each call. */
    public static synchronized int getDefaultAdId() {
        if (defaultAdId == 0) {
            defaultAdId = View.generateViewId();
        }
        return defaultAdId;
    }
}
