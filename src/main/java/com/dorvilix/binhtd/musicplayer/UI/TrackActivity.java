/*
 * Shows the tracks of one playlist and plays them through a bound MediaPlayerService. onCreate
 * reads the playlist id and list type from the launching intent, builds the list, and fills it. A
 * local list is read at once from the database. Any other list is fetched from the API ten tracks
 * at a time as the user scrolls to the bottom. onStart registers on the EventBus and starts and
 * binds the service. Once connected, the service is posted as an event and the mini and full
 * player fragments are placed in a sliding-up panel, whose movement toggles the mini player and
 * posts expanded or collapsed events.
 */
package com.dorvilix.binhtd.musicplayer.UI;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvilix.binhtd.musicplayer.Api.ApiBuilder;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.adapter.TrackAdapter;
import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.database.DatabaseManager;
import com.dorvilix.binhtd.musicplayer.event.OnBoundMediaService;
import com.dorvilix.binhtd.musicplayer.event.OnNewTrack;
import com.dorvilix.binhtd.musicplayer.event.OnPanelCollapsed;
import com.dorvilix.binhtd.musicplayer.event.OnPanelExpanded;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.fragment.MediaPlayerFragment;
import com.dorvilix.binhtd.musicplayer.fragment.MiniPlayerFragment;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;
import com.dorvilix.binhtd.musicplayer.util.AdManager;
import com.dorvilix.binhtd.musicplayer.util.Helper;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for both player fragments and for the track adapter, so list taps, player
 * controls and the fragments' service lookup all route through this activity.
 */
public class TrackActivity extends BaseActivity implements MiniPlayerFragment.OnMiniPlayerFragmentInteractionListener,
        TrackAdapter.OnItemClickListener, MediaPlayerFragment.OnFragmentInteractionListener {

    /**
     * The adapter gets this list when it is built and again through setTracks on each change.
     * Remote pages are appended to it, while local reads replace it with a fresh list from the
     * database.
     */
    private List<Track> trackList = new ArrayList<>();

    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    /**
     * Null until onServiceConnected runs, so playAudio checks it for null and onPressPlayerControl
     * checks serviceBound before using it.
     */
    private MediaPlayerService player;

    private ApiBuilder.Service apiService = ApiBuilder.getService();

    //Binding this Client to the AudioPlayer Service
    private boolean serviceBound = false;


    /**
     * Overwritten in onCreate from the intent extra; if that extra is absent the cast yields null,
     * which every check here treats as a non-local list.
     */
    private TrackListType trackListType = TrackListType.LOCAL;

    /**
     * Defaults to 0 when the intent has no extra; passed as a string to the database and as an int
     * to the API.
     */
    private int playlistId;

    private TextView noTracklist;

    /**
     * Set once the API returns a page with no tracks; the scroll listener then stops requesting
     * more.
     */
    private boolean isLastPage = false;

    /**
     * Guards against overlapping requests; set before a request is sent and cleared in both the
     * response and failure callbacks.
     */
    private boolean isLoading = false;

    /**
     * Advances by 10 after each successful page (0, 10, 20, ...) and stays put on failure, so the
     * next attempt asks for the same page.
     */
    private int offset = 0;

    private ProgressBar loading;

    private LinearLayoutManager layoutManager;

    private SlidingUpPanelLayout trackLayout;

    /**
     * Set the first time the player fragments are added, so a later list tap does not replace them
     * again.
     */
    private boolean isAddFragments = false;

    private LinearLayout miniPlayerContainer;

    private SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // At exactly 0.5 neither branch runs, so the mini player keeps whatever visibility it
            // last had.
            if (slideOffset > 0.5) {
                miniPlayerContainer.setVisibility(View.GONE);
            }

            if (slideOffset < 0.5) {
                miniPlayerContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            // Other components learn the panel state only through these events; the intermediate
            // states post nothing.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                EventBus.getDefault().post(new OnPanelExpanded());
            }

            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                EventBus.getDefault().post(new OnPanelCollapsed());
            }
        }
    };



    private AdView avBanner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        loading = findViewById(R.id.track_list_loading);
        noTracklist = findViewById(R.id.no_track_text);
        miniPlayerContainer = findViewById(R.id.mini_player_container);
        trackLayout = findViewById(R.id.track_layout);
        avBanner = findViewById(R.id.av_banner);

        Intent intent = getIntent();

        // Both extras are read before initRecyclerView because the adapter is built with the list
        // type and given the playlist id.
        playlistId = intent.getIntExtra("PLAYLIST_ID",0);
        trackListType = (TrackListType) intent.getSerializableExtra("TRACK_LIST_TYPE");

        // The order matters: setUpTrackListType calls adapter.setTracks and may start a fetch that
        // uses the adapter, so the adapter must exist first.
        initRecyclerView();
        setUpTrackLayout();
        setUpTrackListType();
        loadBannerAd();
    }

    private void loadBannerAd() {
        // The banner is shown and loaded only when the server config value equals 1; otherwise it
        // keeps the visibility set in the layout.
        boolean isAdsActive = ServerConfig.getConfigInt(this,"IS_ADS") == 1;
        if (isAdsActive) {
            avBanner.setVisibility(View.VISIBLE);
            AdManager.getInstance().loadBanner(avBanner);
        }
    }

    private void setUpTrackListType() {
        String playlistName = null;
        // The local branch reads tracks and the playlist name from the database in one pass and
        // shows the empty-list text when it gets zero tracks. Other types take the title from the
        // intent and fetch the first page at offset 0.
        if (trackListType == TrackListType.LOCAL) {
            trackList = DatabaseManager.INSTANCE.getTracks(Integer.toString(playlistId));

            playlistName = DatabaseManager.INSTANCE.getPlaylist(Integer.toString(playlistId)).name;

            adapter.setTracks(trackList);

            if (trackList.size() == 0) {
                noTracklist.setVisibility(View.VISIBLE);
            } else {
                noTracklist.setVisibility(View.GONE);
            }
        } else {
            playlistName = getIntent().getStringExtra("PLAYLIST_NAME");
            getPlaylist();
        }
        setTitle(playlistName);
    }

    private void setUpTrackLayout() {
        trackLayout.addPanelSlideListener(panelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // EventBus throws if an already registered subscriber is registered again, so the check
        // keeps repeated onStart calls safe.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (!serviceBound) {
            // Starting the service before binding keeps it alive as a started service after onStop
            // unbinds, so playback can continue off screen.
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unbound even when the connection has not arrived yet, so the binding from onStart does
        // not leak. Cleared so that the next onStart binds again.
        unbindService(serviceConnection);
        serviceBound = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (avBanner != null) {
            avBanner.pause();
        }
        // Passing 0 for both animations turns off the transition when this screen is paused.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (avBanner != null) {
            avBanner.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down what this activity created or attached: the adapter's EventBus registration,
        // the banner, and the panel listener added in setUpTrackLayout.
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        if (avBanner != null) {
            avBanner.destroy();
            avBanner = null;
        }
        if (trackLayout != null) {
            trackLayout.removePanelSlideListener(panelListener);
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.track_list);
        adapter = new TrackAdapter(this, trackList, trackListType);

        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(this);

        adapter.setCurrentPlaylistId(playlistId);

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

                // Only API-backed lists page; a local list is loaded in full by
                // setUpTrackListType.
                if (trackListType != TrackListType.LOCAL) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Loads the next page once the last item is on screen. With 6 visible rows,
                    // the first at position 4 and 10 items, 6 + 4 >= 10 triggers a fetch. A first
                    // page of fewer than 10 tracks never reaches the size test, so no further page
                    // is requested.
                    if (!isLastPage && !isLoading && (visibleItemCount + firstVisibleItemPosition)
                            >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 10) {
                        getPlaylist();
                    }
                }
            }
        });
    }

    private void getPlaylist() {
        if (!isLoading) {
            isLoading = true;

            loading.setVisibility(View.VISIBLE);

            // Asks for 10 tracks starting at offset and sends the access token held in
            // ServerConfig.
            apiService.getPlaylist(playlistId, 10, offset, ServerConfig.getConfigString(this,"ACCESS_TOKEN"))
                    .enqueue(new Callback<Playlist>() {
                        @Override
                        public void onResponse(Call<Playlist> call, Response<Playlist> response) {
                            if (response.isSuccessful()) {
                                Playlist playlist = response.body();

                                // Only an empty page marks the end, so a short page such as 4
                                // tracks still leads to one more request, which then comes back
                                // empty.
                                if (playlist.tracks.size() == 0) {
                                    isLastPage = true;
                                }
                                trackList.addAll(playlist.tracks);
                                adapter.setTracks(trackList);

                                offset += 10;
                            } else {
                                Helper.showMessage(TrackActivity.this, "Internet error");
                            }
                            // Both paths hide the spinner and clear isLoading, so a later scroll
                            // can try again after an error.
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                        }

                        @Override
                        public void onFailure(Call<Playlist> call, Throwable t) {
                            loading.setVisibility(View.GONE);
                            isLoading = false;
                            Helper.showMessage(TrackActivity.this, "Internet error");
                        }
                    });
        }
    }

    //Binding this Client to the AudioPlayer Service
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cast the IBinder and get the MediaPlayerService instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            // The cast holds because LocalBinder returns the service object itself, giving direct
            // method calls on it.
            player = binder.getService();
            serviceBound = true;

            // Hands the bound service to any EventBus subscriber that needs it.
            EventBus.getDefault().post(new OnBoundMediaService(player));

            // Adds the player fragments only if a track index was stored earlier, which lets the
            // player come back on a later visit.
            addFragments();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("service","dis");
            serviceBound = false;
        }
    };

    private void playAudio(int audioIndex) {
        //Store the track list and the selected index
        StorageUtil storage = new StorageUtil(getApplicationContext());
        // The list and index are stored before prepareMedia is called. Before the service is
        // bound they are only stored, and the player's play button starts them.
        storage.storeTracks(trackList);
        storage.storeAudioIndex(audioIndex);

        if (player != null) {
            player.prepareMedia();
        }
    }

    private void addFragments() {
        StorageUtil storage = new StorageUtil(this);
        // A stored index of -1 means no track has been chosen, so nothing is added. replace swaps
        // in fresh fragments instead of stacking them, and the state-loss commit lets this run
        // from a service callback after state was saved.
        if (storage.loadAudioIndex() != -1) {
            MiniPlayerFragment miniPlayerFragment = new MiniPlayerFragment();
            MediaPlayerFragment mediaPlayerFragment = new MediaPlayerFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mini_player_container,miniPlayerFragment);
            fragmentTransaction.replace(R.id.media_player_container,mediaPlayerFragment);
            fragmentTransaction.commitAllowingStateLoss();
            isAddFragments = true;

            //add bottom padding to recyclerview for the mini player
            float scale = getResources().getDisplayMetrics().density;
            // Converts 45dp to pixels, rounding to nearest: at density 2.0, 45 * 2 + 0.5 = 90.5,
            // which truncates to 90.
            int dpAsPixels = (int) (45*scale + 0.5f);
            recyclerView.setPadding(0,0,0,dpAsPixels);
        }
    }

    @Override
    public void onPressPlayerControl(View playerControl) {
        if (serviceBound) {
            // Cycles playback: a stopped player prepares the stored track, a paused one resumes
            // and a playing one pauses. Other statuses are ignored.
            if (player.playbackStatus == PlaybackStatus.STOP) {
                player.prepareMedia();
            } else if (player.playbackStatus == PlaybackStatus.PAUSED) {
                player.resumeMedia();
            } else if (player.playbackStatus == PlaybackStatus.PLAYING) {
                player.pauseMedia();
            }
        }
    }

    @Override
    public void onPressMiniPlayerFragment() {
        trackLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public MediaPlayerService getService() {
        // Returns null until the service connection arrives.
        return player;
    }

    @Override
    public void onPlaylistItemClick(View item, int position) {
        // Stores the list and index before the fragments appear and before OnNewTrack is posted,
        // then expands the panel to show the full player.
        playAudio(position);
        if (!isAddFragments) {
            addFragments();
        }

        EventBus.getDefault().post(new OnNewTrack());

        trackLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    @Override
    public void removeTrackFromPlaylistLocal(int trackId, int currentPlaylistId) {
        // After removal the list is reloaded from the database and given to the adapter, so the
        // list on screen matches what is stored.
        DatabaseManager.INSTANCE.removeTrack(trackId,currentPlaylistId);
        trackList = DatabaseManager.INSTANCE.getTracks(Integer.toString(currentPlaylistId));
        adapter.setTracks(trackList);
        Helper.showMessage(this, "Removed successfully");
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an open or moving panel and closes the screen only when the panel
        // is already collapsed.
        if (trackLayout.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                || trackLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            trackLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowIntersAds(OnShowIntersAds onShowIntersAds) {
        InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
        // Nothing happens, and no callback is stored, when the interstitial has not finished
        // loading. When it has, the callback is handed to AdManager before the ad is shown.
        if (interstitialAd.isLoaded()){

            if (onShowIntersAds.callback != null) {
                AdManager.getInstance().setCallable(onShowIntersAds.callback);
            }

            interstitialAd.show();
        }
    }
}
