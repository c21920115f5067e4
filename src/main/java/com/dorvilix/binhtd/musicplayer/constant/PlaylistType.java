/*
 * Lists the three playlist categories: FEATURED, GENRE and MY_PLAYLIST.
 */
package com.dorvilix.binhtd.musicplayer.constant;

public enum PlaylistType {
    FEATURED,
    GENRE,
    MY_PLAYLIST
}
