/*
 * Serializable value object for a playlist: an id, a title and a track list. getName returns the
 * same title as getTitle, and getVideos the same list as getTracks, which is stored as given.
 */
package com.selravik.firetube;

import java.io.Serializable;
import java.util.List;

public class Playlist implements Serializable {
    private int id;
    private String title;
    private List tracks;

    public Playlist(int id, String title, List tracks) {
        this.id = id;
        this.title = title;
        this.tracks = tracks;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getName() {
        return this.title;
    }

    public List getTracks() {
        return this.tracks;
    }

    public List getVideos() {
        return this.tracks;
    }
}
