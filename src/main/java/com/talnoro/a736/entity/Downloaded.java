/*
 * Holds one stored download in fields that the constructor sets once and the getters only read.
 * The tests rebuild an array of these with Gson from the "downloaded" preference JSON.
 */
package com.talnoro.a736.entity;

/**
 * One stored download: songId is "<book textUrl>#69;<song id>#69;<type>".
 */
public class Downloaded {
    private String songId;
    private int type;
    private long bytes;
    private String path;

    public Downloaded(String songId, int type, long bytes, String path) {
        this.songId = songId;
        this.type = type;
        this.bytes = bytes;
        this.path = path;
    }

    public String getSongId() {
        return songId;
    }

    public long getBytes() {
        return bytes;
    }

    public String getPath() {
        return path;
    }
}
