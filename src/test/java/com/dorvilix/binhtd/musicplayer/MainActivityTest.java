package com.dorvilix.binhtd.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class MainActivityTest extends ScreenTest {

    @Test
    public void startShowsTheFourTabsOnTheirData() {
        MainActivity main = launchMain();
        // No track has been chosen yet, so addFragments leaves the player panel out of view.
        assertEquals(View.GONE, main.findViewById(R.id.drag_view).getVisibility());

        View featured = tab(main, 0);
        // Tab data arrives through network callbacks, so each tab is polled until its texts
        // appear.
        waitFor(() -> !texts(featured).isEmpty());
        assertEquals(Arrays.asList("Top Hits", "Chill Out"), texts(featured));
        View genres = tab(main, 1);
        waitFor(() -> !texts(genres).isEmpty());
        assertEquals(Arrays.asList("Rock", "Jazz"), texts(genres));
        View best = tab(main, 2);
        waitFor(() -> !texts(best).isEmpty());
        // The counts pass through FormatNumber, which rounds down to one decimal. So 2.4M stands
        // for any count from 2,400,000 to 2,499,999, and 56K for any from 56,000 to 56,099.
        assertEquals(Arrays.asList("Neon Nights", "2.4M", "56K"), texts(best).subList(0, 3));
        // With an empty local database, the last tab shows only its placeholder.
        assertEquals(Arrays.asList("You have no playlist yet"), texts(tab(main, 3)));
    }

    @Test
    public void everyAdsRateTapOpensThePlaylistOnceTheInterstitialCloses() {
        MainActivity main = launchMain();
        RecyclerView grid = tab(main, 0).findViewById(R.id.playlist_grid);
        // getNextStartedActivity takes the intent off the queue, so each of the three rounds must
        // start its own TrackActivity.
        for (int tap = 1; tap <= 3; tap++) {
            tap(grid, 1);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(TrackActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Chill Out", intent.getStringExtra("PLAYLIST_NAME"));
        }
    }

    @Test
    public void panelEventsDriveThePlayerAndBackCollapsesItFirst() {
        MainActivity main = playFromBest(0);
        EasyFlipView flip = main.findViewById(R.id.easyFlipView2);
        // Playing from Best leaves the panel expanded, with the mini player hidden and the flip
        // view showing its back side.
        assertEquals(PanelState.EXPANDED, main.getPlaylistLayout().getPanelState());
        assertEquals(View.GONE, main.findViewById(R.id.mini_player_container).getVisibility());
        assertTrue(flip.isBackSide());
        String elapsed = text(main, R.id.startTimeText);
        // While expanded, the elapsed time must change as the main looper advances 1.5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotEquals(elapsed, text(main, R.id.startTimeText));

        main.onBackPressed();
        // The collapse is animated, and slide lets it reach COLLAPSED before the checks.
        slide(main.getPlaylistLayout());
        assertEquals(PanelState.COLLAPSED, main.getPlaylistLayout().getPanelState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mini_player_container).getVisibility());
        assertFalse(main.isFinishing());
        elapsed = text(main, R.id.startTimeText);
        // Once collapsed, the elapsed text must stay the same for 5 seconds. After 20 seconds
        // more, the flip view must still show its back side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(elapsed, text(main, R.id.startTimeText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertTrue(flip.isBackSide());

        // With the panel collapsed, Back is no longer taken by the panel and finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
