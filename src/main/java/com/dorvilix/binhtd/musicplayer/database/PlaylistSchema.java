/*
 * Holds the playlist table's name, its column names and the SQL that creates and drops it, and
 * DatabaseManager builds its playlist queries from these names.
 */
package com.dorvilix.binhtd.musicplayer.database;

class PlaylistSchema {
    public static String TABLE_PLAYLIST = "playlist";
    public static String PLAYLIST_ID = "id";
    public static String PLAYLIST_NAME = "name";
    public static String PLAYLIST_THUMBNAIL = "thumbnail";
    public static String PLAYLIST_CREATED_AT = "created_at";
    /**
     * created_at defaults to the insert time, so addPlaylist never sets it, yet getPlaylists can
     * still sort by it.
     */
    public static String COMMAND_CREATE_TABLE = "CREATE TABLE " + TABLE_PLAYLIST +
            " (" + PLAYLIST_ID + " INTEGER PRIMARY KEY UNIQUE," +
            PLAYLIST_NAME + " VARCHAR, " +
            PLAYLIST_THUMBNAIL + " VARCHAR, " +
            PLAYLIST_CREATED_AT + " DATETIME DEFAULT CURRENT_TIMESTAMP)";
    public static String COMMAND_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_PLAYLIST + ";";
}
