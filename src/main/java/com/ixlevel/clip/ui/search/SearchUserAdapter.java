/*
 * Binds each UserInfo into a search row with an avatar, a nickname and a follow button whose
 * selected state and label follow the user's focus flag. Taps on that button are reported as child
 * clicks.
 */
package com.ixlevel.clip.ui.search;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.clip.R;
import com.ixlevel.core.preference.user.UserInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public SearchUserAdapter(List<UserInfo> data) {
        super(R.layout.item_search_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        ImageView avatar = (ImageView) helper.getView(R.id.avatar);
        TextView tvFollow = (TextView) helper.getView(R.id.tv_follow);
        Glide.with(avatar).load(item.getHeadimg()).into(avatar);
        helper.setText(R.id.tv_user_name, item.getNickname());
        tvFollow.setSelected(item.isIsFocus());
        tvFollow.setText(item.isIsFocus() ? "已关注" : "关注");
        // Registering the child click here is what makes SearchUserFragment's child-click listener
        // fire for the follow button.
        helper.addOnClickListener(R.id.tv_follow);
    }
}
