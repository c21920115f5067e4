/*
 * Event object carrying one PlaybackStatus value in a public field set by the constructor.
 */
package com.dorvilix.binhtd.musicplayer.event;

import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;

public class OnPlaybackStatus {
    public PlaybackStatus status;

    public OnPlaybackStatus(PlaybackStatus status) {
        this.status = status;

    }
}
