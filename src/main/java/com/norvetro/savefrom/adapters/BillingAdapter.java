/*
 * Shows in-app products in a RecyclerView, one item_billing row per product with title,
 * description and price, and hands a tapped row's product to a HintListener. The caller supplies
 * rows through setList and the listener through setFileListener. onBindViewHolder reads both of
 * them each time a row is bound.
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
import com.norvetro.savefrom.billing.InAppProduct;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setList runs; setList puts the caller's own
     * list in place, so later edits to that list appear only after another notify call.
     */
    private List<InAppProduct> list;
    private HintListener fileListener;

    public BillingAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public List<InAppProduct> getList() {
        return list;
    }

    /**
     * Swaps the reference and redraws every row through notifyDataSetChanged, with no per-item
     * change animation.
     */
    public void setList(List<InAppProduct> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public HintListener getFileListener() {
        return fileListener;
    }

    public void setFileListener(HintListener fileListener) {
        this.fileListener = fileListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_billing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InAppProduct item = list.get(position);

        // Keeps only the text before the first "(", so a store name such as "Pro (Store)" shows as
        // "Pro " with its trailing space; names without "(" show whole.
        if(item.storeName.contains("(")){
            holder.textTitle.setText(item.storeName.substring(0, item.storeName.indexOf("(")));
        }else{
            holder.textTitle.setText(item.storeName);
        }

        holder.textDesk.setText(item.storeDescription);
        holder.textPrice.setText(item.price);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, not bind time, so it must be set before any
                // row is tapped; it receives the product bound to this row.
                fileListener.show(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_price)
        TextView textPrice;

        @BindView(R.id.item_title)
        TextView textTitle;

        @BindView(R.id.item_subs)
        TextView textDesk;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface HintListener {
        void show(InAppProduct media);
    }

}
