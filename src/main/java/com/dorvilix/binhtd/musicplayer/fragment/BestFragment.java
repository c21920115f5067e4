/*
 * Shows an endlessly scrolling list of remote tracks, fetched ten at a time from the best-playlist
 * endpoint, and hands a tapped track to playback. onCreateView builds the RecyclerView and
 * requests the first page only on the first view creation; the scroll listener asks for later
 * pages when the end of the list comes into view. offset, isLoading and isLastPage are shared
 * between that listener and the network callback, keeping one request in flight and stopping
 * scroll paging after an empty page. A tap stores the whole list and index, adds MainActivity's
 * fragments if needed, posts OnNewTrack and expands the sliding panel.
 */
package com.dorvilix.binhtd.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dorvilix.binhtd.musicplayer.Api.ApiBuilder;
import com.dorvilix.binhtd.musicplayer.Instance;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.UI.MainActivity;
import com.dorvilix.binhtd.musicplayer.adapter.TrackAdapter;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.event.OnNewTrack;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.util.Helper;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BestFragment extends Fragment implements TrackAdapter.OnItemClickListener {
    private LinearLayoutManager layoutManager;
    private MainActivity context;
    private ProgressBar loading;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    /**
     * Accumulates every page received and lives as long as the fragment instance, so a recreated
     * view's new adapter still shows earlier pages; playAudio stores this same list.
     */
    private List<Track> trackList = new ArrayList<>();
    private ApiBuilder.Service apiService = ApiBuilder.getService();
    /**
     * Set only by an empty page, and only the scroll listener reads it, so the initial fetch from
     * onCreateView always runs.
     */
    private boolean isLastPage = false;
    /**
     * True from request start until its callback returns, on success, error status or failure
     * alike.
     */
    private boolean isLoading = false;
    /**
     * Position of the next page's first track, sent as the offset argument and advanced by 10
     * after each successful response, e.g. 0, 10, 20.
     */
    private int offset = 0;
    /**
     * Cleared in onStop, so only the first onCreateView fetches page one.
     */
    private boolean isFirstLoad = true;

    public BestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_best, container, false);
        // The cast requires the host activity to be MainActivity; a tap later uses it for the
        // service, fragments and panel.
        context = (MainActivity) getActivity();
        loading = view.findViewById(R.id.track_list_loading);
        recyclerView = view.findViewById(R.id.track_list);
        initRecyclerView();

        // After onStop has run once, a recreated view skips the fetch and the new adapter shows
        // the tracks already held in trackList.
        if (isFirstLoad) {
            getPlaylist();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the first view as shown so a later onCreateView does not request page one again.
        isFirstLoad = false;
    }

    private void initRecyclerView() {
        // The REMOTE type tells the adapter these tracks came from the server, unlike the LOCAL
        // lists.
        adapter = new TrackAdapter(getActivity(), trackList, TrackListType.REMOTE);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(this);

        setUpOnScroll();

    }

    private void setUpOnScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (!isLastPage && !isLoading) {
                    // Pages when the last item is on screen: with 10 items, first visible position
                    // 3 and 7 visible children, 3 + 7 = 10 >= 10 triggers a fetch. The 10-item
                    // minimum keeps a short first list from paging, and position -1 means nothing
                    // is laid out yet.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                        getPlaylist();
                    }
                }
            }
        });
    }

    private void getPlaylist() {
        // Needed besides the listener's own check because onCreateView calls this directly.
        if (!isLoading) {
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            // Asks for 10 tracks from offset, sending the ACCESS_TOKEN config value; the callback
            // runs later, so isLoading stays true until then.
            apiService.getBestPlaylist(Instance.appId, 10, offset, ServerConfig.getConfigString(getActivity(), "ACCESS_TOKEN")).enqueue(new Callback<Playlist>() {
                @Override
                public void onResponse(Call<Playlist> call, Response<Playlist> response) {
                    if (response.isSuccessful()) {
                        Playlist playlist = response.body();
                        // An empty page ends scroll paging, though it still passes through the
                        // append and offset steps below.
                        if (playlist.tracks.size() == 0) {
                            isLastPage = true;
                        }
                        trackList.addAll(playlist.tracks);
                        adapter.setTracks(trackList);
                        // Advanced only on success, so after an error the next scroll asks for the
                        // same page again.
                        offset += 10;
                    } else {
                        Helper.showMessage(getActivity(), "Server error. Please comeback later");
                    }
                    loading.setVisibility(View.GONE);
                    // Cleared on every path; if left true, neither scrolling nor getPlaylist would
                    // ever fetch again.
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<Playlist> call, Throwable t) {
                    loading.setVisibility(View.GONE);
                    isLoading = false;
                    Helper.showMessage(getActivity(), "Server error. Please comeback later");
                }
            });
        }
    }

    @Override
    public void onPlaylistItemClick(View view, int position) {
        playAudio(position);

        // Fragments are added only while the activity's isAddFragments flag is false.
        if (!context.isAddFragments) {
            context.addFragments();
        }

        // Posted only after the list and index are stored and a bound service has prepared them.
        EventBus.getDefault().post(new OnNewTrack());
        context.setVisibleDragView();
        context.getPlaylistLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void removeTrackFromPlaylistLocal(int trackId, int playlistId) {

    }

    /**
     * Order matters: the list and tapped index are written before prepareMedia, which takes no
     * arguments. Before the service is bound they are only stored, and play starts them.
     */
    private void playAudio(int audioIndex) {
        StorageUtil storageUtil = new StorageUtil(getActivity());
        storageUtil.storeTracks(trackList);
        storageUtil.storeAudioIndex(audioIndex);

        if (context.getService() != null) {
            context.getService().prepareMedia();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
