package com.renvivex.downloader.connection;

/**
 * Bytes start to end (inclusive) of a resource.
 */
public class Range {
    private final long start;
    private final long end;

    public Range(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public String toHeaderValue() {
        return "bytes=" + start + "-" + end;
    }
}
