/*
 * Names the seven playback states, from STOP through PREPARING to RELEASED.
 */
package com.dorvilix.binhtd.musicplayer.constant;

public enum PlaybackStatus {
    STOP,
    PREPARING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETE,
    RELEASED
}
