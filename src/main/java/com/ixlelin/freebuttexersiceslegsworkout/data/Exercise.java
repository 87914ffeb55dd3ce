/*
 * Immutable value for one exercise row. link is a file name such as 11.mp4; the tests expect it to
 * be copied from the raw assets into the cache directory before playback.
 */
package com.ixlelin.freebuttexersiceslegsworkout.data;

/**
 * One row of exercises: its id, the string resources of its name and description, and the name of
 * its video under assets/raw.
 */
public class Exercise {

    private int id;
    private int nameResId;
    private int descResId;
    private String link;

    public Exercise(int id, int nameResId, int descResId, String link) {
        this.id = id;
        this.nameResId = nameResId;
        this.descResId = descResId;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public String getLink() {
        return link;
    }
}
