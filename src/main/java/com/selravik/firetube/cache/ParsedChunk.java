package com.selravik.firetube.cache;

/**
 * The first source read, split into header and payload, with sizes.
 */
public class ParsedChunk {
    public byte[] header; // response header
    public byte[] payload; // body bytes that followed the header
    public long position; // file position of the payload
    public long totalSize; // total content size
}
