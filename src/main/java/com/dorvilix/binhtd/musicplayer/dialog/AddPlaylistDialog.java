/*
 * Shows a full-screen dialog that files the given track into a saved playlist and lets the user
 * create a new playlist in place. onCreate loads the playlists into a MyPlaylistAdapter, and the
 * add button or text swaps in a name field with a save button. Tapping a row stores the track
 * under that playlist id and posts OnAddedToPlaylist on the default EventBus. DatabaseManager.init
 * must already have run, since every query uses the helper it creates.
 */
package com.dorvilix.binhtd.musicplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.adapter.MyPlaylistAdapter;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.event.OnAddedToPlaylist;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.util.EvenLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddPlaylistDialog extends Dialog implements View.OnClickListener, MyPlaylistAdapter.OnItemClickListener {

    private ImageView addPlaylistButton;
    private Button savePlaylistInput;
    private TextView addPlaylistText;
    private EditText addPlaylistInput;
    private MyPlaylistAdapter adapter;
    private boolean isEnableCreatePlaylist = false;
    /**
     * onItemClick writes playlistId into this object, so the caller's Track changes as well.
     */
    private Track track;

    /**
     * The no-title feature must be requested before setContentView or Android throws; after that
     * the window is stretched to fill the screen.
     */
    public AddPlaylistDialog(@NonNull Context context, Track track) {
        super(context);
        this.track = track;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_playlist);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPlaylistButton = findViewById(R.id.add_playlist_button);
        addPlaylistText = findViewById(R.id.add_playlist_text);
        addPlaylistInput = findViewById(R.id.add_playlist_input);
        savePlaylistInput = findViewById(R.id.save_playlist_input);
        addPlaylistButton.setOnClickListener(this);
        addPlaylistText.setOnClickListener(this);
        savePlaylistInput.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.my_playlist_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Queried on the UI thread; an empty table gives an empty list, never null.
        List<Playlist> playlists = DatabaseManager.INSTANCE.getPlaylists();
        adapter = new MyPlaylistAdapter(getContext(), playlists);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_playlist_button:
                enableCreatePlaylist();
                break;
            case R.id.add_playlist_text:
                enableCreatePlaylist();
                break;
            // A GONE EditText keeps its text, so savePlaylist still reads the typed name; the
            // field is never cleared, so the name reappears the next time it opens.
            case R.id.save_playlist_input:
                disableCreatePlaylist();
                savePlaylist();
                break;
        }
    }

    /**
     * An empty name is not checked, so even blank text becomes a new row. The list is then
     * re-queried rather than appended, so the adapter follows the database's created_at DESC
     * order.
     */
    private void savePlaylist() {
        String name = addPlaylistInput.getText().toString();
        Playlist playlist = new Playlist();
        playlist.name = name;
        DatabaseManager.INSTANCE.addPlaylist(playlist);
        List<Playlist> playlists = DatabaseManager.INSTANCE.getPlaylists();
        adapter.updateList(playlists);
    }

    private void enableCreatePlaylist() {
        isEnableCreatePlaylist = true;
        addPlaylistText.setVisibility(View.GONE);
        addPlaylistButton.setVisibility(View.GONE);
        addPlaylistInput.setVisibility(View.VISIBLE);
        savePlaylistInput.setVisibility(View.VISIBLE);
        addPlaylistInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addPlaylistInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void disableCreatePlaylist() {
        isEnableCreatePlaylist = false;
        addPlaylistText.setVisibility(View.VISIBLE);
        addPlaylistButton.setVisibility(View.VISIBLE);
        addPlaylistInput.setVisibility(View.GONE);
        savePlaylistInput.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the name field and only dismisses the dialog once the field is hidden.
        if (isEnableCreatePlaylist) {
            disableCreatePlaylist();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * The dialog stays open, so tapping several rows adds the track to each of them; addTrack
     * leaves id unset, so each insert gets a new row id.
     */
    @Override
    public void onItemClick(View view, int playlistId) {
        track.playlistId = playlistId;
        DatabaseManager.INSTANCE.addTrack(track);
        EventBus.getDefault().post(new OnAddedToPlaylist());
        // Logs the track's own id and title, not the row id returned by addTrack.
        EvenLog.favoriteTrack(track.id, track.title);
    }

    /**
     * Does nothing here, so rename and remove requests from rows in this dialog are ignored.
     */
    @Override
    public void renamePlaylist(int id, String playlistName) {

    }

    @Override
    public void removeMyPlaylist(int id) {

    }
}
