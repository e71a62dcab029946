/*
 * Holds start and end byte offsets of one range written to the temp file, plus its owning
 * StreamProxy.
 */
package com.selravik.firetube.cache;

public class DownloadSegment {

    final StreamProxy owner;
    long start;
    long end;

    public DownloadSegment(StreamProxy streamProxy) {
        owner = streamProxy;
        start = 0L;
        end = 0L;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
