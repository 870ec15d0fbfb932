/*
 * Binds FocusItem rows into the same item_fans layout the fans list uses: a Glide avatar, the
 * name, a date text and a follow button. The button's label and colour come from isFollow, and
 * isMutual overrides them when it is true. Tapping the row opens the user's profile. Tapping the
 * button passes the click to the listener set with setOnItemClickListener.
 */
package com.ixlevel.clip.ui.focus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class FocusAdapter extends BaseAdapter<FocusItem> {
    /**
     * The listener is read when the button is tapped, so setting it after binding still works for
     * rows already on screen.
     */
    private OnItemClickListener<FocusItem> onItemClickListener;

    public FocusAdapter(List<FocusItem> mData) {
        super(mData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reusing item_fans means the same view ids are looked up below.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder myViewHolder, int position) {
        ImageView avatar = (ImageView) myViewHolder.getViewById(R.id.avatar);
        TextView tv_user_name = (TextView) myViewHolder.getViewById(R.id.tv_user_name);
        TextView tv_desc = (TextView) myViewHolder.getViewById(R.id.tv_desc);
        TextView tv_mutual = (TextView) myViewHolder.getViewById(R.id.tv_mutual);

        FocusItem focusItem = mData.get(position);
        // Glide decodes the avatar at 96x96 pixels, whatever size the view has.
        Glide.with(avatar).load(focusItem.getHeadImg()).apply(RequestOptions.overrideOf(96, 96)).into(avatar);

        tv_user_name.setText(focusItem.getNickName());
        tv_desc.setText(focusItem.getCreateDate());
        // The follow state sets the label and colour first. A followed row gets gray, an
        // unfollowed one red.
        tv_mutual.setText(focusItem.isFollow() ? "已关注" : "关注");
        tv_mutual.setBackgroundResource(focusItem.isFollow() ? android.R.color.darker_gray : android.R.color.holo_red_light);
        // A mutual row always shows the mutual label in gray, whatever follow says. For example,
        // follow=false with mutual=true shows mutual and gray.
        if (focusItem.isMutual()) {
            tv_mutual.setText("相互关注");
            tv_mutual.setBackgroundResource(android.R.color.darker_gray);
        }
        // Listeners are set again on each bind because holders are recycled.
        myViewHolder.itemView.setOnClickListener(v -> OtherPersonActivity.startOtherPersonActivity(myViewHolder.itemView.getContext(), focusItem.getUserId(), focusItem.getHeadImg(), focusItem.getNickName()));
        tv_mutual.setOnClickListener(v -> onItemClickListener.onItemClick(v, focusItem, mData, position));
    }

    public void setOnItemClickListener(OnItemClickListener<FocusItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
