/*
 * Binds each work item into a search-result card. The cover and avatar are loaded through Glide,
 * the title and author name are set as text, and the like count gets a left icon that shows
 * whether the item is liked.
 */
package com.ixlevel.clip.ui.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchOpusAdapter extends BaseQuickAdapter<OpusItem, BaseViewHolder> {

    //取消喜欢的drawable
    private Drawable unlikeDrawable;
    //喜欢的drawable
    private Drawable likeDrawable;

    public SearchOpusAdapter(List<OpusItem> data) {
        super(R.layout.item_search_video, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OpusItem item) {
        ImageView cover = (ImageView) helper.getView(R.id.img_cover);
        ImageView head = (ImageView) helper.getView(R.id.img_head);
        Glide.with(cover).load(item.getCoverMap()).into(cover);
        Glide.with(head).load(item.getHeadimg()).into(head);
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_user_name, item.getUserName());
        TextView likeNumberTv = (TextView) helper.getView(R.id.tv_like_number);
        // Both icons are loaded once, on the first bind, and reused across rows. setBounds is
        // required because setCompoundDrawables, unlike the intrinsic-bounds variant, draws a
        // drawable whose bounds are still empty at zero size.
        if (unlikeDrawable == null) {
            unlikeDrawable = helper.itemView.getResources().getDrawable(R.drawable.ic_btn_like);
            unlikeDrawable.setBounds(0, 0, unlikeDrawable.getMinimumWidth(), unlikeDrawable.getMinimumHeight());
        }
        if (likeDrawable == null) {
            likeDrawable = helper.itemView.getResources().getDrawable(R.drawable.ic_btn_like_s);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        }
        // The icon is set on every bind because holders are recycled, so an unliked row must
        // replace a liked icon left over from an earlier item.
        likeNumberTv.setCompoundDrawables(item.isLike() ? likeDrawable : unlikeDrawable, null, null, null);
        likeNumberTv.setText(String.valueOf(item.getLikeTotal()));
    }
}
