/*
 * Shows each ShareItem as an icon and title from item_share and passes row taps, with the item,
 * list and position, to the listener if one is set.
 */
package com.ixlevel.baseui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.data.ShareItem;

import java.util.List;

/**
 * 分享面板的图标列表；点击一项交给 listener
 */
public class MoreShareAdapter extends BaseAdapter<ShareItem> {

    private final Fragment host;
    private OnItemClickListener<ShareItem> listener;

    public MoreShareAdapter(Fragment host, List<ShareItem> data) {
        super(data);
        this.host = host;
    }

    public void setListener(OnItemClickListener<ShareItem> listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the host fragment's context, so the fragment must be attached when rows
        // are created; getContext returns null otherwise.
        return new BaseViewHolder(LayoutInflater.from(host.getContext()).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ShareItem item = mData.get(position);
        ((ImageView) holder.getViewById(R.id.iv_cover)).setImageResource(item.icon);
        ((TextView) holder.getViewById(R.id.tv_name)).setText(item.title);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is fixed at bind time.
                listener.onItemClick(v, item, mData, position);
            }
        });
    }
}
