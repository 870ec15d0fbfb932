/*
 * Binds each OpusItem to a full-screen item layout, filling in the author, description, counts,
 * like state, avatar and an audio ripple effect. On tall screens it moves the rounded content
 * frame clear of the status bar and a bottom bar. Every tappable child forwards to one shared
 * click listener with the item, the whole list and the position, so the listener has to tell
 * actions apart by the id of the clicked view. The listener should be set before items are bound,
 * because binding attaches handlers only when it is non-null.
 */
package com.ixlevel.clip.ui.opus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.view.FullScreenRoundRectFrameLayout;
import com.ixlevel.baseui.view.audioeffects.AudioEffectConfig;
import com.ixlevel.baseui.view.audioeffects.AudioEffectsView;
import com.ixlevel.baseui.view.audioeffects.MarqueeTextView;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.utils.NumberUtil;
import com.ixlevel.core.utils.ScreenUtils;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.core.utils.StatusBarUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class OpusDetailAdapter extends BaseAdapter<OpusItem> {

    private OnItemClickListener<OpusItem> onItemClickListener;

    /**
     * Screen height divided by width, computed on the first bind and then cached; zero means it
     * has not been measured yet.
     */
    private float ratio;

    private int height,width;

    /**
     * These margins are applied to the content frame on tall screens and are recomputed on every
     * bind.
     */
    private int marginTop;

    private int marginBottom;


    public OpusDetailAdapter(List<OpusItem> data) {
        super(data);

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opus_douyin, parent, false);
        return new BaseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        OpusItem opusItem = mData.get(position);
        ImageView ivAdd = holder.getViewById(R.id.iv_add);
        FullScreenRoundRectFrameLayout roundFrameLayout = holder.getViewById(R.id.round_frame_layout);
        Activity activity = (Activity) holder.itemView.getContext();
        // Example: a 2340 by 1080 screen gives 2340 / 1080 ≈ 2.17, which is above the 1.8
        // threshold, so the margins are applied. A 1920 by 1080 screen gives about 1.78 and keeps
        // the layout's own margins.
        if(ratio==0){
            height = ScreenUtils.getScreenHeight(activity);
            width = ScreenUtils.getScreenWidth(activity);
            ratio = height * 1.0f / width;
        }

        if(ratio > 1.8f){//适配全面屏
            marginTop = StatusBarUtil.getStatusBarHeight(activity);//通知栏高度

            marginBottom = SizeUtils.dp2px(activity,55);//底部导航高度

            // The existing layout params object is changed in place, so the new margins take
            // effect on the next layout pass.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) roundFrameLayout.getLayoutParams();

            layoutParams.topMargin=marginTop;

            layoutParams.bottomMargin=marginBottom;
        }
        // INVISIBLE rather than GONE keeps the button's space, so nearby views do not shift
        // between followed and unfollowed authors.
        ivAdd.setVisibility(opusItem.isFocus() ? View.INVISIBLE : View.VISIBLE);
        View ivMore = holder.getViewById(R.id.iv_more);
        ImageView ivAvatar = holder.getViewById(R.id.avatar);
        TextView tvUserName = holder.getViewById(R.id.tv_user_name);
        TextView tvDesc = holder.getViewById(R.id.tv_desc);
        TextView tvCommentCount = holder.getViewById(R.id.tv_comment_count);
        LinearLayout llLike = holder.getViewById(R.id.ll_like);
        ImageView ivLike = holder.getViewById(R.id.iv_like);
        TextView likeCountTV = holder.getViewById(R.id.tv_like_count);
        View flCommentCount = holder.getViewById(R.id.fl_comment);
        View llComments = holder.getViewById(R.id.ll_comments);
        TextView tvPlayNumber = holder.getViewById(R.id.tv_play_number);
        TextView tvFollowCamera = holder.getViewById(R.id.tv_follow_camera);
        MarqueeTextView tvAudioInfo = holder.getViewById(R.id.tv_audio_info);
        AudioEffectsView audioEffects = holder.getViewById(R.id.audio_effects);
        View childAt = audioEffects.getChildAt(0);
        // A fixed id on the effect view's first child lets the shared listener tell taps on it
        // apart from the other forwarded views.
        childAt.setId(R.id.audio_effect_img_head);
        AudioEffectConfig audioEffectConfig = AudioEffectConfig.AudioEffectConfigBuilder.anAudioEffectConfig()
                .withStarsCount(20)
                .withRefreshRate(16)
                .withImgHead(opusItem.getHeadimg())
                .withImgSizeRatio(0.37f)
                .withRippleGap(2)
                .build();
        audioEffects.setAudioEffectConfig(audioEffectConfig);

        // An empty audio id or the literal "0" means there is no audio, so the marquee is cleared
        // instead of showing a music label.
        if (TextUtils.isEmpty(opusItem.getAudioId()) || TextUtils.equals("0", opusItem.getAudioId())) {
            tvAudioInfo.setContent(null);
        } else {
            tvAudioInfo.setContent(String.format("%s的原创音乐",opusItem.getAudioName()));
        }

        tvUserName.setText(opusItem.getUserName());
        tvDesc.setText(opusItem.getTitle());
        int playTotal = opusItem.getPlayTotal();
        int likeTotal = opusItem.getLikeTotal();
        // The play count is floored at 1 and the like count at 0 before formatting. Example: a
        // playTotal of 0 becomes 1, and a likeTotal of -3 becomes 0.
        playTotal = playTotal > 0 ? playTotal : 1;
        likeTotal = likeTotal >= 0 ? likeTotal : 0;
        String playTotalString = NumberUtil.convertTenThousand(playTotal);
        String likeTotalString = NumberUtil.convertTenThousand(likeTotal);
        tvPlayNumber.setText(playTotalString);
        likeCountTV.setText(likeTotalString);
        tvCommentCount.setText(String.valueOf(opusItem.getDiscussTotal()));


        // Both like states are loaded through Glide, so a recycled holder gets the icon that
        // matches this item.
        Glide.with(holder.itemView.getContext()).load(opusItem.isLike() ? R.drawable.ic_btn_like_s : R.drawable.ic_btn_like).into(ivLike);
        Glide.with(holder.itemView.getContext()).load(opusItem.getHeadimg()).into(ivAvatar);
        // Handlers are attached only when a listener exists, so a recycled holder bound without
        // one keeps the handlers from its earlier bind.
        if (onItemClickListener != null) {
            ivAvatar.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            flCommentCount.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            llComments.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            llLike.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            ivMore.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            ivAdd.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            tvFollowCamera.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            tvAudioInfo.setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            if (audioEffects.getChildAt(0) != null) {
                audioEffects.getChildAt(0).setOnClickListener(v -> onItemClickListener.onItemClick(v, opusItem, mData, position));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<OpusItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts every item in the backing list directly, with no extra header or footer rows.
        return mData.size();
    }

}
