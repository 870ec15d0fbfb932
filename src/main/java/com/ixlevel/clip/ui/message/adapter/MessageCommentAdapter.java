/*
 * Binds comment messages into rows showing the sender's name and avatar, the comment text, how
 * long ago it was posted, the commented work's cover and an unread marker.
 */
package com.ixlevel.clip.ui.message.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ixlevel.clip.R;
import com.ixlevel.clip.data.MessageComment;
import com.ixlevel.core.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 消息评论适配器
 */
public class MessageCommentAdapter extends BaseQuickAdapter<MessageComment, BaseViewHolder> {

    public MessageCommentAdapter(List<MessageComment> comments) {
        // Shares item_message_like with MessageLikeAdapter, so both lists render the same row
        // layout with the same view ids.
        super(R.layout.item_message_like, comments);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageComment item) {
        // The unread marker shows only while the comment is unread and is removed from layout once
        // read.
        viewHolder.getView(R.id.iv_read).setVisibility(item.isIsRead() ? View.GONE : View.VISIBLE);

        ImageView ivFrom = viewHolder.getView(R.id.img_message_icon);
        ImageView ivCover = viewHolder.getView(R.id.iv_cover);
        viewHolder.setText(R.id.tv_message_type, item.getSendUserName())
                .setText(R.id.tv_message_info, item.getDiscussContent())
                .addOnClickListener(R.id.img_message_icon)
                .addOnClickListener(R.id.tv_message_type)
                .setText(R.id.tv_message_time, TimeUtils.calDeltaTimeString(item.getCreatedDate()));
        Glide.with(ivFrom).load(item.getSendUserHeadimg()).into(ivFrom);
        Glide.with(ivCover).load(item.getOpusCoverMap()).into(ivCover);
    }
}
