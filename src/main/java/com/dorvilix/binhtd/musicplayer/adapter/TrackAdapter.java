/*
 * Lists tracks with title, artwork and formatted play and favorite counts, and handles taps on a
 * row and on its option icon. A row tap is passed to the listener by position, logged, and counted
 * toward an interstitial ad. The option icon opens a popup whose entry depends on trackListType:
 * add-to-playlist for REMOTE lists, remove-from-playlist otherwise. The constructor registers on
 * the default EventBus so OnAddedToPlaylist can close the add dialog, and unregisterEventBus must
 * be called once the adapter is no longer used. setCurrentPlaylistId must be called before a
 * remove, since removal sends that id.
 */
package com.dorvilix.binhtd.musicplayer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.dialog.AddPlaylistDialog;
import com.dorvilix.binhtd.musicplayer.event.OnAddedToPlaylist;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.model.Track;
import com.dorvilix.binhtd.musicplayer.util.EvenLog;
import com.dorvilix.binhtd.musicplayer.util.FormatNumber;
import com.dorvilix.binhtd.musicplayer.util.Helper;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
    private List<Track> list = Collections.emptyList();
    private OnItemClickListener itemClickListener;
    /**
     * Playlist id sent with remove requests; it stays 0 until setCurrentPlaylistId is called.
     */
    private int playlistId;
    private Activity context;
    private TrackListType trackListType;
    /**
     * Static, so all TrackAdapter instances share it, and the count carries over across list
     * reloads.
     */
    private static int count = 0;
    /**
     * Holds only the most recently opened add dialog, which is the one the event handler
     * dismisses.
     */
    private AddPlaylistDialog dialog;

    public TrackAdapter(Activity context, List<Track> list, TrackListType trackListType) {
        this.list = list;
        this.context = context;
        this.trackListType = trackListType;
        // Each instance registers once here and stays subscribed until unregisterEventBus is
        // called.
        EventBus.getDefault().register(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.track_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        Track track = list.get(position);
        String favoriteCount = FormatNumber.format(track.favoritingsCount);
        String playCount = FormatNumber.format(track.playbackCount);

        holder.title.setText(track.title);
        holder.trackFavoriteCount.setText(favoriteCount);
        holder.trackPlayCount.setText(playCount);
        Glide.with(context)
                .load(list.get(position).artworkUrl)
                .placeholder(R.drawable.headphone)
                .centerCrop()
                .into(holder.trackImage);

        // Reads the position at tap time with getAdapterPosition instead of the bound position, so
        // the menu acts on the row's current index after inserts or removals.
        holder.trackOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackOptionClickHandler(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setTracks(List<Track> trackList) {
        this.list = trackList;
        notifyDataSetChanged();
    }

    public void setCurrentPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView trackImage;
        TextView title;
        TextView trackPlayCount;
        TextView trackFavoriteCount;
        ImageView trackOption;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.track_title);
            trackImage = itemView.findViewById(R.id.track_image);
            trackOption = itemView.findViewById(R.id.track_option);
            trackPlayCount = itemView.findViewById(R.id.play_count);
            trackFavoriteCount = itemView.findViewById(R.id.favorite_count);
            // The whole row is the click target, but onClick acts only when that root view has the
            // id track_wrapper.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.track_wrapper:
                    // The listener is notified before logging and ad counting, so the track is
                    // still selected on the tap that triggers an ad.
                    itemClickListener.onPlaylistItemClick(v, getAdapterPosition());

                    Track track = list.get(getAdapterPosition());
                    EvenLog.chooseTrack(track.id, track.title);

                    // Example with ADS_RATE 4: taps 1 to 3 only raise the count. Tap 4 resets
                    // count to 0 and posts OnShowIntersAds with a null Callable, because the track
                    // was already handed over above.
                    count++;
                    int adsRate = ServerConfig.getConfigInt(context, "ADS_RATE");

                    if(count >= adsRate) {
                        count = 0;
                        EventBus.getDefault().post(new OnShowIntersAds(null));
                    }
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onPlaylistItemClick(View v, int position);
        void removeTrackFromPlaylistLocal(int trackId, int playlistId);
    }

    private void trackOptionClickHandler(View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater menuInflater = popup.getMenuInflater();

        menuInflater.inflate(R.menu.popup_menu_track, popup.getMenu());

        // Both items are set explicitly because the menu resource defines both: REMOTE lists show
        // only add, and every other type shows only remove.
        if(trackListType == TrackListType.REMOTE) {
            popup.getMenu().findItem(R.id.remove_playlist_option).setVisible(false);
            popup.getMenu().findItem(R.id.add_playlist_option).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.remove_playlist_option).setVisible(true);
            popup.getMenu().findItem(R.id.add_playlist_option).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                optionItemClickHandle(view, item, position);
                return true;
            }
        });
        popup.show();
    }

    private void optionItemClickHandle(View view, MenuItem item, int position) {
        switch (item.getItemId()) {
            case R.id.add_playlist_option:
                Track track = list.get(position);
                showAddPlaylistDialog(track);
                break;
            case R.id.remove_playlist_option:
                removeTrackFromPlaylist(position, playlistId);
                break;
            default:
                Toast.makeText(context, "No option selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the track's id, not its position, together with the stored playlistId.
     */
    private void removeTrackFromPlaylist(int position, int playlistId) {
        Track track = list.get(position);
        itemClickListener.removeTrackFromPlaylistLocal(track.id, playlistId);
    }

    /**
     * Each call replaces the stored dialog reference, so an earlier dialog that is still open is
     * no longer tracked.
     */
    private void showAddPlaylistDialog(Track track) {
        dialog = new AddPlaylistDialog(context, track);
        dialog.show();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Runs on the main thread because it touches the dialog. Any OnAddedToPlaylist posted to the
     * default bus reaches this method, and the message appears only if this adapter has opened a
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnAddedToPlaylist(OnAddedToPlaylist onAddedToPlaylist) {
        if (dialog != null) {
            dialog.dismiss();
            Helper.showMessage(context, "Added to playlist");
        }
    }

    /**
     * Checks registration first, so repeated calls do nothing instead of unregistering twice.
     */
    public void unregisterEventBus() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
