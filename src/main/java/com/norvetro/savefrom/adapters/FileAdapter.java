/*
 * Lists files as RecyclerView rows, picking a video or image row from the MIME type guessed from
 * each file's extension, and forwards taps and popup-menu choices to a FileListener.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row. During binding it labels the file private when its path lies
 * under the folder from Utils.getBaseFolder and public otherwise, then wires the menu. Video rows
 * also read their duration with MediaMetadataRetriever and format it through getTime. The caller
 * supplies the files with setList and the callbacks with setFileListener.
 */
package com.norvetro.savefrom.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvetro.base.Utils;
import com.norvetro.savefrom.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts empty; setList puts the caller's list in place without copying, and the positions
     * handed to the listener index into it.
     */
    private List<File> list;
    private FileListener fileListener;

    public FileAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<File> getList() {
        return list;
    }

    /**
     * Swaps the reference and rebinds every visible row, which repeats the MIME lookup and the
     * duration read for each one.
     */
    public void setList(List<File> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public FileListener getFileListener() {
        return fileListener;
    }

    public void setFileListener(FileListener fileListener) {
        this.fileListener = fileListener;
    }

    // view types: 0 = video, 2 = image, 3 = other
    @Override
    public int getItemViewType(int position) {
        // Uri.fromFile always gives the file scheme, so getMimeType takes the extension route:
        // "/x/clip.MP4" yields "video/mp4" and type 0; a null or empty type, an unknown extension
        // or any thrown error falls through to 3.
        try {
            File file = list.get(position);
            String mimeType = getMimeType(Uri.fromFile(file));
            Log.e("tr", "mimeType " + mimeType);
            if (!TextUtils.isEmpty(mimeType)) {
                if (mimeType.contains("video")) {
                    return 0;
                } else if (mimeType.contains("image")) {
                    return 2;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 3;
    }

    /**
     * Content URIs are asked of the ContentResolver; for any other scheme the extension is cut
     * from the URI text, lower-cased and looked up in the platform MimeTypeMap, which returns null
     * for an extension it does not know.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 (neither video nor image) reuses the video layout and holder, so such files get a
        // title, a duration slot and the full video menu.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
            return new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        File item = list.get(position);
        // 0 when the absolute path contains the base folder's path anywhere (private), 1 otherwise
        // (public); the value sets the row label, chooses which copy entry the menu shows, and is
        // passed on to copy.
        int patch;
        if (item.getAbsolutePath().contains(Utils.getBaseFolder(context).getAbsolutePath())) {
            patch = 0;
        } else {
            patch = 1;
        }

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder) holder;
            viewHolder.textTitle.setText(item.getName());
            Glide.with(context).load(Uri.parse("file://" + item.getAbsolutePath())).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when tapped, so it must be set before the first click;
                    // it receives the File bound here.
                    fileListener.showVideo(item);
                }
            });
            if (patch == 0) {
                viewHolder.textPatch.setText(context.getString(R.string.private_file));
            } else {
                viewHolder.textPatch.setText(context.getString(R.string.public_file));
            }
            viewHolder.itemMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.popup_to_mp3:
                                    fileListener.shareToMP3(item);
                                    break;
                                case R.id.popup_share:
                                    fileListener.shareFile(item);
                                    break;
                                case R.id.popup_remove:
                                    fileListener.delete(item);
                                    break;
                                case R.id.popup_public:
                                    // Only one of the two copy entries is visible per row and both
                                    // send the current patch, so the listener learns the direction
                                    // from patch, not from which entry was picked; position is the
                                    // one captured at this bind.
                                    fileListener.copy(item.getAbsolutePath(), position, patch);
                                    break;
                                case R.id.popup_private:
                                    fileListener.copy(item.getAbsolutePath(), position, patch);
                                    break;
                            }
                            // Returning false reports the menu click as not consumed; the listener
                            // call above has already run by then.
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.popup_song);
                    // A public row (1) offers only the private entry and a private row (0) only
                    // the public one, so each file is offered just the other location.
                    if (patch == 1) {
                        popupMenu.getMenu().findItem(R.id.popup_public).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.popup_private).setVisible(true);
                    } else {
                        popupMenu.getMenu().findItem(R.id.popup_private).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.popup_public).setVisible(true);
                    }
                    popupMenu.show();
                }
            });
            // A retriever is opened for each bind and released in finally, so it is freed whether
            // or not the duration read succeeds.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Reads the duration on the UI thread during every bind. Any failure, such as a
                // missing duration or unparsable text, is swallowed and textTime is cleared, so a
                // recycled row shows no other file's duration.
                Uri uriVideo = Uri.parse(item.getAbsolutePath());
                retriever.setDataSource(context, uriVideo);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration arrives as text in milliseconds, e.g. "125000", which getTime turns
                // into "00:02:05".
                int timeInmillisec = Integer.parseInt(time);
                viewHolder.textTime.setText(getTime(timeInmillisec));
            } catch (Throwable e) {
                e.printStackTrace();
                viewHolder.textTime.setText("");
            } finally {
                try {
                    // Errors from release are ignored so they cannot override the text already set
                    // above.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // Image rows load the picture the same way but have no title or duration to fill.
            Glide.with(context).load(Uri.parse("file://" + item.getAbsolutePath())).into(viewHolder.imageView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileListener.showImage(item);
                }
            });

            if (patch == 0) {
                viewHolder.textPatch.setText(context.getString(R.string.private_file));
            } else {
                viewHolder.textPatch.setText(context.getString(R.string.public_file));
            }

            viewHolder.itemMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.popup_share:
                                    fileListener.shareFile(item);
                                    break;
                                case R.id.popup_remove:
                                    fileListener.delete(item);
                                    break;
                                case R.id.popup_public:
                                    fileListener.copy(item.getAbsolutePath(), position, patch);
                                    break;
                                case R.id.popup_private:
                                    fileListener.copy(item.getAbsolutePath(), position, patch);
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.popup_song);
                    if (patch == 1) {
                        popupMenu.getMenu().findItem(R.id.popup_public).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.popup_private).setVisible(true);
                    } else {
                        popupMenu.getMenu().findItem(R.id.popup_private).setVisible(false);
                        popupMenu.getMenu().findItem(R.id.popup_public).setVisible(true);
                    }
                    // Image rows inflate the same popup_song menu as video rows, so the MP3 entry
                    // is hidden here; the switch above has no case for it.
                    popupMenu.getMenu().findItem(R.id.popup_to_mp3).setVisible(false);
                    popupMenu.show();
                }
            });
        }
    }

    /**
     * Treats the count as an offset from the epoch and prints it in UTC so no zone offset is
     * added: 3725000 ms gives "01:02:05". A new formatter is built on each call.
     */
    public String getTime(long timeMilliSeconds) {
        Date date = new Date(timeMilliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title)
        TextView textTitle;

        @BindView(R.id.item_time)
        TextView textTime;

        @BindView(R.id.item_image)
        ImageView imageView;

        @BindView(R.id.item_more)
        ImageView itemMore;

        @BindView(R.id.item_patch)
        TextView textPatch;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the views for image rows; it has no title or time, and onBindViewHolder touches those
     * only on a VideoViewHolder.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_image)
        ImageView imageView;

        @BindView(R.id.item_more)
        ImageView itemMore;

        @BindView(R.id.item_patch)
        TextView textPatch;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for row taps and menu choices; all but copy receive the File bound to the row.
     */
    public interface FileListener {
        void shareToMP3(File media);

        void showVideo(File media);

        void showImage(File media);

        void shareFile(File media);

        void delete(File media);

        /**
         * path is the file's absolute path, position is the adapter position at bind time, and
         * patch is 0 for a file under the base folder or 1 otherwise.
         */
        void copy(String path, int position, int patch);
    }

}
