/*
 * Checks screens that load from the local backend: playlist and Best lists paging in as they
 * scroll, toasts for failed requests, a genres tab with nothing to show, and adding a remote track
 * to a new playlist from its menu. Responses arrive on network threads and only reach the views
 * once the main looper runs, so assertions wait through waitFor. serveChanged restarts the backend
 * on an edited copy of its JSON so a test can change one value. addToNewPlaylist walks the track
 * menu, the playlist dialog and its create form in the order the UI needs.
 */
package com.dorvilix.binhtd.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

public class RemoteListTest extends ScreenTest {

    /** Opens a featured playlist from its grid, as a tap does. */
    private ActivityController<TrackActivity> openTopHits() {
        // The grid tap only records the intent; it is read back and started as a full activity.
        MainActivity main = launchMain();
        tap((RecyclerView) tab(main, 0).findViewById(R.id.playlist_grid), 0);
        return start(TrackActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Serves the backend's data file with one text replaced. */
    private void serveChanged(String text, String replacement) throws Exception {
        // The edited copy goes into a temporary file, and serve restarts the server on it, which
        // moves the app's base URL to the new port; text that is absent from the file leaves the
        // data unchanged.
        Path changed = Files.createTempFile("backend", ".json");
        Files.writeString(changed, Files.readString(Paths.get(BackendServer.DATA_FILE)).replace(text, replacement));
        serve(changed.toString());
    }

    /** Adds the track at position of the list to a new playlist from its menu; returns the dialog. */
    private static Dialog addToNewPlaylist(RecyclerView list, int position, String name) {
        // The row exists only once the first page has loaded and been laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.track_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // For a track from a remote list, the menu hides its remove option.
        assertFalse(menu.getMenu().findItem(R.id.remove_playlist_option).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_playlist_option));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The create form must be opened before the name is typed and saved; the new playlist is
        // then the first row of the dialog's list, and that row is tapped.
        dialog.findViewById(R.id.add_playlist_text).performClick();
        ((EditText) dialog.findViewById(R.id.add_playlist_input)).setText(name);
        dialog.findViewById(R.id.save_playlist_input).performClick();
        tap((RecyclerView) dialog.findViewById(R.id.my_playlist_list), 0);
        return dialog;
    }

    @Test
    public void playlistOpensTitledAndPagesItsTracks() {
        TrackActivity tracks = openTopHits().get();
        assertEquals("Top Hits", tracks.getTitle());
        // The banner area must show exactly one text, Ad.
        assertEquals(Arrays.asList("Ad"), texts(tracks.findViewById(R.id.av_banner)));
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.startsWith("Choose playlist {Playlist ID=1, Playlist name=Top Hits"));
        RecyclerView list = tracks.findViewById(R.id.track_list);
        // The first page holds 10 tracks; scrolling far past the end requests the next page, and a
        // total of 12 means that page brought the remaining 2.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void bestPagesItsTracks() {
        RecyclerView list = tab(launchMain(), 2).findViewById(R.id.track_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void failedRequestsTellTheUser() throws Exception {
        // The server answers 404 for playlist id 99, and the screen must report it as an internet
        // error.
        Intent intent = new Intent(app, TrackActivity.class)
                .putExtra("PLAYLIST_ID", 99).putExtra("TRACK_LIST_TYPE", TrackListType.REMOTE);
        launch(TrackActivity.class, intent);
        waitFor(() -> "Internet error".equals(ShadowToast.getTextOfLatestToast()));

        // Replacing the stored token makes every request fail with 401; the main screen must
        // report a server error and hide its loading view.
        serveChanged("music-player-token", "another-token");
        MainActivity main = launchMain();
        waitFor(() -> "Server error. Please comeback later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.playlist_loading).getVisibility());
    }

    @Test
    public void genresWithNoPlaylistSaySo() throws Exception {
        // String.replace changes every occurrence, so each playlist becomes featured; the genres
        // tab must then show only No playlist.
        serveChanged("\"is_featured\": 0", "\"is_featured\": 1");
        View genres = tab(launchMain(), 1);
        // Waits until the tab shows any text at all, so the check below does not run on an empty
        // screen.
        waitFor(() -> !texts(genres).isEmpty());
        assertEquals(Arrays.asList("No playlist"), texts(genres));
    }

    @Test
    public void trackMenuAddsTheTrackToANewPlaylistAfterTheScreenWasCovered() {
        ActivityController<TrackActivity> tracks = openTopHits();
        // The screen is covered and brought back before the menu is used, so adding must still
        // work after a stop and restart.
        tracks.pause().stop().restart().resume();
        Dialog dialog = addToNewPlaylist(tracks.get().findViewById(R.id.track_list), 2, "Road trip");

        assertFalse(dialog.isShowing());
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        // The new playlist is the only stored one, and it holds the track from position 2, City
        // Rain.
        Playlist playlist = DatabaseManager.INSTANCE.getPlaylists().get(0);
        assertEquals("Road trip", playlist.name);
        List<Track> stored = DatabaseManager.INSTANCE.getTracks(String.valueOf(playlist.id));
        assertEquals("City Rain", stored.get(0).title);
    }

    @Test
    public void myPlaylistsShowsAPlaylistMadeFromTheBestTab() {
        MainActivity main = launchMain();
        addToNewPlaylist(tab(main, 2).findViewById(R.id.track_list), 0, "Road Trip");
        // Tab 3 lists the stored playlists, so the one made from tab 2 must show there by name.
        assertEquals(Arrays.asList("Road Trip"), texts(tab(main, 3)));
    }
}
