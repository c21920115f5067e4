package com.dorvilix.binhtd.musicplayer.UI;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat base of the app's screens, so they all take the app's action bar theme.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
