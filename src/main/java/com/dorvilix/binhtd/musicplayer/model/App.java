package com.dorvilix.binhtd.musicplayer.model;

import java.util.List;

/**
 * The app's record at the backend: its playlists, featured and genres alike.
 */
public class App {
    public List<Playlist> playlists;
}
