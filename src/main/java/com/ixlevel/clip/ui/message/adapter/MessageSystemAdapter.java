/*
 * Binds system messages into message list rows that show the app's own icon, the message title and
 * content, a month-based relative time and the read marker.
 */
package com.ixlevel.clip.ui.message.adapter;

import com.ixlevel.clip.R;
import com.ixlevel.clip.data.MessageSystem;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *  消息系统适配器（消息列表适配器）
 */
public class MessageSystemAdapter extends BaseQuickAdapter<MessageSystem, BaseViewHolder> {

    public MessageSystemAdapter(List<MessageSystem> system) {
        // Uses item_message_list, the same layout MessageListAdapter inflates, so the same view
        // ids apply.
        super(R.layout.item_message_list, system);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MessageSystem item) {
        // Uses the month-based delta format, not the calDeltaTimeString that the like and comment
        // rows use.
        String time = TimeUtils.calDeltaMonthTimeString(item.getCreatedDate());
        viewHolder.setImageResource(R.id.img_message_icon, AppUtil.getInstance().getAppIcon())
                .setText(R.id.tv_message_type, item.getTitle())
                .setText(R.id.tv_message_info, item.getContent())
                .setText(R.id.tv_message_time, time)
                .setGone(R.id.iv_read, !item.isIsRead());
    }
}
