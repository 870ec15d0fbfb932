/*
 * Binds each AudioViewWrapper to an item_audio_collect row, and the row's expanded flag decides
 * three things: the play or pause icon, whether the follow-camera view shows, and whether the
 * effects animation runs. Clicks on the play-state and follow-camera views go to the adapter's
 * child-click listener for the host to handle, while the ringtone icon opens its activity itself.
 */
package com.ixlevel.clip.ui.audio;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixlevel.baseui.ui.WebRingtoneActivity;
import com.ixlevel.baseui.view.audioeffects.AudioEffectConfig;
import com.ixlevel.baseui.view.audioeffects.AudioEffectsView;
import com.ixlevel.clip.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudioCollectionListAdapter extends BaseQuickAdapter<AudioViewWrapper, BaseViewHolder> {

    public AudioCollectionListAdapter(List<AudioViewWrapper> list) {
        super(R.layout.item_audio_collect, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioViewWrapper item) {
        // The follow-camera view's visibility follows the expanded flag.
        helper.setGone(R.id.fl_follow_camera, item.isExpand());

        // An expanded row shows the pause icon and a collapsed row shows the play icon.
        Glide.with(helper.getView(R.id.iv_play_state))
                .load(item.isExpand() ? R.drawable.bt_ixlevel_pause : R.drawable.bt_ixlevel_play)
                .into((ImageView) helper.getView(R.id.iv_play_state));

        Glide.with(helper.getView(R.id.iv_avatar))
                .load(item.getAudio().getCoverMap())
                .into((ImageView) helper.getView(R.id.iv_avatar));

        helper.addOnClickListener(R.id.iv_play_state)
                .addOnClickListener(R.id.fl_follow_camera);

        helper.setText(R.id.tv_user_name, item.getAudio().getOpusTitle())
                .setText(R.id.tv_audio_name, String.format("%s创作的原声", item.getAudio().getUserName()));

        // The listener is replaced on every bind and ignores the item, so every row opens
        // WebRingtoneActivity with no extras; FLAG_ACTIVITY_NEW_TASK lets the start work from
        // whatever context the view holds.
        helper.getView(R.id.iv_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebRingtoneActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            }
        });


        // Rows are recycled, so the effects view is stopped first; otherwise a view reused from an
        // expanded row would keep animating. Only an expanded row gets a fresh config from its
        // head image and is started again.
        AudioEffectsView effectsView = helper.getView(R.id.audio_effects);
        effectsView.stopAndHide();
        if (item.isExpand()) {
            effectsView.setAudioEffectConfig(
                    AudioEffectConfig.AudioEffectConfigBuilder.anAudioEffectConfig()
                    .withImgHead(item.getAudio().getHeadimg())
                    .withRefreshRate(16)
                    .withStarsCount(5)
                    .withImgSizeRatio(0.3f)
                    .withRippleGap(2)
                    .build());

            effectsView.start();
        }
    }
}
