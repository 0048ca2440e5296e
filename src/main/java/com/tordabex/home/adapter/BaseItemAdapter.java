/*
 * Provides a RecyclerView adapter base that keeps its own list, inflates one layout chosen by the
 * subclass, and sends each bind either to convert or to convertPayload. RecyclerView calls the
 * three-argument onBindViewHolder, which first attaches the click listener if one is set and then
 * delegates. setItems replaces the list contents and redraws everything.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    private LayoutInflater inflater;
    protected ArrayList<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract int getLayoutId();

    public abstract void convert(ItemViewHolder holder, int position);
    /**
     * Does nothing by default, so an update that carries only a payload leaves the row unchanged
     * unless a subclass overrides this method.
     */
    public void convertPayload(ItemViewHolder holder, int position, List<Object> paylodList) {

    }
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        convert(holder, position);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // The listener is checked at bind time, so a listener set after rows are bound reaches
        // only rows bound later. The captured position is the one the row had at bind time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(view -> itemClickListener.onItemClick(holder.itemView, position));
        }
        // An empty payload list means a full rebind. For example, notifyItemChanged(3) goes to
        // convert, while notifyItemChanged(3, x) goes to convertPayload.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else{
            convertPayload(holder, position, payloads);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the passed list
     * show up only after setItems is called again.
     */
    public void setItems(ArrayList<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
