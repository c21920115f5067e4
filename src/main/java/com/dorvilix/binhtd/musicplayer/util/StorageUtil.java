package com.dorvilix.binhtd.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvilix.binhtd.musicplayer.model.Track;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the track list being played (as JSON) and the index of the current track, so the service
 * and both player fragments read the same state.
 */
public class StorageUtil {
    private static final String STORAGE = "com.dorvilix.binhtd.musicplayer.STORAGE";
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeTracks(List<Track> tracks) {
        preferences.edit().putString("tracks", gson.toJson(tracks)).apply();
    }

    /**
     * An empty list when nothing is stored.
     */
    public List<Track> loadAudio() {
        String json = preferences.getString("tracks", null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<Track>>() {}.getType());
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt("audioIndex", index).apply();
    }

    /**
     * -1 when no index is stored.
     */
    public int loadAudioIndex() {
        return preferences.getInt("audioIndex", -1);
    }
}
