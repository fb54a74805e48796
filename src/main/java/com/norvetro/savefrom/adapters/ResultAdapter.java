/*
 * Lists stream previews as item_result_video rows showing title, duration, uploader, upload date
 * and a thumbnail drawn by the shared ImageLoader, and passes a tapped row's preview to a
 * HistoryListener. Rows accumulate: setList appends a batch to the held list and clearList empties
 * it, and each is followed by a full redraw.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvetro.savefrom.R;
import com.norvetro.savefrom.engine.stream_info.StreamPreviewInfo;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    private Context context;
    private List<StreamPreviewInfo> list;
    private HistoryListener fileListener;
    /**
     * Universal Image Loader's singleton; displayImage needs it configured before the first row is
     * bound.
     */
    private ImageLoader imageLoader;

    public ResultAdapter(Context context) {
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        list = new ArrayList<>();
    }

    public List<StreamPreviewInfo> getList() {
        return list;
    }

    /**
     * Appends rather than replaces, so two calls with the same two items show four rows; call
     * clearList first to start a fresh result set.
     */
    public void setList(List<StreamPreviewInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList(){
        this.list.clear();
        notifyDataSetChanged();
    }

    public HistoryListener getFileListener() {
        return fileListener;
    }

    public void setFileListener(HistoryListener fileListener) {
        this.fileListener = fileListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_result_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StreamPreviewInfo item = list.get(position);
        holder.textTitle.setText(item.title);
        holder.textTime.setText(item.duration);
        holder.textAuthor.setText(item.uploader);
        holder.textDate.setText(item.upload_date);
        // Starts an asynchronous load of item.thumbnail_url into this row's ImageView; the text
        // fields above are set immediately.
        imageLoader.displayImage(item.thumbnail_url, holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setFileListener must be called before any
                // row is tapped.
                fileListener.show(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title)
        TextView textTitle;

        @BindView(R.id.item_time)
        TextView textTime;

        @BindView(R.id.item_image)
        ImageView imageView;

        @BindView(R.id.item_author)
        TextView textAuthor;

        @BindView(R.id.item_date)
        TextView textDate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HistoryListener {
        void show(StreamPreviewInfo media);
    }

}
