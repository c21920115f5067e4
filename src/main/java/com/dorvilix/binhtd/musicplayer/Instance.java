package com.dorvilix.binhtd.musicplayer;

/**
 * This app's id at the backend.
 */
public class Instance {
    public static final int appId = 1;
}
