/*
 * Launcher screen that pairs a tab pager with a sliding panel for the player. onStart registers on
 * EventBus, then starts and binds MediaPlayerService. When the connection arrives, it posts
 * OnBoundMediaService with the service and adds the mini and full player fragments, but only if
 * StorageUtil holds a track index. Panel slides switch the mini player on or off, and panel state
 * changes are posted as OnPanelExpanded or OnPanelCollapsed. onStop unregisters and unbinds, so
 * the next onStart binds again.
 */
package com.dorvilix.binhtd.musicplayer.UI;

import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.event.OnBoundMediaService;
import com.dorvilix.binhtd.musicplayer.event.OnPanelCollapsed;
import com.dorvilix.binhtd.musicplayer.event.OnPanelExpanded;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.fragment.BestFragment;
import com.dorvilix.binhtd.musicplayer.fragment.FavoriteFragment;
import com.dorvilix.binhtd.musicplayer.fragment.FeaturedFragment;
import com.dorvilix.binhtd.musicplayer.fragment.GenresFragment;
import com.dorvilix.binhtd.musicplayer.fragment.MediaPlayerFragment;
import com.dorvilix.binhtd.musicplayer.fragment.MiniPlayerFragment;
import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;
import com.dorvilix.binhtd.musicplayer.util.AdManager;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the Featured, Genres, Best and My playlists tabs, with the player panel that
 * stays hidden until a track is chosen. It hosts the player as TrackActivity does.
 */
public class MainActivity extends BaseActivity implements MiniPlayerFragment.OnMiniPlayerFragmentInteractionListener,
        MediaPlayerFragment.OnFragmentInteractionListener {

    /**
     * Becomes true the first time addFragments finds a stored index, and nothing here sets it back
     * to false.
     */
    public boolean isAddFragments = false;

    /**
     * Null until the first connection arrives, so getService can return null to fragments asked
     * before then.
     */
    private MediaPlayerService player;
    /**
     * Guards onPressPlayerControl against a null player and decides whether onStart binds.
     */
    private boolean serviceBound = false;
    private SlidingUpPanelLayout playlistLayout;
    private LinearLayout dragView;
    private LinearLayout miniPlayerContainer;

    private SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Past half open, the full player takes over from the mini one. An offset of exactly
            // 0.5 leaves the visibility as it was.
            if (slideOffset > 0.5) {
                miniPlayerContainer.setVisibility(View.GONE);
            }
            if (slideOffset < 0.5) {
                miniPlayerContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            // Only the settled states are posted; DRAGGING, ANCHORED and HIDDEN post nothing.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                EventBus.getDefault().post(new OnPanelExpanded());
            }
            if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                EventBus.getDefault().post(new OnPanelCollapsed());
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            player = ((MediaPlayerService.LocalBinder) service).getService();
            serviceBound = true;
            EventBus.getDefault().post(new OnBoundMediaService(player));
            // Runs on every connection, so each rebind after onStart puts in new player fragments.
            addFragments();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        playlistLayout = findViewById(R.id.playlist_layout);
        dragView = findViewById(R.id.drag_view);
        miniPlayerContainer = findViewById(R.id.mini_player_container);

        final String[] tabTitles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Positions 0 to 2 are fixed, and any position from 3 up gets a FavoriteFragment, so
        // tab_titles must list at least four titles for every tab to show.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FeaturedFragment();
                    case 1:
                        return new GenresFragment();
                    case 2:
                        return new BestFragment();
                    default:
                        return new FavoriteFragment();
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // Removed again in onDestroy.
        playlistLayout.addPanelSlideListener(panelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // onStop always clears serviceBound, so every onStart starts and binds the service again.
        if (!serviceBound) {
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            // Starting the service before binding keeps it running after onStop unbinds, so
            // playback outlives the stopped screen.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unbound even when the connection has not arrived yet, so the binding does not leak.
        unbindService(serviceConnection);
        serviceBound = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playlistLayout.removePanelSlideListener(panelListener);
    }

    /**
     * Adds both player fragments once a track index is stored, and shows the panel holding them.
     */
    public void addFragments() {
        // The value -1 means no track has been chosen, and then drag_view and the panel stay as
        // the layout set them.
        if (new StorageUtil(this).loadAudioIndex() != -1) {
            // Uses the framework FragmentManager, not the support one that the pager's tabs live
            // in.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.mini_player_container, new MiniPlayerFragment());
            fragmentTransaction.replace(R.id.media_player_container, new MediaPlayerFragment());
            // commit would throw if the connection arrived after the activity saved its state;
            // commitAllowingStateLoss lets the commit go through.
            fragmentTransaction.commitAllowingStateLoss();
            isAddFragments = true;
            setVisibleDragView();
        }
    }

    /**
     * While drag_view was gone the panel was measured as hidden, so it is brought up collapsed.
     */
    public void setVisibleDragView() {
        dragView.setVisibility(View.VISIBLE);
        if (playlistLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            playlistLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public SlidingUpPanelLayout getPlaylistLayout() {
        return playlistLayout;
    }

    @Override
    public MediaPlayerService getService() {
        return player;
    }

    @Override
    public void onPressPlayerControl(View playerControl) {
        // STOP prepares the stored track, which starts once it is prepared. PAUSED resumes and
        // PLAYING pauses. PREPARING, COMPLETE and RELEASED do nothing, and so does a tap before
        // the service is bound.
        if (serviceBound) {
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
        playlistLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Back first closes an open or moving player panel.
     */
    @Override
    public void onBackPressed() {
        // A panel in mid-drag counts as open. Collapsed, hidden or anchored panels let Back finish
        // the activity.
        if (playlistLayout.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                || playlistLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            playlistLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the interstitial when it is loaded; the tapped action, if any, runs when it closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowIntersAds(OnShowIntersAds onShowIntersAds) {
        // Relies on AdManager.init having run in MusicPlayerApplication; before that, getInstance
        // returns null.
        InterstitialAd interstitialAd = AdManager.getInstance().getInterstitialAd();
        // When no interstitial is loaded, nothing is shown and the event's callback is never
        // stored, so no later close runs it.
        if (interstitialAd.isLoaded()) {
            // A null callback leaves any callable that AdManager already holds in place for the
            // next close.
            if (onShowIntersAds.callback != null) {
                AdManager.getInstance().setCallable(onShowIntersAds.callback);
            }
            interstitialAd.show();
        }
    }
}
