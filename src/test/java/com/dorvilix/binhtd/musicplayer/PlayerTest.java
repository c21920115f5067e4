/*
 * Drives the app's full player and mini player through Robolectric. After each tap it checks the
 * playback state held by the bound service, the stored queue, the icons and the logged events.
 * Each test opens a screen with the ScreenTest helpers, acts by clicking views, and idles the main
 * looper so that posted work runs before it asserts. press, playing and icon read the screen back,
 * and playing also checks that both title views and the stored queue entry agree. The last test
 * sends clicks before the service connection is delivered and again after a restore from saved
 * state.
 */
package com.dorvilix.binhtd.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlayerTest extends ScreenTest {

    /**
     * Clicks a view, then runs every task queued on the main looper, so handlers the click posted
     * have finished before the caller asserts.
     */
    private void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The track both players show, which must be the stored one. */
    private String playing(MainActivity main) {
        String title = text(main, R.id.mediaPlayerTitle);
        assertEquals(title, text(main, R.id.selected_track_title));
        StorageUtil storage = new StorageUtil(app);
        // StorageUtil is read afresh on each call: loadAudio is the stored queue and
        // loadAudioIndex its current position, so the entry there must carry the same title the
        // screen shows.
        assertEquals(storage.loadAudio().get(storage.loadAudioIndex()).title, title);
        return title;
    }

    private int icon(MainActivity main, int id) {
        // Reads back, through Robolectric's shadow, the resource id the ImageView's drawable was
        // made from, so state icons can be compared by resource id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedTrackPlaysInBothPlayers() {
        MainActivity main = playFromBest(1);
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
        assertEquals("Northern Wind", playing(main));
        // The whole Best page of 10 tracks is stored as the queue, not just the tapped track.
        assertEquals(10, new StorageUtil(app).loadAudio().size());
        assertEquals(PanelState.EXPANDED, main.getPlaylistLayout().getPanelState());
        // 00:10 follows from the 10000 ms duration ScreenTest registers for every stream.
        assertEquals("00:10", text(main, R.id.endTimeText));
        assertEquals(R.drawable.ic_pause_white_24dp, icon(main, R.id.player_control));
        // Tracking events go to the log under the Answers tag; the first one must be the choose
        // event for the tapped track.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.startsWith("Choose track {Track ID=112, Track name=Northern Wind"));
    }

    @Test
    public void trackChosenInAPlaylistShowsInTheCollapsedPanelBackOnTheMainScreen() {
        ActivityController<MainActivity> main = start(MainActivity.class, null);
        tap((RecyclerView) tab(main.get(), 0).findViewById(R.id.playlist_grid), 0);
        // The grid tap only records the TrackActivity intent, so the test launches it itself and
        // stops MainActivity, as if it had been covered.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        TrackActivity tracks = launch(TrackActivity.class, intent);
        tap((RecyclerView) tracks.findViewById(R.id.track_list), 2);
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
        assertEquals("City Rain", text(tracks, R.id.selected_track_title));

        // On return MainActivity must pick up the track chosen on the other screen; idle runs its
        // resume work and slide lets the panel settle before the collapsed state is read.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        slide(main.get().getPlaylistLayout());
        assertEquals(PanelState.COLLAPSED, main.get().getPlaylistLayout().getPanelState());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.mini_player_container).getVisibility());
        assertEquals("City Rain", playing(main.get()));
    }

    @Test
    public void controlsPauseSkipSeekShuffleAndRepeat() {
        MainActivity main = playFromBest(0);
        press(main, R.id.playBtn);
        assertEquals(PlaybackStatus.PAUSED, service.playbackStatus);
        assertEquals(R.drawable.ic_play_arrow_white_24dp, icon(main, R.id.player_control));
        press(main, R.id.playBtn);
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
        press(main, R.id.player_control);
        assertEquals(PlaybackStatus.PAUSED, service.playbackStatus);
        press(main, R.id.player_control);
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);

        // Each skip must leave the service PLAYING and keep both title views and the stored index
        // in step, which playing checks.
        press(main, R.id.nextBtn);
        assertEquals("Northern Wind", playing(main));
        press(main, R.id.prevBtn);
        press(main, R.id.prevBtn);
        assertEquals("Slow River", playing(main));
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);

        SeekBar seekBar = main.findViewById(R.id.seekbar);
        // setProgress alone does not seek, so the stop-tracking callback is fired as a finished
        // drag would fire it; 200 ms of looper time then lets posted updates refresh the label,
        // and 6000 ms shows as 00:06.
        seekBar.setProgress(6000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("00:06", text(main, R.id.startTimeText));

        // Shuffle and repeat toggle on their own: both turn on with red icons, and a second
        // shuffle press turns only shuffle off.
        press(main, R.id.shuffleBtn);
        press(main, R.id.repeatBtn);
        assertTrue(service.isShuffle && service.isRepeat);
        assertEquals(R.drawable.ic_shuffle_red_24dp, icon(main, R.id.shuffleBtn));
        assertEquals(R.drawable.ic_repeat_one_red_24dp, icon(main, R.id.repeatBtn));
        press(main, R.id.shuffleBtn);
        assertFalse(service.isShuffle);
        assertEquals(R.drawable.ic_shuffle_white_24dp, icon(main, R.id.shuffleBtn));
    }

    @Test
    public void completionRepeatsOrPlaysTheNextTrack() {
        MainActivity main = playFromBest(4);
        // Repeat is set on the service field directly rather than through the button.
        service.isRepeat = true;
        // Idling a full TRACK_MILLIS lets Robolectric's media player reach the end of the 10000 ms
        // stream and complete; with repeat on, the same track starts over, so its position is back
        // under half a track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        assertEquals("Blue Harbor", playing(main));
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
        assertTrue(service.getCurrentPosition() < TRACK_MILLIS / 2);

        service.isRepeat = false;
        // With repeat off, the same completion moves on to the next track of the stored queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        assertEquals("Summer Dust", playing(main));
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
    }

    @Test
    public void playerAddsAndSharesThePlayingTrack() {
        // A stored playlist must exist so that the add dialog lists it at position 0.
        Playlist favorites = new Playlist();
        favorites.name = "Favorites";
        DatabaseManager.INSTANCE.addPlaylist(favorites);
        MainActivity main = playFromBest(2);

        press(main, R.id.add_favorite);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the playlist stores the playing track, closes the dialog and shows a toast.
        tap((RecyclerView) dialog.findViewById(R.id.my_playlist_list), 0);
        assertFalse(dialog.isShowing());
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        // getTracks takes the playlist id as a string.
        int id = DatabaseManager.INSTANCE.getPlaylists().get(0).id;
        assertEquals("Paper Planes", DatabaseManager.INSTANCE.getTracks(String.valueOf(id)).get(0).title);

        press(main, R.id.share_app);
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Paper Planes"));
        assertTrue(ShadowLog.getLogsForTag("Answers").toString().contains("Share track {Track ID=104"));
    }

    @Test
    public void playerWaitsForTheServiceBeforeActing() {
        // One local playlist with one track whose stream URL is among those ScreenTest registered,
        // so it can be prepared and played.
        int id = (int) DatabaseManager.INSTANCE.addPlaylist(new Playlist(0, "Road", null));
        Track track = new Track();
        track.playlistId = id;
        track.title = "Open Road";
        track.streamUrl = "http://localhost:8080/streams/101.mp3";
        DatabaseManager.INSTANCE.addTrack(track);
        Intent intent = new Intent(app, TrackActivity.class).putExtra("PLAYLIST_ID", id)
                .putExtra("TRACK_LIST_TYPE", TrackListType.LOCAL);
        // Shown and laid out, with the service connection not yet delivered.
        ActivityController<TrackActivity> tracks = Robolectric.buildActivity(TrackActivity.class, intent)
                .create().start().postCreate(null).resume();
        // Without visible(), the window is never laid out, so it is measured and laid out by hand
        // at 480 by 800 to create the list's view holders before the click.
        View screen = tracks.get().getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        ((RecyclerView) tracks.get().findViewById(R.id.track_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title must show, and play must still reach the service, even though the service
        // connection has not been delivered yet.
        assertEquals("Open Road", text(tracks.get(), R.id.mediaPlayerTitle));
        press(tracks.get(), R.id.playBtn);
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);

        // Back after the system ended the app: the player is restored before the service is bound.
        Bundle state = new Bundle();
        // The saved state goes into a fresh activity that is only created and started, so play and
        // next are clicked before any bind is delivered; with a single track, next leaves the
        // title on Open Road and playback running.
        tracks.pause().saveInstanceState(state).stop();
        TrackActivity restored = Robolectric.buildActivity(TrackActivity.class, intent).create(state).start().get();
        restored.findViewById(R.id.playBtn).performClick();
        restored.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Open Road", text(restored, R.id.mediaPlayerTitle));
        assertEquals(PlaybackStatus.PLAYING, service.playbackStatus);
    }
}
