/*
 * Binds each Hint in a private list to a row inflated from item_hint, showing its title and
 * setting a click handler that hands that Hint to the listener. The list is created empty in the
 * constructor. The listener is read when a row is tapped, so it can be set after rows are bound.
 */
package com.norvetro.savefrom.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvetro.savefrom.R;
import com.norvetro.savefrom.data.Hint;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows suggested sites by title and passes a tapped one to the HintListener.
 */
public class HintAdapter extends RecyclerView.Adapter<HintAdapter.ViewHolder> {

    private Context context;
    private List<Hint> list;
    private HintListener fileListener;

    public HintAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setFileListener(HintListener fileListener) {
        this.fileListener = fileListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hint, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Hint item = list.get(position);
        holder.textTitle.setText(item.title);
        // The handler is replaced on every bind, so a recycled row reports the Hint it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback for a tapped row; show gets the Hint object itself, with title and url.
     */
    public interface HintListener {
        void show(Hint hint);
    }
}
