/*
 * Shows a compact player bar with the current track's artwork and title from StorageUtil and one
 * play/pause control whose icon follows the MediaPlayerService's playback status. Taps are not
 * handled here: the control and the bar itself are forwarded to the host activity through
 * OnMiniPlayerFragmentInteractionListener, which also supplies the service. The fragment listens
 * on EventBus only between onStart and onStop, and onResume re-reads the service status and stored
 * track so changes made while stopped are applied. Control presses are counted toward an
 * interstitial-ad event.
 */
package com.dorvilix.binhtd.musicplayer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.event.OnBoundMediaService;
import com.dorvilix.binhtd.musicplayer.event.OnNewTrack;
import com.dorvilix.binhtd.musicplayer.event.OnPlaybackStatus;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.service.MediaPlayerService;
import com.dorvilix.binhtd.musicplayer.util.Helper;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniPlayerFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the count is shared across instances and kept across recreation; it is separate
     * from MediaPlayerFragment's counters.
     */
    private static int countPressPlay = 0;
    private ImageView selectedTrackImageView;
    private TextView selectedTrackTitleView;
    private ImageView playerControl;

    private OnMiniPlayerFragmentInteractionListener mListener;


    public MiniPlayerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registration is tied to onStart/onStop, so status, bound-service and new-track events posted
     * while the fragment is stopped never reach it; onResume makes up for that.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Đăng ký nhận event
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mini_player, container, false);

        // Ánh xạ specific view
        selectedTrackImageView = view.findViewById(R.id.selected_track_image);
        selectedTrackTitleView = view.findViewById(R.id.selected_track_title);
        playerControl = view.findViewById(R.id.player_control);
        playerControl.setOnClickListener(this);
        view.setOnClickListener(this);

        // Change default image
        playerControl.setImageResource(R.drawable.ic_update_black_24dp);

        // Set track information
        setTrackInformation();

        return view;
    }

    /**
     * Like MediaPlayerFragment's version but loads artworkUrl, and a bad index is replaced by 0
     * only for display, without writing it back to storage, so the message can appear again on
     * each call until storage changes.
     */
    private void setTrackInformation() {
        // Lấy ra vị trí của các track được lưu trong SharedPreferences
        StorageUtil storage = new StorageUtil(getActivity());
        int audioIndex = storage.loadAudioIndex();
        List<Track> trackList = storage.loadAudio();
        if (trackList.size() != 0) {

            // Gán nếu index không hợp lệ, ứng dụng bị lỗi trong quá trình sử dụng, cần khởi động lại media player
            if (audioIndex < 0 || audioIndex >= trackList.size()) {
                audioIndex = 0;
                Helper.showMessage(getActivity(), "Somethings went wrong, reset media player...");
            }

            // Lấy ra track được đang được select
            Track currentTrack = trackList.get(audioIndex);

            // Gán giá trị vào view của miniplayerfragment
            String selectedTrackImage = currentTrack.artworkUrl;
            String selectedTrackTitle = currentTrack.title;

            Glide.with(this).load(selectedTrackImage)
                    .placeholder(R.drawable.headphone).into(selectedTrackImageView);
            selectedTrackTitleView.setText(selectedTrackTitle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMiniPlayerFragmentInteractionListener) {
            mListener = (OnMiniPlayerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMiniPlayerFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnMiniPlayerFragmentInteractionListener) {
            mListener = (OnMiniPlayerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMiniPlayerFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set lại background cho play/pause, stop, replay
        MediaPlayerService service = mListener.getService();
        if (service != null) {
            changePlayerControlImage(service.playbackStatus, playerControl);
        }

        // Thiết lập lại image và tên bài hát đang chọn
        setTrackInformation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_control:
                mListener.onPressPlayerControl(v);

                // The press is counted after the host handles it; ADS_RATE is read on each press,
                // and with ADS_RATE 0 the interstitial event is posted on every second press,
                // after which the count restarts at 0.
                countPressPlay++;
                int adsRate = ServerConfig.getConfigInt(getActivity(), "ADS_RATE");
                if (countPressPlay >= adsRate + 2) {
                    countPressPlay = 0;
                    EventBus.getDefault().post(new OnShowIntersAds(null));
                }
                break;
            case R.id.fragment_mini_player:
                mListener.onPressMiniPlayerFragment();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnPlaybackStatusChange(OnPlaybackStatus onPlaybackStatus) {
        changePlayerControlImage(onPlaybackStatus.status, playerControl);
    }

    /**
     * Reads the status from the service carried by the event rather than from the listener, so the
     * icon updates as soon as binding completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoundService(OnBoundMediaService onBoundMediaService) {
        MediaPlayerService service = onBoundMediaService.service;
        changePlayerControlImage(service.playbackStatus, playerControl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnNewTrack(OnNewTrack onNewTrack) {
        // Set lại thông tin track
        setTrackInformation();
    }

    /**
     * Same mapping as MediaPlayerFragment's play button: PREPARING disables the control, PLAYING
     * shows pause, PAUSED and STOP show play, and any other value leaves it unchanged.
     */
    public void changePlayerControlImage(PlaybackStatus currentStatus, ImageView playerControl) {
        if (currentStatus == PlaybackStatus.PLAYING) {
            playerControl.setEnabled(true);
            playerControl.setImageResource(R.drawable.ic_pause_white_24dp);
        } else if (currentStatus == PlaybackStatus.PAUSED) {
            playerControl.setEnabled(true);
            playerControl.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        } else if (currentStatus == PlaybackStatus.PREPARING) {
            playerControl.setEnabled(false);
            playerControl.setImageResource(R.drawable.ic_update_black_24dp);
        } else if (currentStatus == PlaybackStatus.STOP) {
            playerControl.setEnabled(true);
            playerControl.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Implemented by the host: the first two methods receive the forwarded taps, and getService
     * returns the service read in onResume, which may be null before binding.
     */
    public interface OnMiniPlayerFragmentInteractionListener {
        void onPressPlayerControl(View v);

        void onPressMiniPlayerFragment();

        MediaPlayerService getService();
    }
}
