/*
 * Records user actions in the music player as named custom events through Crashlytics Answers.
 * Each static method builds one event, adds the item's attributes, and stamps it with the result
 * of Helper.getToday() under the "Time" key. It then passes the event to the shared Answers
 * instance. No state is kept between calls, so the methods can be called in any order.
 */
package com.dorvilix.binhtd.musicplayer.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class EvenLog {

    /**
     * The int ID is autoboxed and stored as a numeric attribute, while the name is stored as a
     * string attribute.
     */
    public static void choosePlaylist(int playlistID, String playlistName) {
        Answers.getInstance().
                logCustom(new CustomEvent("Choose playlist")
                        .putCustomAttribute("Playlist ID", playlistID)
                        .putCustomAttribute("Playlist name", playlistName)
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    /**
     * chooseTrack, favoriteTrack and shareTrack build the same attributes and differ only in the
     * event name string.
     */
    public static void chooseTrack(int trackID, String trackName) {
        Answers.getInstance().
                logCustom(new CustomEvent("Choose track")
                        .putCustomAttribute("Track ID", trackID)
                        .putCustomAttribute("Track name", trackName)
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    public static void favoriteTrack(int trackID, String trackName) {
        Answers.getInstance().
                logCustom(new CustomEvent("Favorite track")
                        .putCustomAttribute("Track ID", trackID)
                        .putCustomAttribute("Track name", trackName)
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    /**
     * Unlike the other track events, a search carries only the entered name and no ID.
     */
    public static void searchTrack(String trackName) {
        Answers.getInstance().
                logCustom(new CustomEvent("Search track")
                        .putCustomAttribute("Track name", trackName)
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    public static void shareTrack(int trackID, String trackName) {
        Answers.getInstance().
                logCustom(new CustomEvent("Share track")
                        .putCustomAttribute("Track ID", trackID)
                        .putCustomAttribute("Track name", trackName)
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    /**
     * The app-level events below carry no item data, so the time attribute is their only
     * attribute.
     */
    public static void shareApp() {
        Answers.getInstance().
                logCustom(new CustomEvent("Share app")
                        .putCustomAttribute("Time", Helper.getToday()));
    }

    public static void rateApp() {
        Answers.getInstance().
                logCustom(new CustomEvent("Rate app")
                        .putCustomAttribute("Time", Helper.getToday()));

    }

    public static void moreApp() {
        Answers.getInstance().
                logCustom(new CustomEvent("More app")
                        .putCustomAttribute("Time", Helper.getToday()));

    }
}
