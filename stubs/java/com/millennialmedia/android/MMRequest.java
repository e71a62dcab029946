// Stand-in for the ad service (not served): an ad request (targeting data; none is used here).
package com.millennialmedia.android;

public class MMRequest {
}
