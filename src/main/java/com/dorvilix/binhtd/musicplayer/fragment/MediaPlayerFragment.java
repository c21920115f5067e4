/*
 * Drives the player panel: it shows the current track's title and artwork from StorageUtil, a seek
 * bar and elapsed/total time polled from the MediaPlayerService, and play, next, previous, shuffle
 * and repeat buttons that call into that service. The service comes from the host activity at
 * attach time, and EventBus events for playback status, new track, panel expanded or collapsed,
 * and added to playlist refresh the views. Two Handlers run self-reposting Runnables, one for the
 * time display and one for flipping an EasyFlipView, and both are stopped in onStop, onDestroy, on
 * panel collapse and on RELEASED. Play and navigation presses are counted against ADS_RATE to post
 * an interstitial-ad event.
 */
package com.dorvilix.binhtd.musicplayer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.dialog.AddPlaylistDialog;
import com.dorvilix.binhtd.musicplayer.event.OnAddedToPlaylist;
import com.dorvilix.binhtd.musicplayer.event.OnNewTrack;
import com.dorvilix.binhtd.musicplayer.event.OnPanelCollapsed;
import com.dorvilix.binhtd.musicplayer.event.OnPanelExpanded;
import com.dorvilix.binhtd.musicplayer.event.OnPlaybackStatus;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;
import com.dorvilix.binhtd.musicplayer.util.AdManager;
import com.dorvilix.binhtd.musicplayer.util.EvenLog;
import com.dorvilix.binhtd.musicplayer.util.Helper;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPlayerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Static, so the play-press count is shared by every instance of this fragment and kept when
     * the fragment is recreated while the process lives; onClick resets it to 0 each time it posts
     * an interstitial event.
     */
    private static int countPlay = 0;
    /**
     * Static counter shared by the next and previous buttons, so presses on either add to one
     * count toward a single interstitial threshold.
     */
    private static int countNav = 0;
    // Member Variables
    private ImageView playBtn;
    private ImageView mediaPlayerImage;
    private ImageView shuffleBtn;
    private ImageView repeatBtn;
    private TextView trackTitle;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar seekBar;

    /**
     * Captured from the host in onAttach and not reassigned anywhere else in this class, so if the
     * host returns null then, every service-backed action here is skipped for this attachment.
     */
    private MediaPlayerService mediaPlayerService;
    private EasyFlipView easyFlipView;
    private OnFragmentInteractionListener mListener;
    /**
     * Holds the most recent AddPlaylistDialog so setOnAddedToPlaylist can dismiss it; stays null
     * until the favorite button is pressed while a current track exists.
     */
    private AddPlaylistDialog dialog;
    private AdView avBannerRect;

    /**
     * Last polled playback position in milliseconds, used both as seek-bar progress and as the
     * input for the elapsed-time label.
     */
    private double startTime = 0;
    private Handler mediaPlayerHandler = new Handler();
    private Handler switchBannerRectHandler = new Handler();
    /**
     * Set after the first panel expansion loads the banner, so later expansions only resume it
     * instead of loading it again.
     */
    private boolean isLoadBannerRect = false;
    /**
     * Polls the service position, updates the elapsed label and seek bar, then reposts itself 100
     * ms later, so it keeps running until removeCallbacksAndMessages is called on
     * mediaPlayerHandler. With no service the display shows 00:00 and progress 0.
     */
    private Runnable updateSongTime = new Runnable() {
        public void run() {

            if (mediaPlayerService != null) {
                startTime = mediaPlayerService.getCurrentPosition();
            } else {
                startTime = 0;
            }
            startTimeText.setText(getTimeMediaPlayer(startTime));
            // A setProgress call from code reports fromUser as false, and onProgressChanged
            // ignores changes anyway, so this polling never seeks the player; seeking happens only
            // in onStopTrackingTouch.
            seekBar.setProgress((int) startTime);

            mediaPlayerHandler.postDelayed(this, 100);
        }
    };

    /**
     * Flips the EasyFlipView, then picks the next delay from the side now showing: 20 s when the
     * back side shows, 3.4 s when the front shows, so the back side stays up far longer in each
     * cycle.
     */
    private Runnable switchBannerRect = new Runnable() {
        @Override
        public void run() {
            easyFlipView.flipTheView();

            if (easyFlipView.isBackSide()) {
                switchBannerRectHandler.postDelayed(this, 20000);
            } else {
                switchBannerRectHandler.postDelayed(this, 3400);
            }


        }
    };


    public MediaPlayerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Binds views and listeners, then fills them from current state: track info from storage, seek
     * bar and play icon from the service if one was captured at attach time, and the
     * shuffle/repeat icons. EventBus registration happens here rather than in onStart, so events
     * keep arriving while the fragment is stopped, until onDestroy unregisters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_media_player, container, false);

        // Ánh xạ các view
        playBtn = view.findViewById(R.id.playBtn);
        ImageView prevBtn = view.findViewById(R.id.prevBtn);
        ImageView nextBtn = view.findViewById(R.id.nextBtn);
        shuffleBtn = view.findViewById(R.id.shuffleBtn);
        repeatBtn = view.findViewById(R.id.repeatBtn);
        seekBar = view.findViewById(R.id.seekbar);
        startTimeText = view.findViewById(R.id.startTimeText);
        endTimeText = view.findViewById(R.id.endTimeText);
        mediaPlayerImage = view.findViewById(R.id.mediaPlayerImage);
        trackTitle = view.findViewById(R.id.mediaPlayerTitle);

        ImageView addFavorite = view.findViewById(R.id.add_favorite);
        ImageView shareApp = view.findViewById(R.id.share_app);
        avBannerRect = view.findViewById(R.id.av_banner_rect);

        easyFlipView = view.findViewById(R.id.easyFlipView2);


        // Bổ sung sự kiện khi người dùng kéo seekbar
        seekBar.setOnSeekBarChangeListener(this);

        // Bổ sung sự kiện khi người dùng nhấn các nút play, next, prev, repeat, shuffle mode
        playBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        repeatBtn.setOnClickListener(this);
        shuffleBtn.setOnClickListener(this);
        addFavorite.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        view.setOnClickListener(this);

        // Lấy trạng thái phát hiện tại từ MediaPlayerService; before it is bound there is none,
        // and setIconBackground leaves the button as it is.
        final PlaybackStatus status = mediaPlayerService != null ? mediaPlayerService.playbackStatus : null;

        // Load lại track thông tin
        setTrackInformation();

        // Set seekbar information
        setSeekBarInformation();

        // Set Background cho icon Play, Pause, Stop, Replay
        setIconBackground(status);

        // Set trạng thái cho Shuffle và Repeat
        setToggleAndShuffleState();
        // Đăng ký nhận event từ service. The fragment stays registered until onDestroy, so a view
        // made again before then does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    private void loadBannerAd() {
        // The banner is made visible and loaded only when the IS_ADS config value is 1; otherwise
        // avBannerRect keeps the visibility set by the layout.
        if (ServerConfig.getConfigInt(getActivity(), "IS_ADS") == 1) {
            // Khởi tạo ads Banner
            avBannerRect.setVisibility(View.VISIBLE);
            AdManager.getInstance().loadBanner(avBannerRect);
        }
    }

    /**
     * Starts both repeating tasks when the fragment starts, with the first time poll 500 ms later;
     * onStop removes them, so each start/stop pair leaves at most one pending instance of each.
     */
    @Override
    public void onStart() {

        super.onStart();
        setDelaytime();
        mediaPlayerHandler.postDelayed(updateSongTime, 500);
    }

    /**
     * Schedules the next flip without flipping now, using the same 20 s / 3.4 s rule as
     * switchBannerRect; callers wanting a single pending flip clear switchBannerRectHandler first.
     */
    private void setDelaytime() {
        if (easyFlipView.isBackSide()) {
            switchBannerRectHandler.postDelayed(switchBannerRect, 20000);
        } else {
            switchBannerRectHandler.postDelayed(switchBannerRect, 3400);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message on each handler, which stops
        // both self-reposting Runnables.
        mediaPlayerHandler.removeCallbacksAndMessages(null);
        switchBannerRectHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView; after this no subscriber method runs for
        // this instance.
        EventBus.getDefault().unregister(this);
        if (avBannerRect != null) {
            // The AdView is destroyed and the field nulled, so the null checks in onPause,
            // onResume and the panel handlers skip it afterward.
            avBannerRect.destroy();
            avBannerRect = null;
        }
        mediaPlayerHandler.removeCallbacksAndMessages(null);
        switchBannerRectHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (avBannerRect != null) {
            avBannerRect.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayerService != null && avBannerRect != null) {
            avBannerRect.resume();
        }
    }

    /**
     * Reads the stored track list and index and, when the list is non-empty, shows that track's
     * title and high-resolution artwork, with the headphone drawable as the placeholder while
     * loading. An empty list leaves the views unchanged.
     */
    public void setTrackInformation() {
        // Lấy ra vị trí của các track được lưu trong SharedPreferences
        StorageUtil storage = new StorageUtil(getActivity());
        int audioIndex = storage.loadAudioIndex();
        List<Track> trackList = storage.loadAudio();

        if (trackList.size() != 0) {
            // Gán nếu index không hợp lệ, ứng dụng bị lỗi trong quá trình sử dụng, cần khởi động lại media player
            if (audioIndex < 0 || audioIndex >= trackList.size()) {
                audioIndex = 0;
                storage.storeAudioIndex(audioIndex);
                Helper.showMessage(getActivity(), "Somethings went wrong, reset media player...");
            }

            // Lấy ra track được đang được select
            Track currentTrack = trackList.get(audioIndex);
            // Gán giá trị vào view của mediaplayerfragment
            trackTitle.setText(currentTrack.title);
            Glide.with(this).load(currentTrack.getHighArtworkUrl())
                    .placeholder(R.drawable.headphone).into(mediaPlayerImage);
        }
    }

    /**
     * Red icons mark an enabled mode and white a disabled one; without a service both icons keep
     * their layout defaults.
     */
    private void setToggleAndShuffleState() {
        if (mediaPlayerService != null) {
            if (mediaPlayerService.isRepeat) {
                repeatBtn.setImageResource(R.drawable.ic_repeat_one_red_24dp);
            } else {
                repeatBtn.setImageResource(R.drawable.ic_repeat_one_white_24dp);
            }

            if (mediaPlayerService.isShuffle) {
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_red_24dp);
            } else {
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_white_24dp);
            }
        }
    }

    /**
     * Both onAttach overloads run the same check, so the listener and service are captured
     * whichever one the platform calls; a host that does not implement
     * OnFragmentInteractionListener fails at once with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mediaPlayerService = mListener.getService();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mediaPlayerService = mListener.getService();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; mediaPlayerService keeps its reference until the next
        // attach replaces it.
        mListener = null;
    }

    /**
     * Sets the seek bar range to the track duration in milliseconds and its progress to the
     * current position, then fills both time labels; does nothing without a service.
     */
    private void setSeekBarInformation() {
        if (mediaPlayerService != null) {

            // Lấy ra thời gian hiện tại và tổng thời gian của media
            startTime = mediaPlayerService.getCurrentPosition();
            double endTime = mediaPlayerService.getDuration();
            // Đưa vào seekbar để nhận biết
            seekBar.setMax((int) endTime);
            seekBar.setProgress((int) startTime);

            // Đưa vào text view hiển thị bên trái, bên phải seekbar
            startTimeText.setText(getTimeMediaPlayer(startTime));
            endTimeText.setText(getTimeMediaPlayer(endTime));
        }
    }

    /**
     * Formats milliseconds as mm:ss: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so
     * 02:05. Minutes are not wrapped into hours, so 3725000 ms shows 62:05, and fractions of a
     * second are dropped by the long cast.
     */
    private String getTimeMediaPlayer(double time) {
        long minute = TimeUnit.MILLISECONDS.toMinutes((long) time);
        long second = TimeUnit.MILLISECONDS.toSeconds((long) time)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) time));

        return String.format("%02d:%02d", minute, second);

    }

    /**
     * Maps a status to the play button's icon and enabled state; PREPARING disables the button so
     * it cannot be pressed while a track prepares, and any other value, including null, COMPLETE
     * or RELEASED, leaves the button as it was.
     */
    private void setIconBackground(PlaybackStatus status) {
        if (status == PlaybackStatus.PLAYING) {
            playBtn.setEnabled(true);
            playBtn.setImageResource(R.drawable.ic_pause_white_24dp);
        } else if (status == PlaybackStatus.PAUSED) {
            playBtn.setEnabled(true);
            playBtn.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        } else if (status == PlaybackStatus.PREPARING) {
            playBtn.setEnabled(false);
            playBtn.setImageResource(R.drawable.ic_update_black_24dp);
        } else if (status == PlaybackStatus.STOP) {
            playBtn.setEnabled(true);
            playBtn.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the finger is lifted, so a drag does not send a seek per step; the progress
     * is in milliseconds because setSeekBarInformation set the max to the duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nếu mediaplayer service khác null
        if (mediaPlayerService != null) {
            // Lấy vị trí của seekbar
            int goToProgress = seekBar.getProgress();
            // Gán vào seekbar
            seekBar.setProgress(goToProgress);
            // Đưa mediaplayer đến vị trí đó
            mediaPlayerService.seekTo(goToProgress);
        }
    }

    @Override
    public void onClick(View v) {
        // Storage and ADS_RATE are read on every click, whatever was clicked. currentTrack is only
        // used by the favorite and share cases, which do nothing while no stored track is current.
        int adsRate = ServerConfig.getConfigInt(getActivity(), "ADS_RATE");
        StorageUtil storage = new StorageUtil(getActivity());
        int audioIndex = storage.loadAudioIndex();
        List<Track> trackList = storage.loadAudio();
        Track currentTrack = audioIndex >= 0 && audioIndex < trackList.size() ? trackList.get(audioIndex) : null;

        switch (v.getId()) {
            // Next and previous share countNav: the interstitial event is posted once the count
            // reaches ADS_RATE + 2, for example on the fifth navigation press with ADS_RATE 3,
            // then the count restarts at 0. Presses are counted even when no service is bound.
            case R.id.nextBtn:
                nextBtnHandler();
                countNav++;
                if (countNav >= adsRate + 2) {
                    countNav = 0;
                    EventBus.getDefault().post(new OnShowIntersAds(null));
                }
                break;

            case R.id.prevBtn:
                prevBtnHandler();
                countNav++;
                if (countNav >= adsRate + 2) {
                    countNav = 0;
                    EventBus.getDefault().post(new OnShowIntersAds(null));
                }
                break;

            case R.id.shuffleBtn:
                toggleShuffle();
                break;

            case R.id.repeatBtn:
                toggleRepeat();
                break;

            // Play uses its own counter with the same ADS_RATE + 2 rule, and every play press also
            // flips the EasyFlipView and restarts its timer.
            case R.id.playBtn:
                playBtnHandler();
                countPlay++;
                if (countPlay >= adsRate + 2) {
                    countPlay = 0;
                    EventBus.getDefault().post(new OnShowIntersAds(null));
                }
                flipViewAndResetHandler();

                break;

            // A tap on the view with this id only flips the EasyFlipView and restarts the flip
            // timer.
            case R.id.activity_media_player:
                flipViewAndResetHandler();
                break;
            case R.id.add_favorite:
                if (currentTrack == null) {
                    break;
                }
                dialog = new AddPlaylistDialog(getActivity(), currentTrack);
                dialog.show();
                break;
            case R.id.share_app:
                if (currentTrack == null) {
                    break;
                }

                // Log sự kiện chia sẻ
                EvenLog.shareTrack(currentTrack.id, currentTrack.title);

                Helper.shareAppWithTrack(getActivity(), currentTrack.title);
                break;

        }
    }

    /**
     * Flips the service's isRepeat flag directly and sets the icon to match; without a service
     * neither changes, so the icon stays in step with the service.
     */
    private void toggleRepeat() {

        if (mediaPlayerService != null) {
            if (mediaPlayerService.isRepeat) {
                repeatBtn.setImageResource(R.drawable.ic_repeat_one_white_24dp);
                mediaPlayerService.isRepeat = false;
            } else {
                repeatBtn.setImageResource(R.drawable.ic_repeat_one_red_24dp);
                mediaPlayerService.isRepeat = true;
            }
        }
    }

    /**
     * Same pattern as toggleRepeat, applied to the service's isShuffle flag.
     */
    private void toggleShuffle() {
        if (mediaPlayerService != null) {
            if (mediaPlayerService.isShuffle) {
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_white_24dp);
                mediaPlayerService.isShuffle = false;
            } else {
                shuffleBtn.setImageResource(R.drawable.ic_shuffle_red_24dp);
                mediaPlayerService.isShuffle = true;
            }
        }
    }

    private void prevBtnHandler() {
        if (mediaPlayerService != null) {
            mediaPlayerService.skipToPrevious();
        }
    }

    private void nextBtnHandler() {

        if (mediaPlayerService != null) {
            mediaPlayerService.skipToNext();
        }
    }

    /**
     * The status is read once before acting, so at most one branch runs per press. The icon
     * reflects the status before the press; the icon for the new status comes through
     * OnPlaybackStatus. PREPARING, COMPLETE and RELEASED trigger no action, and nothing happens
     * before the service is bound.
     */
    private void playBtnHandler() {
        if (mediaPlayerService == null) {
            return;
        }

        final PlaybackStatus status = mediaPlayerService.playbackStatus;
        setIconBackground(status);

        if (status == PlaybackStatus.STOP) {
            mediaPlayerService.prepareMedia();
        }

        if (status == PlaybackStatus.PLAYING) {
            mediaPlayerService.pauseMedia();
        }

        if (status == PlaybackStatus.PAUSED) {
            mediaPlayerService.playMedia();
        }

    }

    /**
     * Runs on the main thread for each status the service posts. PLAYING refreshes the seek bar's
     * max and position, so a new track's duration is applied once it plays; PREPARING shows 00:00
     * as the total; COMPLETE reloads title and artwork.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnPlaybackStatusChange(OnPlaybackStatus onPlaybackStatus) {

        // Set background cho các icon
        setIconBackground(onPlaybackStatus.status);

        // Thiết lập lại vị trí của seekbar
        if (onPlaybackStatus.status == PlaybackStatus.PLAYING) {
            setSeekBarInformation();
        }

        // Đang chuẩn bị track mới thì end time phải là 0
        if (onPlaybackStatus.status == PlaybackStatus.PREPARING) {
            endTimeText.setText(getTimeMediaPlayer(0));
        }

        // Nếu complete thì load lại thông tin track
        if (onPlaybackStatus.status == PlaybackStatus.COMPLETE) {
            setTrackInformation();
        }

        // RELEASED stops both repeating tasks; they restart only from onStart or a panel
        // expansion.
        if (onPlaybackStatus.status == PlaybackStatus.RELEASED) {
            mediaPlayerHandler.removeCallbacksAndMessages(null);
            switchBannerRectHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only title and artwork are reloaded here; the seek bar range waits for the next PLAYING
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnNewTrack(OnNewTrack onNewTrack) {
        // Gán lại track mới vào activity
        setTrackInformation();
    }


    /**
     * Flips the view, then resumes the banner or loads it the first time. Both handlers are then
     * cleared and rescheduled, so exactly one flip and one time poll stay pending however often
     * the panel expands. The flip timer set by flipViewAndResetHandler is cleared and set again
     * with the same delay, since the side has not changed in between.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelExpanded(OnPanelExpanded onPanelExpanded) {
        flipViewAndResetHandler();
        if (avBannerRect != null) {
            avBannerRect.resume();
        }

        if (!isLoadBannerRect) {
            loadBannerAd();
            isLoadBannerRect = true;
        }
        switchBannerRectHandler.removeCallbacksAndMessages(null);
        mediaPlayerHandler.removeCallbacksAndMessages(null);
        setDelaytime();
        mediaPlayerHandler.postDelayed(updateSongTime, 500);
    }

    private void resetSwitchBannerRectHandler() {
        switchBannerRectHandler.removeCallbacksAndMessages(null);
        setDelaytime();
    }

    /**
     * The reset runs after the flip, so the delay is chosen from the side now showing.
     */
    private void flipViewAndResetHandler() {
        easyFlipView.flipTheView();
        resetSwitchBannerRectHandler();
    }

    /**
     * Collapse stops the time poll and the flip timer and pauses the banner; the next expansion
     * restarts all three.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnPanelCollapsed(OnPanelCollapsed onPanelCollapsed) {
        mediaPlayerHandler.removeCallbacksAndMessages(null);
        switchBannerRectHandler.removeCallbacksAndMessages(null);
        if (avBannerRect != null) {
            avBannerRect.pause();
        }
    }

    /**
     * Dismisses the dialog created in onClick and confirms the add; if no dialog was ever created
     * from this fragment, the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnAddedToPlaylist(OnAddedToPlaylist onAddedToPlaylist) {
        // Success nên xử lý tắt dialog và thông báo thêm
        if (dialog != null) {
            dialog.dismiss();
            Helper.showMessage(getActivity(), "Added to playlist");
        }
    }

    /**
     * Implemented by the host activity to hand over the MediaPlayerService in onAttach; a null
     * return is handled throughout as no service being bound.
     */
    public interface OnFragmentInteractionListener {
        MediaPlayerService getService();
    }
}
