/*
 * A generic RecyclerView adapter that inflates one layout for every row, wraps it in a
 * BaseViewHolder and reports item clicks as the position plus the item at that position.
 * Subclasses fill in each row's views, and the list passed in stays the data source.
 */
package com.beldarex.loveeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected List<T> mData;
    private OnItemClickListener<T> listener;
    private int layoutRes;
    /**
     * The list is stored by reference, so changes the caller makes to it are seen by getItemCount
     * and by clicks.
     */
    public BaseAdapter(List<T> list, int layoutRes) {
        this.mData = list;
        this.layoutRes = layoutRes;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * Binds a click on the item view to the listener, with the item of that position.
     */
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding;
                // NO_POSITION means the holder has no current position, so the click is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos, mData.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

}
