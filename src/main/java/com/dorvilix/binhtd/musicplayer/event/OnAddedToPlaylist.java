/*
 * Empty event whose posting makes FavoriteFragment re-read its stored playlists.
 */
package com.dorvilix.binhtd.musicplayer.event;

public class OnAddedToPlaylist {
    public OnAddedToPlaylist() {}

}
