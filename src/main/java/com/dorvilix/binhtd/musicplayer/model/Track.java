package com.dorvilix.binhtd.musicplayer.model;

/**
 * A track from the backend (filled by Gson from snake_case names) or from the local database.
 */
public class Track {
    public int id;
    public int playlistId;
    public String title;
    public String artworkUrl;
    public String streamUrl;
    public int playbackCount;
    public int favoritingsCount;

    /**
     * The 500x500 artwork the full player shows, in place of the default "large" (100x100) one.
     */
    public String getHighArtworkUrl() {
        return artworkUrl == null ? null : artworkUrl.replace("large", "t500x500");
    }
}
