package com.dorvilix.binhtd.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorvilix.binhtd.musicplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Helper {

    /**
     * Today's date as yyyy-MM-dd, the "Time" attribute of every EvenLog event.
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the share chooser with a text naming the track and the app.
     */
    public static void shareAppWithTrack(Activity activity, String trackTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_track_text, trackTitle));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_track)));
    }
}
