package com.norvetro.base.models;

/**
 * An audio file with the metadata the lists show. patch is the file's absolute path.
 */
public class Song {
    public String patch;
    private String title;
    private String artistName;
    private long duration;

    public Song(String patch, String title, String artistName, long duration) {
        this.patch = patch;
        this.title = title;
        this.artistName = artistName;
        this.duration = duration;
    }

    public String getPatch() {
        return patch;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }
}
