package com.dorvilix.binhtd.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings that the server decides (IS_ADS, ADS_RATE, ACCESS_TOKEN). A value stored under its name
 * in these preferences wins; otherwise the default shipped in res/values/config.xml applies.
 */
public class ServerConfig {
    public static final String PREFERENCES = "server_config";

    public static int getConfigInt(Context context, String name) {
        int defaultValue = context.getResources().getInteger(defaultId(context, name, "integer"));
        return preferences(context).getInt(name, defaultValue);
    }

    public static String getConfigString(Context context, String name) {
        String defaultValue = context.getString(defaultId(context, name, "string"));
        return preferences(context).getString(name, defaultValue);
    }

    private static int defaultId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
