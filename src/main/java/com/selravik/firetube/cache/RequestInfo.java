package com.selravik.firetube.cache;

/**
 * A parsed client request: the raw text to forward and the start offset.
 */
public class RequestInfo {
    public String request;// request header
    public long rangeStart;// offset start
    public boolean chunked;// answer with 206 even when rangeStart is 0
}
