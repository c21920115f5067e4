/*
 * Event object holding one raw, untyped Callable in a public field set by its constructor.
 */
package com.dorvilix.binhtd.musicplayer.event;

import java.util.concurrent.Callable;

public class OnShowIntersAds {
    public Callable callback;

    public OnShowIntersAds(Callable callback) {
        this.callback = callback;
    }
}
