/*
 * Empty marker object with no fields, so its type alone is the message.
 */
package com.dorvilix.binhtd.musicplayer.event;

public class OnPanelCollapsed {
    public OnPanelCollapsed() {
    }
}
