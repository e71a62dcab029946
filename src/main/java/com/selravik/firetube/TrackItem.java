/*
 * Serializable value holding either a track number, id, title and play count, or a title and id
 * with three detail strings. Fields that a constructor does not set stay null or 0.
 */
package com.selravik.firetube;

import java.io.Serializable;

public class TrackItem implements Serializable {
    private int track;
    private String id;
    private String title;
    private int playCount;
    private String detailOne;
    private String detailTwo;
    private String detailThree;

    public TrackItem() {
    }

    /**
     * This constructor takes the id before the title, while the four-argument one takes the title
     * before the id; swapping them mixes up the two strings.
     */
    public TrackItem(int track, String id, String title) {
        this.track = track;
        this.id = id;
        this.title = title;
    }

    public TrackItem(int track, String title, String id, int playCount) {
        this.track = track;
        this.title = title;
        this.id = id;
        this.playCount = playCount;
    }

    public TrackItem(String title, String id, String detailOne, String detailTwo, String detailThree) {
        this.title = title;
        this.id = id;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.detailThree = detailThree;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return this.id;
    }

    public String getDetailOne() {
        return this.detailOne;
    }

    public String getDetailTwo() {
        return this.detailTwo;
    }

    public String getDetailThree() {
        return this.detailThree;
    }

    @Override
    public String toString() {
        // Example: track 3 with id "abc" and title "Song" gives "id: abc,title: Song,track: 3".
        return "id: " + this.id + ",title: " + this.title + ",track: " + this.track;
    }
}
