/*
 * Binds each DraftInfo in the list to an item_draft_box_list row that shows its cover, a name
 * built from the creation date, and the creation time. A row tap goes to an OnItemClickListener.
 * The edit, push and delete controls each go to their own ActionClickListener method, with the row
 * position and the draft. Both listeners are set through setters after construction, and the
 * fragment passed in scopes the Glide cover loads.
 */
package com.ixlevel.clip.ui.person.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.clip.R;
import com.ixlevel.core.data.DraftInfo;
import com.ixlevel.core.utils.TimeUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class DraftBoxListAdapter extends BaseAdapter<DraftInfo> {

    /**
     * Glide.with(fragment) ties each cover load to this fragment's lifecycle.
     */
    private Fragment fragment;
    private OnItemClickListener<DraftInfo> onItemClickListener;
    private ActionClickListener actionClickListener;

    public DraftBoxListAdapter(Fragment fragment, List<DraftInfo> list) {
        super(list);
        this.fragment = fragment;
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<DraftInfo> clickListener) {
        this.onItemClickListener = clickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_box_list, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        DraftInfo info = mData.get(position);
        ImageView imgCoverView = holder.getViewById(R.id.img_cover);
        TextView nameView = holder.getViewById(R.id.tv_name);
        TextView timeView = holder.getViewById(R.id.tv_time);
        TextView editView = holder.getViewById(R.id.tv_edit);
        TextView pushView = holder.getViewById(R.id.tv_push);
        ImageView delView = holder.getViewById(R.id.img_del);

        Glide.with(fragment).load(info.getCover()).into(imgCoverView);
        String dateName = TimeUtils.formatShortDate(info.getCreateDate());
        // The name is the short date with 的草稿 appended, so a short date X gives "X的草稿".
        nameView.setText(String.format("%s的草稿", dateName));
        timeView.setText(TimeUtils.formatSimpleDate(info.getCreateDate()));
        // The listener is checked at bind time, so rows bound before setOnItemClickListener is
        // called get no row tap until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, info, mData, position));
        }

        // The action listener is read when the control is tapped, not when the row is bound, so
        // setting it later still reaches rows already on screen. The position passed is the one
        // this row was bound with.
        editView.setOnClickListener(v -> {
            if (actionClickListener != null) {
                actionClickListener.clickEdit(position, info);
            }
        });

        pushView.setOnClickListener(v -> {
            if (actionClickListener != null) {
                actionClickListener.clickPush(position, info);
            }
        });

        delView.setOnClickListener(v -> {
            if (actionClickListener != null) {
                actionClickListener.clickDel(position, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when no list is held.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Callbacks for the three per-row controls. Each receives the bound position and the draft
     * shown in that row.
     */
    public interface ActionClickListener {
        void clickEdit(int position, DraftInfo info);
        void clickPush(int position, DraftInfo info);
        void clickDel(int position, DraftInfo info);
    }
}
