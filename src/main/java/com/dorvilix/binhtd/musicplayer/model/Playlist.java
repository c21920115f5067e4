package com.dorvilix.binhtd.musicplayer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote playlist (with one page of its tracks when fetched alone) or a local one.
 */
public class Playlist {
    public int id;
    public String name;
    public String thumbnail;
    public List<Track> tracks = new ArrayList<>();
    public int is_featured;

    public Playlist() {
    }

    public Playlist(int id, String name, String thumbnail) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
    }
}
