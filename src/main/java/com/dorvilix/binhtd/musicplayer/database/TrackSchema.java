/*
 * Defines the track table: its name, its column names and the SQL that creates and drops it, and
 * DatabaseManager builds its track queries from these names.
 */
package com.dorvilix.binhtd.musicplayer.database;

class TrackSchema {
    public static String TABLE_TRACK = "track";
    public static String TRACK_ID = "id";
    /**
     * Ties a track row to a playlist by id; no foreign key is declared, so deleting a playlist
     * leaves its tracks unless removeTrackByPlaylist is also called.
     */
    public static String PLAYLIST_ID = "playlist_id";
    public static String TRACK_TITLE = "title";
    public static String TRACK_ARTWORK_URL = "artwork_url";
    public static String TRACK_STREAM_URL = "stream_url";
    public static String TRACK_PLAYBACK_COUNT = "playback_count";
    public static String TRACK_FAVORITINGS_COUNT = "favoritings_count";
    /**
     * addTrack never sets id, so SQLite assigns it as the row id, and it leaves both count columns
     * null.
     */
    public static String COMMAND_CREATE_TABLE = "CREATE TABLE " + TABLE_TRACK +
            " (" + TRACK_ID + " INTEGER PRIMARY KEY UNIQUE," +
            PLAYLIST_ID + " INTEGER, " +
            TRACK_TITLE + " VARCHAR, " +
            TRACK_ARTWORK_URL + " VARCHAR, " +
            TRACK_STREAM_URL + " VARCHAR, " +
            TRACK_PLAYBACK_COUNT + " INTEGER, " +
            TRACK_FAVORITINGS_COUNT + " INTEGER )";
    public static String COMMAND_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_TRACK + ";";
}
