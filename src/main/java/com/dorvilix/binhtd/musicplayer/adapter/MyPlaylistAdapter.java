/*
 * Shows the user's own playlists in a RecyclerView and sends row actions back to the host through
 * OnItemClickListener. onCreateViewHolder inflates a row, and the ViewHolder hides the option icon
 * when isHideOption is set. onBindViewHolder sets the name and wires two clicks: a row click,
 * which counts toward an interstitial ad, and the option icon, which opens a rename or remove
 * popup. Rename gathers text in a dialog before calling back, while remove calls back at once.
 * setOnItemClickListener must be called before any row or menu is used, because every action goes
 * through that listener.
 */
package com.dorvilix.binhtd.musicplayer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.binhtd.musicplayer.R;
import com.dorvilix.binhtd.musicplayer.ServerConfig;
import com.dorvilix.binhtd.musicplayer.event.OnShowIntersAds;
import com.dorvilix.binhtd.musicplayer.model.Playlist;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class MyPlaylistAdapter extends RecyclerView.Adapter<MyPlaylistAdapter.ViewHolder> {
    /**
     * Starts as an empty immutable list so getItemCount returns 0 until data arrives; the
     * constructor replaces it.
     */
    private List<Playlist> list = Collections.emptyList();
    private OnItemClickListener itemClickListener;
    private Context context;
    private boolean isHideOption = true;
    /**
     * Static, so all MyPlaylistAdapter instances add to one shared ad counter; it is separate from
     * the counters in the other adapters.
     */
    private static int count = 0;

    public MyPlaylistAdapter(Context context, List<Playlist> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Stores the given list reference rather than a copy and redraws every row, so later changes
     * to that list show on the next bind.
     */
    public void updateList(List<Playlist> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_playlist_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Playlist playlist = list.get(position);
        holder.bind(playlist);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView playlistName;
        private ImageView playlistThumbnail;
        private ImageView playlistOption;

        ViewHolder(View itemView) {
            super(itemView);
            playlistName = itemView.findViewById(R.id.playlist_name);
            playlistThumbnail = itemView.findViewById(R.id.playlist_thumbnail);
            playlistOption = itemView.findViewById(R.id.playlist_option);

            // isHideOption is read only when a holder is created, so setHideOption must be called
            // before rows are first laid out; holders made earlier keep their current visibility.
            if(isHideOption) {
                playlistOption.setVisibility(View.GONE);
            }
        }

        private void bind(final Playlist playlist) {
            playlistName.setText(playlist.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Example with ADS_RATE 3: the first two clicks open the playlist directly.
                    // The third click resets count to 0 and posts OnShowIntersAds carrying the
                    // click as a Callable, so the playlist opens through that event instead of
                    // here. An ADS_RATE of 0 or less sends every click down the ad path.
                    count++;

                    int adsRate = ServerConfig.getConfigInt(context, "ADS_RATE");
                    if(count >= adsRate) {
                        count = 0;
                        EventBus.getDefault().post(new OnShowIntersAds(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                itemClickListener.onItemClick(v, playlist.id);
                                return null;
                            }
                        }
                        ));
                    } else  {
                        itemClickListener.onItemClick(v, playlist.id);
                    }
                }
            });

            // The listener is attached even when the icon is hidden; a View.GONE icon cannot be
            // tapped, so the listener never fires in that case.
            playlistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playlistOptionClickHandler(v, playlist.id);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int playlistId);
        void renamePlaylist(int playlistId, String playlistName);
        void removeMyPlaylist(int playlistId);
    }

    /**
     * Affects only view holders created after this call; see the ViewHolder constructor.
     */
    public void setHideOption(boolean isHide) {
        this.isHideOption = isHide;
    }

    /**
     * Builds a new popup anchored at the tapped icon on each tap; returning true from the item
     * listener marks the menu click as handled.
     */
    private void playlistOptionClickHandler(View view, final int playlistId) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                optionItemClickHandle(view, item, playlistId);
                return true;
            }
        });
        popup.show();
    }

    /**
     * Maps the chosen menu id to its action; any id other than rename or remove only shows a short
     * toast.
     */
    private void optionItemClickHandle(View view, MenuItem item, int playlistId) {
        switch (item.getItemId()) {
            case R.id.rename_playlist:
                renamePlaylist(playlistId);
                break;
            case R.id.remove_playlist:
                removePlaylist(playlistId);
                break;
            default:
                Toast.makeText(context, "No option selected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a dialog with an empty EditText. Only the Update button forwards the typed text, which
     * may be empty, to the listener; Cancel closes the dialog without any callback.
     */
    private void renamePlaylist(final int playlistId) {
        final EditText playlistNameEditText = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Change playlist name")
                .setView(playlistNameEditText)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = String.valueOf(playlistNameEditText.getText());
                itemClickListener.renamePlaylist(playlistId, name);
            }
        })
        .setNegativeButton("Cancel", null)
        .create();
        dialog.show();
    }

    private void removePlaylist(int playlistId) {
        itemClickListener.removeMyPlaylist(playlistId);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }
}
