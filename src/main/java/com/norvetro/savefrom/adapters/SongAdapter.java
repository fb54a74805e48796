/*
 * Shows a list of Song records as RecyclerView rows and hands user actions back to a FileListener.
 * setList stores the list, redraws, and rebuilds the Song array that row clicks pass to play.
 * onBindViewHolder fills each row and labels it private or public by whether its path lies in the
 * base folder. It also builds a popup menu whose choices call copy, delete or shareFile.
 * setFileListener must be called before the user taps a row or menu, since the handlers call the
 * listener without a null check.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvetro.base.Utils;
import com.norvetro.base.models.Song;
import com.norvetro.savefrom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.AudioViewHolder> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private List<Song> list;
    private FileListener fileListener;
    /**
     * Array copy of list handed to play on row clicks; only getSongIds fills it, and setList calls
     * that, so it stays null while the adapter shows its initial empty list.
     */
    private Song[] songIDs;
    private Context context;

    public SongAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<Song> getList() {
        return list;
    }

    public void setList(List<Song> list) {
        this.list = list;
        notifyDataSetChanged();
        getSongIds();
    }

    /**
     * Copies list in order into a fresh array and also caches it in songIDs; for an empty list
     * both are a zero-length array.
     */
    public Song[] getSongIds() {
        Song[] songs = new Song[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            songs[i] = list.get(i);
        }
        songIDs = songs;
        return songs;
    }

    public FileListener getFileListener() {
        return fileListener;
    }

    public void setFileListener(FileListener fileListener) {
        this.fileListener = fileListener;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song, viewGroup, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
        final Song item = list.get(position);
        holder.textTitle.setText(item.getTitle());
        holder.textAuthor.setText(item.getArtistName());
        holder.textTime.setText(getTime(item.getDuration()));
        // The listeners capture item and position as they were at bind time; a row that is rebound
        // gets new listeners with its new values.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileListener.play(songIDs, item, position);
            }
        });
        // 0 when the file lies inside the app's base folder, 1 otherwise
        final int patch = !item.patch.contains(Utils.getBaseFolder(context).getAbsolutePath()) ? 1 : 0;
        if (patch == 0) {
            holder.itemPatch.setText(context.getString(R.string.private_file));
        } else {
            holder.itemPatch.setText(context.getString(R.string.public_file));
        }
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Both copy choices send the same arguments; the type argument carries
                        // patch, so the listener decides direction from where the file currently
                        // is rather than from which item was picked.
                        switch (menuItem.getItemId()) {
                            case R.id.popup_private:
                                fileListener.copy(item.patch, position, patch);
                                break;
                            case R.id.popup_public:
                                fileListener.copy(item.patch, position, patch);
                                break;
                            case R.id.popup_remove:
                                fileListener.delete(item, position);
                                break;
                            case R.id.popup_share:
                                fileListener.shareFile(new File(item.patch));
                                break;
                        }
                        // Returning false reports the click as not consumed by this handler.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_song);
                // Only the move to the other location is offered: a public file (1) shows the
                // private item, and a file in the base folder (0) shows the public item; the
                // to-mp3 item is always hidden.
                if (patch == 1) {
                    popupMenu.getMenu().findItem(R.id.popup_public).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.popup_private).setVisible(true);
                } else {
                    popupMenu.getMenu().findItem(R.id.popup_private).setVisible(false);
                    popupMenu.getMenu().findItem(R.id.popup_public).setVisible(true);
                }
                popupMenu.getMenu().findItem(R.id.popup_to_mp3).setVisible(false);
                popupMenu.show();
            }
        });
    }

    /**
     * Formats a millisecond duration as a clock string and shows hours only from one hour up:
     * 125000 gives "02:05" and 3725000 gives "01:02:05". The UTC zone keeps the epoch-based Date
     * from shifting by the device offset; HH wraps at 24 hours.
     */
    public String getTime(long duration) {
        Date date = new Date(duration);
        SimpleDateFormat sdf = new SimpleDateFormat(duration >= 3600000 ? "HH:mm:ss" : "mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Callbacks the adapter makes for row actions; copy's type is 0 for a file inside the base
     * folder and 1 otherwise, as computed in onBindViewHolder.
     */
    public interface FileListener {
        void play(Song[] songs, Song song, int position);

        void shareFile(File file);

        void delete(Song song, int position);

        void shareToMP3(File file);

        void copy(String patch, int position, int type);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        ImageView imageView;
        @BindView(R.id.item_title)
        TextView textTitle;
        @BindView(R.id.item_time)
        TextView textTime;
        @BindView(R.id.item_author)
        TextView textAuthor;
        @BindView(R.id.item_more)
        ImageView itemMore;
        @BindView(R.id.item_patch)
        TextView itemPatch;

        public AudioViewHolder(@NonNull View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
