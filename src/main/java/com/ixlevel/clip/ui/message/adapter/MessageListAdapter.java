/*
 * Fills every message list row with the same fixed icon, title, summary, time and count, whatever
 * the item holds. The bound MessageBean is used only as the argument to the click listener.
 * Holders inflate item_message_list, and a row tap calls the listener set through
 * setOnItemClickListener with the view, the item, the whole list and the position.
 */
package com.ixlevel.clip.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.message.bean.MessageBean;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter<MessageBean> {

    /**
     * Taken from the first parent seen in onCreateViewHolder and used for Glide in
     * onBindViewHolder, so binding relies on a holder having been created first.
     */
    private Context mContext;

    /**
     * Read at bind time, so setting it after rows are bound affects only rows bound afterwards;
     * while null, rows get no click handler.
     */
    private OnItemClickListener<MessageBean> onItemClickListener;

    public MessageListAdapter(List<MessageBean> data) {
        super(data);
    }

    public void setOnItemClickListener(OnItemClickListener<MessageBean> l) {
        onItemClickListener = l;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
        MessageBean messageBean = mData.get(i);
        ImageView imageView = (ImageView) viewHolder.getViewById(R.id.img_message_icon);
        TextView textViewType = (TextView) viewHolder.getViewById(R.id.tv_message_type);
        TextView textViewInfo = (TextView) viewHolder.getViewById(R.id.tv_message_info);
        TextView textViewTime = (TextView) viewHolder.getViewById(R.id.tv_message_time);
        TextView textViewNumber = (TextView) viewHolder.getViewById(R.id.tv_message_number);
        if(onItemClickListener != null){
            // The lambda captures messageBean and i as of this bind, so it reports the position
            // the row had when it was last bound.
            viewHolder.itemView.setOnClickListener(displayView -> onItemClickListener.onItemClick(displayView, messageBean, mData, i));
        }
        Glide.with(mContext).load(R.drawable.message_bt_headpic).into(imageView);
        textViewType.setText("系统推荐");
        textViewInfo.setText("相关消息的简介之类的东西");
        textViewTime.setText("12:30");
        textViewNumber.setText("99+");
        textViewNumber.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return mData != null ? mData.size() : 0;
    }
}
