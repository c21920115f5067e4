/*
 * Marks a track list as either LOCAL or REMOTE; nothing else.
 */
package com.dorvilix.binhtd.musicplayer.constant;

public enum TrackListType {
    LOCAL,
    REMOTE
}
