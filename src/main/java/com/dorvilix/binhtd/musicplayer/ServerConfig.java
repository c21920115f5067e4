package com.dorvilix.binhtd.musicplayer;

import android.content.Context;

/**
 * Settings that the server decides (IS_ADS, ADS_RATE, ACCESS_TOKEN), read from the values shipped
 * in res/values/config.xml.
 */
public class ServerConfig {

    public static int getConfigInt(Context context, String name) {
        return context.getResources().getInteger(id(context, name, "integer"));
    }

    public static String getConfigString(Context context, String name) {
        return context.getString(id(context, name, "string"));
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
