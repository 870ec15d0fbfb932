/*
 * Shows a list of fans as rows built from the item_fans layout. Each row loads the avatar with
 * Glide, shows the name and a date text, and shows a follow button whose label and colour depend
 * on whether the follow is mutual. Tapping the row opens that user's profile screen. Tapping the
 * button passes the click to the listener set with setOnItemClickListener.
 */
package com.ixlevel.clip.ui.fans;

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

public class FansAdapter extends BaseAdapter<FanItem> {
    private final static String TAG = FansAdapter.class.getName();
    /**
     * The click lambda reads this field when the button is tapped, not when the row is bound, so a
     * listener set later still reaches rows already on screen.
     */
    private OnItemClickListener<FanItem> onItemClickListener;

    public FansAdapter(List<FanItem> mData) {
        super(mData);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fans, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder myViewHolder, int position) {
        ImageView avatar = (ImageView) myViewHolder.getViewById(R.id.avatar);
        TextView tv_user_name = (TextView) myViewHolder.getViewById(R.id.tv_user_name);
        TextView tv_desc = (TextView) myViewHolder.getViewById(R.id.tv_desc);
        TextView tv_mutual = (TextView) myViewHolder.getViewById(R.id.tv_mutual);

        FanItem fanItem = mData.get(position);
        // overrideOf(96, 96) makes Glide decode the avatar at 96x96 pixels, whatever size the
        // ImageView has.
        Glide.with(avatar).load(fanItem.getHeadImg()).apply(RequestOptions.overrideOf(96, 96)).into(avatar);

        tv_user_name.setText(fanItem.getNickName());
        // createDate already holds the display text made by the presenter, not the raw server
        // date.
        tv_desc.setText(fanItem.getCreateDate());
        // The label and the background both depend on isMutual: a mutual row gets gray, any other
        // row gets red.
        tv_mutual.setText(fanItem.isMutual() ? "相互关注" : "关注");
        tv_mutual.setBackgroundResource(fanItem.isMutual() ? android.R.color.darker_gray : android.R.color.holo_red_light);

        // Both listeners are set again on every bind because holders are recycled, so each click
        // acts on the item and position bound last.
        myViewHolder.itemView.setOnClickListener(v -> OtherPersonActivity.startOtherPersonActivity(myViewHolder.itemView.getContext(), fanItem.getUserId(), fanItem.getHeadImg(), fanItem.getNickName()));
        tv_mutual.setOnClickListener(v -> onItemClickListener.onItemClick(v, fanItem, mData, position));
    }

    public void setOnItemClickListener(OnItemClickListener<FanItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
