/*
 * Keeps the rows in its own list, which setResults and addContent append to and clear empties,
 * notifying the view after each change. onBindViewHolder rebuilds a row's buttons from scratch on
 * every bind, one Button per UrlContent. A tap passes the row's header and that content to the
 * OnDownloadListener. getResults returns the live list, so changes made through it reach the view
 * only after a later notify.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.base.ContentResult;
import com.norvetro.base.UrlContent;
import com.norvetro.base.classes.OnDownloadListener;
import com.norvetro.savefrom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per source searched for a link: its label, its status, the page title and a button for
 * each file found. A button shows the file name once a download of it started.
 */
public class ContentResultAdapter extends RecyclerView.Adapter<ContentResultAdapter.ViewHolder> {

    private Context context;
    /**
     * Created empty in the constructor and never replaced, only appended to or cleared.
     */
    private List<ContentResult> results;
    /**
     * Read when a button is tapped, not when the row is bound, so setting it after binding still
     * takes effect.
     */
    private OnDownloadListener downloadListener;

    public ContentResultAdapter(Context context) {
        this.context = context;
        results = new ArrayList<>();
    }

    public List<ContentResult> getResults() {
        return results;
    }

    /**
     * Adds the rows after the ones already there.
     */
    public void setResults(List<ContentResult> results) {
        // Appends rather than replaces: with two rows shown, setResults with three leaves five.
        // Call clear first to start over.
        this.results.addAll(results);
        notifyDataSetChanged();
    }

    public void addContent(ContentResult contentResult) {
        results.add(contentResult);
        // Only the new last position is announced; adding to three rows inserts at index 3.
        notifyItemInserted(results.size() - 1);
    }

    public void clear() {
        results.clear();
        notifyDataSetChanged();
    }

    public void setDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_content_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ContentResult item = results.get(position);
        holder.textType.setText(item.getType());
        // Statuses: 0 started, 1 parsing, 2 failed, 3 done.
        holder.textStatus.setText(context.getResources().getStringArray(R.array.statuses)[item.getStatus()]);
        holder.textTitle.setText(item.getHeaderContent());
        // Views are recycled, so buttons left from another row are removed before this row's are
        // added.
        holder.layoutButtons.removeAllViews();
        for (final UrlContent content : item.getUrlContents()) {
            Button button = new Button(context);
            // The label is the file name when one is set, otherwise type and quality joined by a
            // space, such as "mp4 720".
            button.setText(content.getFile() != null ? content.getFile() : content.getType() + " " + content.getQuality());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item and content are captured per button, so each button keeps its own row
                    // and file even after the holder is bound again.
                    downloadListener.startDownload(item.getHeaderContent(), content);
                }
            });
            holder.layoutButtons.addView(button);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_type)
        TextView textType;

        @BindView(R.id.item_status)
        TextView textStatus;

        @BindView(R.id.item_title)
        TextView textTitle;

        @BindView(R.id.item_buttons)
        LinearLayout layoutButtons;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
