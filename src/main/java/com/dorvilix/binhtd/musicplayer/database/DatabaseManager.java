package com.dorvilix.binhtd.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum singleton: INSTANCE is the single entry point to the SQLite database. init must run before
 * any other method, or mDatabaseHelper is still null.
 */
public enum DatabaseManager {
    INSTANCE;

    private DatabaseHelper mDatabaseHelper;
    public static final String NAME = "music.db";
    public static final int VERSION = 1;

    /**
     * Only the first call creates the helper; later calls, even with another Context, keep the
     * existing one.
     */
    public static void init(Context context) {
        if (INSTANCE.mDatabaseHelper == null) {
            INSTANCE.mDatabaseHelper = new DatabaseHelper(context);
        }
    }

    /**
     * Returns the new row id, or -1 when playlist is null or the insert fails. Only name and
     * thumbnail are written; id and created_at are filled by the table.
     */
    public long addPlaylist(Playlist playlist) {
        if (playlist == null) {
            return -1;
        }

        // Gets the data repository in write mode
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(PlaylistSchema.PLAYLIST_NAME, playlist.name);
        values.put(PlaylistSchema.PLAYLIST_THUMBNAIL, playlist.thumbnail);

        // Insert the new row, returning the primary key value of the new row
        return db.insert(PlaylistSchema.TABLE_PLAYLIST, null, values);
    }

    /**
     * Newest playlists first, ordered by created_at. Returns an empty list when the table has no
     * rows.
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> playlists = new ArrayList<>();

        // Gets the data repository in read mode
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        String[] columnsSelect = {
                PlaylistSchema.PLAYLIST_ID,
                PlaylistSchema.PLAYLIST_NAME,
                PlaylistSchema.PLAYLIST_THUMBNAIL,
        };
        String sortOrder = PlaylistSchema.PLAYLIST_CREATED_AT + " DESC";
        Cursor cursor = db.query(
                PlaylistSchema.TABLE_PLAYLIST,   // The table to query
                columnsSelect,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );
        while (cursor.moveToNext()) {
            String playlistId = cursor.getString(cursor.getColumnIndexOrThrow(PlaylistSchema.PLAYLIST_ID));
            String playlistName = cursor.getString(cursor.getColumnIndexOrThrow(PlaylistSchema.PLAYLIST_NAME));
            String playlistArtWorkUrl = cursor.getString(cursor.getColumnIndexOrThrow(PlaylistSchema.PLAYLIST_THUMBNAIL));
            // The id column is read as text and parsed, so it must fit in an int.
            Playlist playlist = new Playlist(Integer.parseInt(playlistId), playlistName, playlistArtWorkUrl);
            playlists.add(playlist);
        }
        cursor.close();
        return playlists;
    }

    /**
     * Returns the new row id, or -1 on a null track or a failed insert. playlist_id comes from
     * track.playlistId, so set it first; id is assigned by the table.
     */
    public long addTrack(Track track) {
        if (track == null) {
            return -1;
        }

        // Gets the data repository in write mode
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(TrackSchema.PLAYLIST_ID, track.playlistId);
        values.put(TrackSchema.TRACK_TITLE, track.title);
        values.put(TrackSchema.TRACK_ARTWORK_URL, track.artworkUrl);
        values.put(TrackSchema.TRACK_STREAM_URL, track.streamUrl);

        // Insert the new row, returning the primary key value of the new row
        return db.insert(TrackSchema.TABLE_TRACK, null, values);
    }

    /**
     * Looks up a track by id within one playlist; returns null when no row matches. Only id and
     * title are filled in.
     */
    public Track getTrack(String id, String playlistId) {
        Track track = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM track WHERE id=? and playlist_id=?", new String[]{id, playlistId});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String trackId = cursor.getString(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_ID));
                String trackTitle = cursor.getString(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_TITLE));
                track = new Track();
                track.id = Integer.parseInt(trackId);
                track.title = trackTitle;
            }
        } finally {
            cursor.close();
        }
        return track;
    }

    /**
     * All tracks of one playlist, ordered by title descending; empty list if none. The string
     * argument is compared against the INTEGER playlist_id column, which SQLite converts.
     */
    public List<Track> getTracks(String playlistId) {
        List<Track> tracks = new ArrayList<>();

        // Gets the data repository in read mode
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        String[] columnsSelect = {
                TrackSchema.TRACK_ID,
                TrackSchema.TRACK_TITLE,
                TrackSchema.TRACK_ARTWORK_URL,
                TrackSchema.TRACK_STREAM_URL,
        };
        String sortOrder = TrackSchema.TRACK_TITLE + " DESC";
        String whereClause = "playlist_id = ?";
        String[] whereArgs = {playlistId};

        Cursor cursor = db.query(
                TrackSchema.TABLE_TRACK,   // The table to query
                columnsSelect,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );
        while (cursor.moveToNext()) {
            Track track = new Track();
            // Narrowing from long: only ids within int range survive the cast.
            track.id = (int) cursor.getLong(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_ID));
            track.title = cursor.getString(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_TITLE));
            track.artworkUrl = cursor.getString(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_ARTWORK_URL));
            track.streamUrl = cursor.getString(cursor.getColumnIndexOrThrow(TrackSchema.TRACK_STREAM_URL));
            tracks.add(track);
        }
        cursor.close();
        return tracks;
    }

    /**
     * Returns the number of rows deleted; matching both ids removes the track from this playlist
     * only.
     */
    public long removeTrack(int trackId, int playlistId) {
        // Define 'where' part of query.
        String selection = TrackSchema.TRACK_ID + " = ? and playlist_id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(trackId), String.valueOf(playlistId)};
        // Issue SQL statement.
        return mDatabaseHelper.getReadableDatabase().delete(TrackSchema.TABLE_TRACK, selection, selectionArgs);
    }

    /**
     * Deletes every track of the playlist and returns the count, 0 when it had none.
     */
    public long removeTrackByPlaylist(int playlistId) {
        // Define 'where' part of query.
        String selection = "playlist_id=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(playlistId)};
        // Issue SQL statement.
        return mDatabaseHelper.getReadableDatabase().delete(TrackSchema.TABLE_TRACK, selection, selectionArgs);
    }

    /**
     * Deletes only the playlist row; its tracks stay unless removeTrackByPlaylist is also called.
     */
    public long removePlaylist(int playlistId) {
        // Define 'where' part of query.
        String selection = PlaylistSchema.PLAYLIST_ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {String.valueOf(playlistId)};
        // Issue SQL statement.
        return mDatabaseHelper.getReadableDatabase().delete(PlaylistSchema.TABLE_PLAYLIST, selection, selectionArgs);
    }

    /**
     * Returns the number of updated rows: 1 when the id exists, 0 otherwise, since id is the
     * primary key.
     */
    public long renamePlaylist(int playlistId, String playlistName) {
        // New value for one column
        ContentValues values = new ContentValues();
        values.put(PlaylistSchema.PLAYLIST_NAME, playlistName);

        // Which row to update, based on the id
        String selection = PlaylistSchema.PLAYLIST_ID + " = ?";
        String[] selectionArgs = {String.valueOf(playlistId)};

        int count = mDatabaseHelper.getWritableDatabase().update(
                PlaylistSchema.TABLE_PLAYLIST,
                values,
                selection,
                selectionArgs);
        return count;
    }

    /**
     * Returns null when no playlist has this id; only the name is filled in.
     */
    public Playlist getPlaylist(String id) {
        Playlist playlist = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM playlist WHERE id=?", new String[]{id});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String playlistName = cursor.getString(cursor.getColumnIndexOrThrow(PlaylistSchema.PLAYLIST_NAME));
                playlist = new Playlist();
                playlist.name = playlistName;
            }
        } finally {
            cursor.close();
        }
        return playlist;
    }
}
