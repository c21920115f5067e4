/*
 * Fetches the app record from the server and shows, in a two-column grid, only its playlists whose
 * is_featured is not 0. onCreateView sets up the grid each time but calls getApp only until onStop
 * has run once; afterwards the recreated adapter shows the playlists kept in the fragment's list.
 * getApp filters the response in place, appends the result to that list and hands it to the
 * adapter, showing a message on an error status or a failure.
 */
package com.dorvilix.binhtd.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.binhtd.musicplayer.Api.ApiBuilder;
import com.dorvilix.binhtd.musicplayer.Instance;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.adapter.PlaylistAdapter;
import com.dorvilix.binhtd.musicplayer.model.App;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.util.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeaturedFragment extends Fragment {
    private ProgressBar loading;
    private TextView noPlaylist;
    private RecyclerView recyclerView;
    private PlaylistAdapter adapter;
    private LinearLayout dragView;
    private ApiBuilder.Service apiService = ApiBuilder.getService();
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Cleared in onStop, so only the first onCreateView makes the network request.
     */
    private boolean isFirstLoad = true;

    public FeaturedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_featured, container, false);
        loading = view.findViewById(R.id.playlist_loading);
        noPlaylist = view.findViewById(R.id.no_playlist_text);
        recyclerView = view.findViewById(R.id.playlist_grid);
        initRecyclerView();

        if (isFirstLoad) {
            getApp();
        }
        return view;
    }

    private void getApp() {
        // The spinner is hidden on all three outcomes: success, error status and failure.
        loading.setVisibility(View.VISIBLE);
        apiService.getApp(Instance.appId, ServerConfig.getConfigString(getActivity(), "ACCESS_TOKEN"))
                  .enqueue(new Callback<App>() {
            @Override
            public void onResponse(Call<App> call, Response<App> response) {
                if (response.isSuccessful()) {
                    App app = response.body();
                    // Filters the response's own list in place, so app.playlists itself loses the
                    // dropped entries.
                    List<Playlist> newPlaylists =  getPlaylistByType(app.playlists);
                    if (newPlaylists.size() == 0) {
                        noPlaylist.setVisibility(View.VISIBLE);
                    }
                    // The field keeps its own copy of the items so a recreated view can show them
                    // without a new request.
                    playlists.addAll(newPlaylists);
                    // The adapter is handed the filtered response list, not the accumulated field.
                    adapter.setPlaylists(newPlaylists);
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.GONE);
                    Helper.showMessage(getActivity(), "Server error. Please comeback later");
                }
            }

            @Override
            public void onFailure(Call<App> call, Throwable t) {
                loading.setVisibility(View.GONE);
                Helper.showMessage(getActivity(), "Server error. Please comeback later");
            }
        });
    }

    /**
     * Removes through the iterator every playlist whose is_featured equals 0 and returns the same
     * list object; values 1, 0, 2 leave the first and third. Iterator.remove is the standard way
     * to drop items while iterating.
     */
    private List<Playlist> getPlaylistByType(List<Playlist> playlists) {
        int filter = 0;

        for (Iterator<Playlist> newPlaylistIterator = playlists.iterator(); newPlaylistIterator.hasNext();) {
            Playlist playlist = newPlaylistIterator.next();
            int type = playlist.is_featured;
            if (type == filter)
                newPlaylistIterator.remove();
        }
        return playlists;
    }

    private void initRecyclerView() {
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Built on the playlists field, so after the first load a recreated view shows the kept
        // items immediately.
        adapter = new PlaylistAdapter(getActivity(), playlists);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFirstLoad = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
