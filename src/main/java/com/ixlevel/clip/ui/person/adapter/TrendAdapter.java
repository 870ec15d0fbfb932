/*
 * Builds the feed of works in item_trend rows: author avatar and name, relative post time, title,
 * play, like and comment counts, and the cover. The isSelf flag given at construction decides
 * whether the delete control shows. All four clickable areas (cover container, like, comment and
 * delete) report to one OnItemClickListener with the tapped view, so the listener must tell the
 * actions apart by that view. A zero count becomes a minimum of 1 for plays and a fixed label for
 * likes and comments.
 */
package com.ixlevel.clip.ui.person.adapter;

import android.graphics.drawable.Drawable;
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
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.utils.NumberUtil;
import com.ixlevel.core.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 动态列表适配器
 */
public class TrendAdapter extends BaseAdapter<OpusItem> {

    private OnItemClickListener<OpusItem> onItemClickListener;
    private Fragment fragment;
    // 是否是当前用户的动态
    private boolean isSelf;

    public TrendAdapter(Fragment fragment, boolean isSelf, List<OpusItem> list) {
        super(list);
        this.fragment = fragment;
        this.isSelf = isSelf;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trend, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        OpusItem opusItem = mData.get(position);
        // INVISIBLE keeps the delete control's space when the feed is not the current user's.
        holder.getViewById(R.id.tv_delete).setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
        ImageView avatar = holder.getViewById(R.id.avatar);
        TextView userName = holder.getViewById(R.id.tv_user_name);
        TextView postDate = holder.getViewById(R.id.tv_post_date);
        TextView title = holder.getViewById(R.id.tv_opus_title);
        TextView loveTotal = holder.getViewById(R.id.tv_like);
        TextView discussTotal = holder.getViewById(R.id.tv_comment);
        TextView playTotal = holder.getViewById(R.id.tv_play_number);
        ImageView cover = holder.getViewById(R.id.iv_cover);
        Glide.with(fragment).load(opusItem.getHeadimg()).into(avatar);
        userName.setText(opusItem.getUserName());
        postDate.setText(TimeUtils.calDeltaTimeString(opusItem.getCreatedDate()));
        title.setText(opusItem.getTitle());
        // 播放数量
        int playTotalCount = opusItem.getPlayTotal() > 0 ? opusItem.getPlayTotal() : 1;
        // A play total of 0 or less is shown as 1 before conversion, so 0 displays as 1.
        playTotal.setText(NumberUtil.convertTenThousand(playTotalCount));
        // 点赞
        long loveCount = opusItem.getLikeTotal();
        // Zero likes shows the 喜欢 label instead of a number. Any positive count goes through
        // NumberUtil.convertTenThousand.
        loveTotal.setText(loveCount > 0 ? NumberUtil.convertTenThousand(loveCount) : "喜欢");
        // The liked drawable is picked when isLike is true, otherwise the plain one.
        Drawable drawableLike = opusItem.isLike() ? holder.itemView.getResources().getDrawable(R.drawable.ic_btn_like_s) : holder.itemView.getResources().getDrawable(R.drawable.ic_btn_like);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here from
        // its minimum size. Without this the icon would have empty bounds and would not appear.
        drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
        loveTotal.setCompoundDrawables(drawableLike, null, null, null);
        // 评论数量
        int discussCount = opusItem.getDiscussTotal();
        // As with likes, zero comments shows the 評論 label instead of a number.
        discussTotal.setText(discussCount > 0 ? NumberUtil.convertTenThousand(discussCount) : "评论");
        Glide.with(fragment).load(opusItem.getCoverMap()).apply(RequestOptions.placeholderOf(R.drawable.placeholder_no_logo)).into(cover);
        // The four click handlers are attached only if a listener exists at bind time. Each lambda
        // passes the position this row was bound with.
        if (onItemClickListener != null) {
            // A cover container tap goes through the same onItemClick as the like, comment and
            // delete taps. Only the view argument tells them apart.
            holder.getViewById(R.id.fl_opus_container).setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            // 点赞视频
            holder.getViewById(R.id.tv_like).setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            // 评论视频
            holder.getViewById(R.id.tv_comment).setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            // 删除作品
            holder.getViewById(R.id.tv_delete).setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
        }

    }

    /**
     * Must be called before rows are bound for their click handlers to be attached.
     */
    public void setOnItemClickListener(OnItemClickListener<OpusItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
