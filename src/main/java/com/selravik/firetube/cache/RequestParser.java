/*
 * Works on both sides of a local HTTP proxy. feed buffers the player's bytes until the header's
 * blank line, and parseRequest then rewrites that header for the source and reads its Range.
 * parseChunk splits the source's first read into header and payload and reads the position and
 * total size. Text is decoded as ISO-8859-1, so each byte maps to exactly one char.
 */
package com.selravik.firetube.cache;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the player's request to the proxy and turns it into the request for the source, and
 * splits the source's first answer into header and payload.
 */
class RequestParser {

    /**
     * The CR LF CR LF blank line that ends an HTTP header.
     */
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private final String host;
    private final String localHost;
    private final int localPort;

    /**
     * Holds partial requests across feed calls; it is reset only once a full header has arrived.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    RequestParser(String host, int port, String localHost, int localPort) {
        // port is not written into the request: the source is reached on port 80.
        this.host = host;
        this.localHost = localHost;
        this.localPort = localPort;
    }

    // Returns the whole request once its header has ended, null while it is still arriving.
    public byte[] feed(byte[] data, int length) {
        // Each call copies the whole buffer and scans it from the start. Bytes past the blank line
        // in the same call go with the reset; e.g. a 20-byte header ending at index 16 returns
        // bytes 0 to 19.
        received.write(data, 0, length);
        byte[] all = received.toByteArray();
        int end = indexOf(all, all.length, HEADER_END);
        if (end < 0)
            return null;
        received.reset();
        byte[] request = new byte[end + HEADER_END.length];
        System.arraycopy(all, 0, request, 0, request.length);
        return request;
    }

    // The request goes to the source with the proxy's address replaced by the source host, so
    // "Host: 127.0.0.1:PORT" becomes "Host: host". A Range "bytes=N-" gives rangeStart N.
    public RequestInfo parseRequest(byte[] request, long totalSize) {
        RequestInfo info = new RequestInfo();
        String text = new String(request, StandardCharsets.ISO_8859_1);
        // Replaces every occurrence of localHost:localPort in the text, not only in the Host line.
        info.request = text.replace(localHost + ":" + localPort, host);
        String range = headerValue(text, "Range");
        if (range != null) {
            // chunked is set for any Range header, even one whose start cannot be read.
            info.chunked = true;
            int eq = range.indexOf('=');
            int dash = range.indexOf('-');
            // "bytes=300-" gives 300; "bytes=-500" has the dash right after '=' and leaves
            // rangeStart unset. Non-digits make parseLong throw.
            if (eq >= 0 && dash > eq + 1)
                info.rangeStart = Long.parseLong(range.substring(eq + 1, dash).trim());
        }
        return info;
    }

    // The first read from the source: header up to its blank line, the rest is payload. position
    // is the start of Content-Range (0 without one); totalSize is the size after its "/", else
    // Content-Length.
    public ParsedChunk parseChunk(byte[] data, int length) {
        ParsedChunk chunk = new ParsedChunk();
        int end = indexOf(data, length, HEADER_END);
        // Without a blank line the whole read counts as header, and payload stays null as it does
        // when nothing follows the header.
        int headerLength = end < 0 ? length : end + HEADER_END.length;
        chunk.header = new byte[headerLength];
        System.arraycopy(data, 0, chunk.header, 0, headerLength);
        if (length > headerLength) {
            chunk.payload = new byte[length - headerLength];
            System.arraycopy(data, headerLength, chunk.payload, 0, chunk.payload.length);
        }

        String text = new String(chunk.header, StandardCharsets.ISO_8859_1);
        String contentRange = headerValue(text, "Content-Range");
        String contentLength = headerValue(text, "Content-Length");
        if (contentRange != null) {
            // "bytes 400-999/1000"
            int space = contentRange.indexOf(' ');
            int dash = contentRange.indexOf('-');
            int slash = contentRange.indexOf('/');
            // For "bytes 400-999/1000" the space is at 5 and the dash at 9, giving position 400
            // and, after the slash, totalSize 1000. A "*" total leaves totalSize unset.
            if (dash > space + 1)
                chunk.position = Long.parseLong(contentRange.substring(space + 1, dash).trim());
            if (slash >= 0 && !contentRange.endsWith("*"))
                chunk.totalSize = Long.parseLong(contentRange.substring(slash + 1).trim());
        } else if (contentLength != null) {
            // Content-Length is used only when there is no Content-Range.
            chunk.totalSize = Long.parseLong(contentLength);
        }
        return chunk;
    }

    /**
     * Names match case-insensitively and the first matching line wins; the value comes back
     * trimmed, or null when there is none.
     */
    private static String headerValue(String text, String name) {
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name))
                return line.substring(colon + 1).trim();
        }
        return null;
    }

    /**
     * Scans only the first length bytes; it returns -1 when length is shorter than the pattern or
     * there is no match.
     */
    private static int indexOf(byte[] data, int length, byte[] pattern) {
        for (int i = 0; i + pattern.length <= length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j])
                j++;
            if (j == pattern.length)
                return i;
        }
        return -1;
    }
}
