/*
 * Lists the playlists saved in the local database and lets the user open, rename or remove them.
 * The list is read synchronously from DatabaseManager when the view is created and again on each
 * OnAddedToPlaylist event, which the fragment receives between view creation and destruction.
 * Opening starts TrackActivity with the playlist id and the LOCAL list type. Renaming and removing
 * write to the database, then give the existing adapter a fresh read.
 */
package com.dorvilix.binhtd.musicplayer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.dorvilix.binhtd.musicplayer.adapter.MyPlaylistAdapter;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.event.OnAddedToPlaylist;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.util.Helper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteFragment extends Fragment implements MyPlaylistAdapter.OnItemClickListener {
    private TextView emptyMyPlaylistText;
    private ProgressBar loading;
    private RecyclerView recyclerView;
    private MyPlaylistAdapter adapter;
    /**
     * Replaced by a new database read after each change rather than edited in place.
     */
    private List<Playlist> playlists = new ArrayList<>();

    public FavoriteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        emptyMyPlaylistText = view.findViewById(R.id.no_my_playlist_text);
        loading = view.findViewById(R.id.my_playlist_loading);
        recyclerView = view.findViewById(R.id.my_playlist_list);
        initRecyclerView();
        // Registered after the views exist, so an event arriving on the main thread always finds a
        // recyclerView to rebuild.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; without it a recreated view would register the
        // same subscriber twice, which EventBus rejects with an exception, and events would reach
        // a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A track added elsewhere may have gone into a playlist made there, so the list is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnAddedToPlaylist(OnAddedToPlaylist onAddedToPlaylist) {
        initRecyclerView();
    }

    /**
     * Reads the database on every view creation and every added track, so unlike the remote tabs
     * there is no first-load flag.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        loading.setVisibility(View.VISIBLE);
        playlists = DatabaseManager.INSTANCE.getPlaylists();
        loading.setVisibility(View.GONE);
        // A new adapter is built on every call, so the list and its click listener are replaced
        // together.
        adapter = new MyPlaylistAdapter(getActivity(), playlists);
        adapter.setHideOption(false);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Toggled both ways so the empty text disappears again once a playlist exists after a
        // reload.
        if (playlists.size() == 0) {
            emptyMyPlaylistText.setVisibility(View.VISIBLE);
        } else {
            emptyMyPlaylistText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int playlistId) {
        Intent trackActivityIntent = new Intent(getActivity(), TrackActivity.class);
        // The extra carries the stored playlist id that MyPlaylistAdapter passes.
        trackActivityIntent.putExtra("PLAYLIST_ID", playlistId);
        // LOCAL, in contrast to the REMOTE type BestFragment uses for server tracks.
        trackActivityIntent.putExtra("TRACK_LIST_TYPE", TrackListType.LOCAL);
        startActivity(trackActivityIntent);
    }

    @Override
    public void removeMyPlaylist(final int playlistId) {
        // Nothing is deleted until the positive button is pressed; the negative button has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Remove playlist")
                .setMessage("Do you really want to remove this playlist?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletes the playlist row and then the tracks filed under the same id, so
                        // no tracks are left pointing at a removed playlist.
                        DatabaseManager.INSTANCE.removePlaylist(playlistId);
                        DatabaseManager.INSTANCE.removeTrackByPlaylist(playlistId);
                        // Re-read after both deletes so the adapter shows the database's state
                        // rather than a locally edited list.
                        playlists = DatabaseManager.INSTANCE.getPlaylists();
                        adapter.updateList(playlists);
                        Helper.showMessage(getActivity(), "Remove playlist successfully");
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public void renamePlaylist(int playlistId, String name) {
        // Renaming needs no confirmation; it is written first and the list re-read so the new name
        // shows.
        DatabaseManager.INSTANCE.renamePlaylist(playlistId, name);
        playlists = DatabaseManager.INSTANCE.getPlaylists();
        adapter.updateList(playlists);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
