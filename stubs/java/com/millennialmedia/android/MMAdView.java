// Stand-in for the ad service (not served): the ad view. It shows a blank ad area of the size it
// is given; getAd() gets no ad, so the area stays blank.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout {
    /**
     * Stored only; the library's view sends it with each ad request, and this one never does.
     */
    private String apid;
    private MMRequest request;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    /** The ad width in dp: the area is at least this wide. */
    public void setWidth(int width) {
        setMinimumWidth((int) (width * getResources().getDisplayMetrics().density + 0.5f));
    }

    /** The ad height in dp: the area is at least this high. */
    public void setHeight(int height) {
        setMinimumHeight((int) (height * getResources().getDisplayMetrics().density + 0.5f));
    }

    /** There is no ad service to ask: the blank area stays as it is. */
    public void getAd() {
    }
}
