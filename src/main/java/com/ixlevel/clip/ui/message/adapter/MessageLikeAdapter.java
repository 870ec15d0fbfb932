/*
 * Binds like messages into rows showing the sender's avatar and name, a fixed text in place of
 * message content, how long ago the like happened, the liked work's cover and an unread marker.
 */
package com.ixlevel.clip.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ixlevel.clip.R;
import com.ixlevel.clip.data.MessageLike;
import com.ixlevel.core.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *  消息点赞适配器
 */
public class MessageLikeAdapter extends BaseQuickAdapter<MessageLike, BaseViewHolder> {

    public MessageLikeAdapter(List<MessageLike> like) {
        super(R.layout.item_message_like, like);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageLike item) {
        // MessageLikeActivity sets isRead and calls notifyItemChanged, so this line runs again and
        // removes the marker from layout with GONE.
        viewHolder.getView(R.id.iv_read).setVisibility(item.isIsRead() ? View.GONE : View.VISIBLE);

        ImageView ivFrom = viewHolder.getView(R.id.img_message_icon);
        ImageView ivCover = viewHolder.getView(R.id.iv_cover);
        viewHolder.setText(R.id.tv_message_type, item.getSendUserName())
                .setText(R.id.tv_message_info, "赞了你的作品")
                .addOnClickListener(R.id.img_message_icon)
                .addOnClickListener(R.id.tv_message_type)
                .setText(R.id.tv_message_time, TimeUtils.calDeltaTimeString(item.getCreatedDate()));
        // Each ImageView is passed to both Glide.with and into, so a recycled row's new load
        // replaces any earlier one on that view.
        Glide.with(ivFrom).load(item.getSendUserHeadimg()).into(ivFrom);
        Glide.with(ivCover).load(item.getOpusCoverMap()).into(ivCover);
    }
}
