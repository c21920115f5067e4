/*
 * Event object carrying a MediaPlayerService reference in a public field set by its constructor.
 */
package com.dorvilix.binhtd.musicplayer.event;

import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;

public class OnBoundMediaService {
    public MediaPlayerService service;

    public OnBoundMediaService(MediaPlayerService service) {
        this.service = service;
    }
}
