/*
 * Adds one preview view per mix entry to a parent FrameLayout and, for entries with a mix path, a
 * volume bar placed by the entry's rect. setFactorCallBack must be called before initThumb,
 * because initBar hands each new bar the callback held at that moment; a later change does not
 * reach bars already built. onDestoryView only drops the handler's list; the views stay in the
 * parent.
 */
package com.talralio.demo.fragment.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.talralio.demo.VideoPreviewLayout;
import com.talralio.demo.fragment.helper.widget.VerticalBar;
import com.talralio.demo.mix.MixInfo;
import com.rd.lib.utils.CoreUtils;

import java.util.ArrayList;

public class MixReleaseVolumeFragmentHandler {
    private String TAG = "MixReleaseVolumeFragmentHandler";
    private FrameLayout mPlayerParent;
    private ArrayList<VideoPreviewLayout> listPreview;
    private IMixFactor mCallBack;

    public MixReleaseVolumeFragmentHandler(FrameLayout playerParent) {
        this.mPlayerParent = playerParent;
        listPreview = new ArrayList<>();
    }

    public void initThumb(Activity activity, ArrayList<MixInfo> listMixInfo) {
        listPreview.clear();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int size = listMixInfo.size();
        Context context = mPlayerParent.getContext();
        // Preview ids are this handler's hash plus the index, giving consecutive ids per entry.
        int id = hashCode();
        for (int i = 0; i < size; i++) {
            MixInfo info = listMixInfo.get(i);
            RectF mixRect = info.getMixRect();
            VideoPreviewLayout mixTempPlayer = new VideoPreviewLayout(context, null);
            mixTempPlayer.setClearBorderLine(true);
            mixTempPlayer.setCustomRect(mixRect);
            mixTempPlayer.setId(id + i);
            mPlayerParent.addView(mixTempPlayer, params);
            listPreview.add(mixTempPlayer);
            // Entries with an empty path get a preview but no volume bar.
            if (!TextUtils.isEmpty(info.getMixPath())) {
                initBar(info.getMixRect(), i, mixTempPlayer, info.getOriginalFactor(), activity);
            }
        }
    }

    private void initBar(RectF mixRect, int i, VideoPreviewLayout mixTempPlayer, int defaultProgress, Activity activity) {
        // Width not greater than height gives a vertical bar on the right edge; a wider rect gets
        // a horizontal bar. Example: width 0.5, height 1.0 is tall.
        boolean isTallRect = mixRect.width() <= mixRect.height();
        VerticalBar mVsbAudioFactor = new VerticalBar(activity, isTallRect, mixRect);
        mVsbAudioFactor.setOnProgressListener(i, mCallBack);
        FrameLayout.LayoutParams paramsProgress;

        int px = CoreUtils.dpToPixel(5);
        if (isTallRect) {
            paramsProgress = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            paramsProgress.gravity = Gravity.RIGHT;
            paramsProgress.rightMargin = px;
            // A height above 0.9 gets equal top and bottom margins of two 5dp steps; otherwise the
            // top margin is one step and the bottom two.
            if (mixRect.height() > 0.9f) {
                paramsProgress.bottomMargin = paramsProgress.topMargin = px + px;
            } else {
                paramsProgress.bottomMargin = px + px;
                paramsProgress.topMargin = px;
            }
        } else {
            int w = CoreUtils.dpToPixel(40);

            paramsProgress = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsProgress.leftMargin = w;
            paramsProgress.rightMargin = w;
            // A top at or above 0.5 places the bar at the rect's top, otherwise at its bottom;
            // VerticalBar makes the same test to order its seek bar and drag area.
            if (mixRect.top >= 0.5f) {
                paramsProgress.gravity = Gravity.TOP;
                paramsProgress.topMargin = px;
            } else {
                paramsProgress.gravity = Gravity.BOTTOM;
                paramsProgress.bottomMargin = px;
            }
        }
        mixTempPlayer.addView(mVsbAudioFactor, paramsProgress);
        // Set after the bar is attached, starting at the entry's original factor; the horizontal
        // listener does not report this change because fromUser is false.
        mVsbAudioFactor.setProgress(defaultProgress);
    }

    public void onDestoryView() {
        if (listPreview != null) {
            listPreview.clear();
            listPreview = null;
        }
    }

    /**
     * 设置音量回调
     */
    public void setFactorCallBack(IMixFactor callBack) {
        this.mCallBack = callBack;
    }
}
