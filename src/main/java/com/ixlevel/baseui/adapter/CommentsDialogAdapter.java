/*
 * Binds each CommentItem in mData to an item_comment row. The like button changes the item in
 * place, calls OpusModel to add or cancel the like, and redraws itself through showThumbUp without
 * notifying the adapter. Other taps on the row go to the shared OnItemClickListener. Subclasses
 * can hide the reply counter by overriding showReplies.
 */
package com.ixlevel.baseui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlevel.baseui.R;
import com.ixlevel.baseui.data.CommentItem;
import com.library.model.opus.OpusModel;

import java.util.List;

/**
 * 评论列表：头像、昵称、内容、时间、点赞（本地先改，再告诉服务端）和回复数；
 * 点头像、内容或回复数交给 listener
 */
public class CommentsDialogAdapter extends BaseAdapter<CommentItem> {

    /**
     * Protected so a subclass can set it as well.
     */
    protected OnItemClickListener<CommentItem> listener;

    public CommentsDialogAdapter(List<CommentItem> data) {
        super(data);
    }

    public void setOnContentListener(OnItemClickListener<CommentItem> listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CommentItem item = mData.get(position);
        ImageView avatar = holder.getViewById(R.id.avatar);
        Glide.with(avatar).load(item.getHeadimg()).into(avatar);
        ((TextView) holder.getViewById(R.id.tv_name)).setText(item.getUserName());
        ((TextView) holder.getViewById(R.id.tv_content)).setText(item.getContent());
        ((TextView) holder.getViewById(R.id.tv_time)).setText(item.getCreatedDate());
        TextView tvReply = holder.getViewById(R.id.tv_reply);
        tvReply.setText(String.format("查看%s条回复", item.getChildTotal()));
        // Hidden when there are no replies or showReplies returns false, though its text is always
        // set.
        tvReply.setVisibility(item.getChildTotal() > 0 && showReplies() ? View.VISIBLE : View.GONE);
        TextView tvThumbUp = holder.getViewById(R.id.tv_thumb_up);
        showThumbUp(tvThumbUp, item);
        tvThumbUp.setOnClickListener(v -> {
            item.setThumbUp(!item.isThumbUp());
            // The count follows the new state and never drops below 0: unliking at 0 gives max(0,
            // -1) = 0, and liking at 4 gives 5.
            item.setPraiseTotal(Math.max(0, item.getPraiseTotal() + (item.isThumbUp() ? 1 : -1)));
            // Liking sends the opus id and the comment id, cancelling sends only the comment id;
            // the item has already changed, and the call's result is not read here.
            if (item.isThumbUp()) {
                OpusModel.addCommentLike(item.getOpusId(), item.getId());
            } else {
                OpusModel.cancelCommentLike(item.getId());
            }
            showThumbUp(tvThumbUp, item);
        });
        View.OnClickListener click = v -> {
            if (listener != null) {
                // The position is the one from this bind.
                listener.onItemClick(v, item, mData, position);
            }
        };
        // The row and its avatar, name, content and reply views share one handler, which passes on
        // the view that was clicked.
        holder.itemView.setOnClickListener(click);
        avatar.setOnClickListener(click);
        holder.getViewById(R.id.tv_name).setOnClickListener(click);
        holder.getViewById(R.id.tv_content).setOnClickListener(click);
        tvReply.setOnClickListener(click);
    }

    protected boolean showReplies() {
        return true;
    }

    private static void showThumbUp(TextView tv, CommentItem item) {
        // Shows the count, or the placeholder text at 0; the colour and icon follow the like
        // state.
        tv.setText(item.getPraiseTotal() > 0 ? String.valueOf(item.getPraiseTotal()) : "赞");
        tv.setTextColor(Color.parseColor(item.isThumbUp() ? "#e44972" : "#8a8a8a"));
        tv.setCompoundDrawablesWithIntrinsicBounds(item.isThumbUp() ? R.drawable.ic_thumb_up_s : R.drawable.ic_thumb_up_u, 0, 0, 0);
    }
}
