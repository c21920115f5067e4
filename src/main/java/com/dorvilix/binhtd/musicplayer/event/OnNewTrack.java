/*
 * Empty event that BestFragment posts on EventBus after a tapped track is stored.
 */
package com.dorvilix.binhtd.musicplayer.event;

public class OnNewTrack {
    public OnNewTrack() {}

}
