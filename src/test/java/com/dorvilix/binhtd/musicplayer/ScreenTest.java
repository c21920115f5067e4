/*
 * Base for the Robolectric screen tests. Before each test it starts a backend on a port the OS
 * picks and points the app's API base URL at it. It also creates one player service, makes binds
 * to that component return its binder, and registers stream URLs 101 to 114 as media 10 seconds
 * long. After each test it stops the server and clears statics that would carry state into the
 * next test. The helpers open activities, switch tabs, tap list rows and drive the sliding panel,
 * idling the main looper after each step; waitFor repeats that until a condition holds or 5
 * seconds pass.
 */
package com.dorvilix.binhtd.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvilix.binhtd.musicplayer.Api.ApiBuilder;
import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app's screens against the backend stand-in on a free port, with the player service
 * bound as a device would bind it and every stream known to Robolectric's media player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * The duration given to every registered stream, in milliseconds; tests idle this long to
     * reach the end of a track.
     */
    protected static final int TRACK_MILLIS = 10000;
    protected BackendServer backend;
    protected Application app;
    protected MediaPlayerService service;

    @Before
    public void startBackend() throws Exception {
        // backend is still null here, so serve has no server to stop.
        serve(BackendServer.DATA_FILE);
        app = RuntimeEnvironment.getApplication();
        // The service is created directly and its binder is handed to every bindService call for
        // its component, so tests read playbackStatus and the shuffle and repeat flags from the
        // same object the screens control.
        service = Robolectric.buildService(MediaPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
        // Only URLs of this exact form, with ids 101 through 114, have media info for
        // Robolectric's media player; a track with any other URL has none.
        for (int id = 101; id <= 114; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8080/streams/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        }
    }

    /** Points the app at a backend stand-in serving the data file. */
    protected void serve(String dataFile) throws IOException {
        // A test may call serve a second time; the earlier server is stopped so that only one
        // runs.
        if (backend != null) {
            backend.stop();
        }
        // Port 0 lets the OS choose a free port, and url() reports the port it chose.
        backend = new BackendServer(0, dataFile);
        backend.start();
        // The base URL travels as a system property, so it has to be set before the app reads it.
        System.setProperty(ApiBuilder.BASE_URL_PROPERTY, backend.url());
    }

    /** The app keeps singletons and counters in statics, which outlive a test in Robolectric. */
    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Clearing EventBus's default instance drops the subscribers that this test's activities
        // registered.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(com.dorvilix.binhtd.musicplayer.util.AdManager.class, "instance", null);
        // DatabaseManager.INSTANCE is a singleton, so its helper field is nulled by reflection to
        // keep the next test from reusing it.
        Field helper = DatabaseManager.class.getDeclaredField("mDatabaseHelper");
        helper.setAccessible(true);
        helper.set(DatabaseManager.INSTANCE, null);
        // Each entry is a class path under the app package followed by a field name after the last
        // dot; for example, fragment.MediaPlayerFragment.countPlay becomes the class
        // com.dorvilix.binhtd.musicplayer.fragment.MediaPlayerFragment and its field countPlay,
        // which is set to 0.
        for (String counter : new String[]{"adapter.PlaylistAdapter.count", "adapter.TrackAdapter.count",
                "adapter.MyPlaylistAdapter.count", "fragment.MediaPlayerFragment.countPlay",
                "fragment.MediaPlayerFragment.countNav", "fragment.MiniPlayerFragment.countPressPlay"}) {
            int dot = counter.lastIndexOf('.');
            setStatic(Class.forName("com.dorvilix.binhtd.musicplayer." + counter.substring(0, dot)),
                    counter.substring(dot + 1), 0);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the class itself; setAccessible lifts
        // access checks, and the null target addresses the static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run until the condition holds, as callbacks arrive from the network. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock because the condition waits on real network threads,
        // which the paused Robolectric clock does not advance.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling comes before each check so that callbacks already posted are seen; a
            // condition that already holds returns on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads time to post their results between
                // idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    protected MainActivity launchMain() {
        return launch(MainActivity.class, null);
    }

    /** Shows a tab of MainActivity and returns its fragment's view. */
    protected static View tab(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // Switching without smooth scroll and then idling attaches the page; the pager also keeps
        // neighbouring fragments alive, so the shown one is picked by its user-visible hint.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // No fragment with both a view and a visible hint means the tab never showed.
        throw new AssertionError("no tab shows");
    }

    /** Taps the item at position of the list once its items show. */
    protected static void tap(RecyclerView list, int position) {
        // Rows bind only after the adapter has data and the list is laid out, so the wait also
        // covers network loading.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays the Best tab's track at position, as a tap does. */
    protected MainActivity playFromBest(int position) {
        MainActivity main = launchMain();
        // Tab 2 is the Best list.
        tap((RecyclerView) tab(main, 2).findViewById(R.id.track_list), position);
        // The panel is stepped after the tap so that any slide the tap started ends in a settled
        // state.
        slide(main.getPlaylistLayout());
        return main;
    }

    /** Robolectric draws no frames, so the panel's slide is driven here as a device's frames drive it. */
    protected static void slide(SlidingUpPanelLayout panel) {
        // Forty frames of 16 ms, about 640 ms in all, each followed by computeScroll as a drawn
        // frame would call it.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews under view that show on the screen, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE or has no on-screen area is skipped together with all of its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        // Empty TextViews add nothing; a view that is both a TextView and a ViewGroup adds its own
        // text before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth-first in child order, which gives the layout order of
                // the result.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
