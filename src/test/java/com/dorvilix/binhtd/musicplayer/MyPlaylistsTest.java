/*
 * Robolectric tests of the My playlists tab and TrackActivity over the local database. Before each
 * test, two playlists are stored, and the older one gets two tracks. The tests open a playlist and
 * remove a track, rename a playlist, and remove a playlist through the row popup menus. They check
 * both the visible texts and what DatabaseManager returns afterwards.
 */
package com.dorvilix.binhtd.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MyPlaylistsTest extends ScreenTest {
    /**
     * The id returned when Older was stored; the tracks link to it, and the tests look it up again
     * as a string.
     */
    private int olderId;

    /** Two playlists made a second apart, since the newest-first order goes by their time. */
    @Before
    public void addPlaylists() throws InterruptedException {
        // The 0 in the model is ignored here, and the long returned by addPlaylist is narrowed to
        // int and used as the playlist's id.
        olderId = (int) DatabaseManager.INSTANCE.addPlaylist(new Playlist(0, "Older", null));
        for (String title : new String[]{"Open Road", "City Rain"}) {
            Track track = new Track();
            track.playlistId = olderId;
            track.title = title;
            DatabaseManager.INSTANCE.addTrack(track);
        }
        Thread.sleep(1100);
        DatabaseManager.INSTANCE.addPlaylist(new Playlist(0, "Newer", null));
    }

    private View myPlaylists(MainActivity main) {
        View tab = tab(main, 3);
        // The placeholder must be gone, so the rows have loaded before the tests read or tap them.
        assertEquals(View.GONE, tab.findViewById(R.id.no_my_playlist_text).getVisibility());
        return tab;
    }

    /** Chooses an item of the option menu of the row at position. */
    private void choose(View tab, int position, int item) {
        RecyclerView list = tab.findViewById(R.id.my_playlist_list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.playlist_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item listener is called directly with the item, rather than through a click on
        // the shown popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is drained so the list refresh and the toast posted after confirming
        // have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth first, in child order, the first EditText found wins. A view that is not a
        // ViewGroup ends the loop at once, and null means none was found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tapOpensTheStoredTracksAndTheirMenuRemovesOne() {
        MainActivity main = launchMain();
        View tab = myPlaylists(main);
        // Newest first: Newer, stored after the sleep, comes before Older, which is the row tapped
        // at position 1.
        assertEquals(Arrays.asList("Newer", "Older"), texts(tab));
        tap((RecyclerView) tab.findViewById(R.id.my_playlist_list), 1);

        // The intent the tap started is launched as a real TrackActivity, titled with the
        // playlist's name.
        TrackActivity tracks = launch(TrackActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Older", tracks.getTitle());
        RecyclerView list = tracks.findViewById(R.id.track_list);
        // Each row shows the title and two counts, and both counts are 0 because the stored tracks
        // set none.
        assertEquals(Arrays.asList("Open Road", "0", "0", "City Rain", "0", "0"), texts(list));
        assertEquals(View.GONE, tracks.findViewById(R.id.no_track_text).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.track_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // For a track in a local playlist, the add option is hidden and removal is offered
        // instead.
        assertFalse(menu.getMenu().findItem(R.id.add_playlist_option).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.remove_playlist_option));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("City Rain", "0", "0"), texts(list));
        // The removal must reach the database, not just the list: one of the two tracks is left.
        assertEquals(1, DatabaseManager.INSTANCE.getTracks(String.valueOf(olderId)).size());
    }

    @Test
    public void menuRenamesAPlaylist() {
        View tab = myPlaylists(launchMain());
        choose(tab, 1, R.id.rename_playlist);
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Road songs");
        confirm();
        assertEquals(Arrays.asList("Newer", "Road songs"), texts(tab));
        // The new name must be stored as well as shown.
        assertEquals("Road songs", DatabaseManager.INSTANCE.getPlaylist(String.valueOf(olderId)).name);
    }

    @Test
    public void menuRemovesAPlaylistWithItsTracksOnceConfirmed() {
        View tab = myPlaylists(launchMain());
        choose(tab, 1, R.id.remove_playlist);
        confirm();
        // Only Newer is left on screen, and the older playlist's tracks must be gone from the
        // database too.
        assertEquals(Arrays.asList("Newer"), texts(tab));
        assertEquals("Remove playlist successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseManager.INSTANCE.getTracks(String.valueOf(olderId)).isEmpty());
    }
}
