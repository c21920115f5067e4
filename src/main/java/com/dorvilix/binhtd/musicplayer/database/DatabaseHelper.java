/*
 * SQLiteOpenHelper calls onCreate on a database that does not exist yet, and onUpgrade when
 * DatabaseManager.VERSION is higher than the stored version. onUpgrade drops both tables and
 * recreates them, so every stored playlist and track is lost on a version bump.
 */
package com.dorvilix.binhtd.musicplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens DatabaseManager.NAME and creates the playlist and track tables; an upgrade starts them
 * afresh.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
        super(context, DatabaseManager.NAME, null, DatabaseManager.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PlaylistSchema.COMMAND_CREATE_TABLE);
        db.execSQL(TrackSchema.COMMAND_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(PlaylistSchema.COMMAND_DROP_TABLE);
        db.execSQL(TrackSchema.COMMAND_DROP_TABLE);
        onCreate(db);
    }
}
