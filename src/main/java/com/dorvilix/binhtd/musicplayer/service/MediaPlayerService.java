/*
 * Bound and started service that owns one MediaPlayer, created on the first prepare and released
 * on destroy. The track list and index are read again from StorageUtil on every prepare and skip,
 * so whatever a screen stores last is what plays next. Control runs from prepareMedia through
 * prepareAsync to onPrepared and playMedia. On completion or a skip, playTrack stores the new
 * index, prepares again and posts OnNewTrack.
 */
package com.dorvilix.binhtd.musicplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.dorvilix.binhtd.musicplayer.constant.PlaybackStatus;
import com.dorvilix.binhtd.musicplayer.event.OnNewTrack;
import com.dorvilix.binhtd.musicplayer.event.OnPlaybackStatus;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the stored track list (StorageUtil) from the stored index. Every status change is kept in
 * playbackStatus and posted as OnPlaybackStatus.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Screens read this field directly. Only PLAYING and PAUSED count as prepared for seeking,
     * position and duration.
     */
    public PlaybackStatus playbackStatus = PlaybackStatus.STOP;
    /**
     * onCompletion reads isRepeat and nextIndex reads isShuffle; screens set both.
     */
    public boolean isRepeat = false;
    public boolean isShuffle = false;

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private StorageUtil storage;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        storage = new StorageUtil(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            setStatus(PlaybackStatus.RELEASED);
        }
    }

    /**
     * Streams the stored track at the stored index; it starts playing once prepared.
     */
    public void prepareMedia() {
        List<Track> tracks = storage.loadAudio();
        int index = storage.loadAudioIndex();
        // An index of -1 (nothing stored), an index past the end, or an empty list returns without
        // touching the status or the player.
        if (index < 0 || index >= tracks.size()) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        // reset puts a reused player back into the idle state, where setDataSource is allowed;
        // without it, preparing a second track would fail.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(tracks.get(index).streamUrl);
        } catch (IOException e) {
            setStatus(PlaybackStatus.STOP);
            return;
        }
        setStatus(PlaybackStatus.PREPARING);
        // onPrepared starts playback once the stream is ready, and until then the status stays
        // PREPARING.
        mediaPlayer.prepareAsync();
    }

    /**
     * Needs a player created by prepareMedia; onPrepared and resumeMedia are its callers here.
     */
    public void playMedia() {
        mediaPlayer.start();
        setStatus(PlaybackStatus.PLAYING);
    }

    public void pauseMedia() {
        mediaPlayer.pause();
        setStatus(PlaybackStatus.PAUSED);
    }

    /**
     * A paused MediaPlayer starts again from where it paused.
     */
    public void resumeMedia() {
        playMedia();
    }

    public void seekTo(int position) {
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public void skipToNext() {
        playTrack(nextIndex(1));
    }

    public void skipToPrevious() {
        playTrack(nextIndex(-1));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playMedia();
    }

    /**
     * Repeat plays the same track again; otherwise the next one, as skipToNext picks it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        setStatus(PlaybackStatus.COMPLETE);
        playTrack(isRepeat ? storage.loadAudioIndex() : nextIndex(1));
    }

    /**
     * A track that cannot be played stops playback, rather than completing into the next one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setStatus(PlaybackStatus.STOP);
        return true;
    }

    private boolean isPrepared() {
        return playbackStatus == PlaybackStatus.PLAYING || playbackStatus == PlaybackStatus.PAUSED;
    }

    /**
     * A random index when shuffling; otherwise one step on, wrapping at both ends.
     */
    private int nextIndex(int step) {
        // Adding size keeps the sum non-negative before the modulo. With 5 tracks, index 0 and
        // step -1 gives (0-1+5)%5 = 4, and index 4 with step 1 gives 0. Shuffle can pick the
        // current index again. An empty list makes both branches throw.
        int size = storage.loadAudio().size();
        if (isShuffle) {
            return random.nextInt(size);
        }
        return (storage.loadAudioIndex() + step + size) % size;
    }

    private void playTrack(int index) {
        // The index is stored first because prepareMedia reads it back from storage, and
        // OnNewTrack is posted after that so subscribers read the new index.
        storage.storeAudioIndex(index);
        prepareMedia();
        EventBus.getDefault().post(new OnNewTrack());
    }

    private void setStatus(PlaybackStatus status) {
        // The field is set before the post, so subscribers that read playbackStatus see the new
        // value.
        playbackStatus = status;
        EventBus.getDefault().post(new OnPlaybackStatus(status));
    }
}
