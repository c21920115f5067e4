/*
 * Shows playlists as tiles with a name and a Glide-loaded thumbnail, and opens TrackActivity for
 * the tapped playlist. onBindViewHolder hands each Playlist to the holder, whose click listener
 * counts taps toward an interstitial ad. The holder then either opens the playlist at once or
 * posts that step inside OnShowIntersAds. goToTrackActivity logs the choice and passes id, name
 * and TrackListType.REMOTE as extras under the public key constants.
 */
package com.dorvilix.binhtd.musicplayer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.UI.TrackActivity;
import com.dorvilix.binhtd.musicplayer.constant.TrackListType;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.model.Playlist;
import com.dorvilix.binhtd.musicplayer.util.EvenLog;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    /**
     * Static, so all PlaylistAdapter instances share one tap counter, separate from the counters
     * of the other adapters.
     */
    private static int count = 0;
    private List<Playlist> playlist;
    private final Activity context;

    /**
     * Keys under which goToTrackActivity stores its extras; the screen that reads them must use
     * the same constants.
     */
    public final static String PLAYLIST_ID = "PLAYLIST_ID";
    public final static String PLAYLIST_NAME = "PLAYLIST_NAME";
    public final static String TRACK_LIST_TYPE = "TRACK_LIST_TYPE";

    public PlaylistAdapter(Activity context, List<Playlist> playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    @Override
    public int getItemCount() {
        return this.playlist.size();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false);
        return new PlaylistViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        Playlist playlist = this.playlist.get(position);
        holder.bind(playlist);
    }

    /**
     * Replaces the list reference and redraws every tile.
     */
    public void setPlaylists(List<Playlist> playlists) {
        this.playlist = playlists;
        notifyDataSetChanged();
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private TextView playlistName;
        private ImageView playlistThumbnail;
        private Activity context;

        private PlaylistViewHolder(View itemView, Activity context) {
            super(itemView);
            this.context = context;

            playlistThumbnail = itemView.findViewById(R.id.playlist_grid_thumbnail);
            playlistName = itemView.findViewById(R.id.playlist_name);
        }

        private void bind(final Playlist playlistGrid) {
            playlistName.setText(playlistGrid.name);
            // The headphone drawable shows while the thumbnail loads and stays in place if the
            // load fails.
            Glide.with(itemView.getContext())
                    .load(playlistGrid.thumbnail)
                    .placeholder(R.drawable.headphone)
                    .centerCrop()
                    .error(R.drawable.headphone)
                    .into(playlistThumbnail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with ADS_RATE 2: the first tap opens TrackActivity directly. The
                    // second tap resets count to 0 and wraps goToTrackActivity in a Callable
                    // posted with OnShowIntersAds, so opening the screen is left to whatever
                    // handles that event.
                    count++;

                    int adsRate = ServerConfig.getConfigInt(context, "ADS_RATE");
                    if(count >= adsRate) {
                        count = 0;

                        EventBus.getDefault().post(new OnShowIntersAds(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                goToTrackActivity(playlistGrid);
                                return null;
                            }
                        }));

                    } else {
                        goToTrackActivity(playlistGrid);
                    }
                }
            });
        }
    }

    /**
     * Logs before starting, so every opened playlist is recorded whether it came through the ad
     * path or not. Because context is the hosting Activity, startActivity needs no new-task flag.
     */
    private void goToTrackActivity(Playlist playlistGrid) {
        EvenLog.choosePlaylist(playlistGrid.id, playlistGrid.name);

        Intent intent = new Intent(context, TrackActivity.class);
        intent.putExtra(PLAYLIST_ID, playlistGrid.id);
        intent.putExtra(PLAYLIST_NAME, playlistGrid.name);
        intent.putExtra(TRACK_LIST_TYPE, TrackListType.REMOTE);
        context.startActivity(intent);
    }
}
