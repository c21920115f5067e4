package com.dorvilix.binhtd.musicplayer;

import android.app.Application;

import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.util.AdManager;

/**
 * Opens the local database and starts loading ads before any screen shows.
 */
public class MusicPlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.init(this);
        AdManager.init(this);
    }
}
