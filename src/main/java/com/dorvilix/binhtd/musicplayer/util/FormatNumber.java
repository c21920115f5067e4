package com.dorvilix.binhtd.musicplayer.util;

/**
 * Short counts for the track list: 999, 1.2K, 3.4M. Rounded down to one decimal, so 999999 is
 * 999.9K, never 1000K, and a zero decimal is dropped: 1000 is 1K.
 */
public class FormatNumber {

    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        long unit = count < 1000000 ? 1000 : 1000000;
        long tenths = count * 10 / unit;
        String decimal = tenths % 10 == 0 ? "" : "." + tenths % 10;
        return tenths / 10 + decimal + (unit == 1000 ? "K" : "M");
    }
}
