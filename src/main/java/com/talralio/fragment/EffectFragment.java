/*
 * Lets the user add filter effects and one time effect (none, slow, repeat or reverse) to a short
 * video, and either keep or discard those edits. initEffect splits the stored EffectInfo list into
 * a single TimeEffectItem and a list of FilterEffectItems. The thumbnail strip draws these items
 * and reports cursor moves. Holding a filter button records a new effect from the playhead until
 * release, and time-effect clicks swap the one time effect. reloadEffect rebuilds mArrEffectInfo
 * from both sources, and updateEffects or reload pushes it to the player. mReleaseHandler must be
 * set before onCreateView, because initEffect reads the duration from it.
 */
package com.talralio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talralio.TalraLioImpl;
import com.talralio.R;
import com.talralio.listener.IFragmentRelease;
import com.talralio.model.EffectInfo;
import com.talralio.model.FilterEffectItem;
import com.talralio.model.TimeEffectItem;
import com.talralio.ui.CircleAnimationView;
import com.talralio.ui.EffectRadioButton;
import com.talralio.ui.VideoThumbNailView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.rd.lib.utils.CoreUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.models.EffectType;
import com.rd.vecore.models.Scene;

import java.util.ArrayList;
import java.util.List;

public class EffectFragment extends BaseFragment {

    /**
     * A single shared instance: getInstance creates it on the first call and returns that same
     * object on every later call.
     */
    private static EffectFragment mInstance;

    public static EffectFragment getInstance() {
        if (mInstance == null) {
            mInstance = new EffectFragment();
        }
        return mInstance;
    }

    @BindView(R.id.ll_effect_tremble)
    LinearLayout mLlTremble;
    @BindView(R.id.ll_effect_awakened)
    LinearLayout mLlAwakened;
    @BindView(R.id.ll_effect_heartbeat)
    LinearLayout mLlHeartbeat;
    @BindView(R.id.ll_effect_spotlight)
    LinearLayout mLlSpotlight;

    @BindView(R.id.btn_tremble)
    CircleAnimationView mBtnTremble;
    @BindView(R.id.btn_awakened)
    CircleAnimationView mBtnAwakened;
    @BindView(R.id.btn_heartbeat)
    CircleAnimationView mBtnHeartbeat;
    @BindView(R.id.btn_spotlight)
    CircleAnimationView mBtnSpotlight;

    @BindView(R.id.ll_null)
    LinearLayout mLlNull;
    @BindView(R.id.ll_effect_slow)
    LinearLayout mLlSlow;
    @BindView(R.id.ll_effect_repeat)
    LinearLayout mLlRepeat;
    @BindView(R.id.ll_effect_reverse)
    LinearLayout mLlReverse;

    @BindView(R.id.rb_null)
    CircleAnimationView mRbNull;
    @BindView(R.id.rb_slow)
    CircleAnimationView mRbSlow;
    @BindView(R.id.rb_repeat)
    CircleAnimationView mRbRepeat;
    @BindView(R.id.rb_reverse)
    CircleAnimationView mRbReverse;

    @BindView(R.id.ll_effect_library)
    LinearLayout mLlEffectLib;
    @BindView(R.id.ll_filter_effects)
    LinearLayout mLlFilterEffect;
    @BindView(R.id.ll_time_effect)
    LinearLayout mLlTimeEffect;
    @BindView(R.id.btn_effect_filter)
    EffectRadioButton mBtnEffectFilter;
    @BindView(R.id.btn_effect_time)
    EffectRadioButton mBtnEffectTime;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_sure)
    ImageView mIvSure;
    @BindView(R.id.iv_revoke)
    ImageView mIvRevoke;
    @BindView(R.id.rl_fullscreen)
    RelativeLayout mRlFullScreen;

    /**
     * Host that supplies duration, playback control, seeking, reload and the player. It is set in
     * onAttach when the activity implements the interface, or through setReleaseLisenter;
     * initEffect and initView dereference it without a null check.
     */
    IFragmentRelease mReleaseHandler;
    @BindView(R.id.id_et_title)
    RelativeLayout mRelativeLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof IFragmentRelease) {
            mReleaseHandler = (IFragmentRelease) getActivity();
        }
    }

    /**
     * Only read by titleVisibleImp during onCreateView, so changing it after the view exists has
     * no visible effect until the view is created again.
     */
    private boolean bTitleVisible = true;

    public void setTitlebarVisible(boolean bVisible) {
        bTitleVisible = bVisible;
    }

    private void titleVisibleImp() {
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(bTitleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setReleaseLisenter(IFragmentRelease mHandler) {
        mReleaseHandler = mHandler;
    }

    @BindView(R.id.video_thumb_nail)
    VideoThumbNailView mViewThumbnail;

    /**
     * Filter effects in the order they were added; revokeEffect removes from the end, so the
     * newest effect is undone first.
     */
    ArrayList<FilterEffectItem> mArrFilterEffectItem = new ArrayList<>();
    TimeEffectItem mTimeEffectItem;
    /**
     * The list returned by getEffectInfos(); reloadEffect, the touch handler and onBackPressed all
     * change this list in place.
     */
    List<EffectInfo> mArrEffectInfo;
    /**
     * Snapshot of the effects as they were on entry, used by onBackPressed to discard every edit
     * made here.
     */
    List<EffectInfo> mTempArrEffect = new ArrayList<>();

    /**
     * Reverse and slow/repeat keep separate ranges, so switching between them redraws each type's
     * own last range instead of a shared one.
     */
    private float mReverseStartTime;
    private float mReverseEndTime;
    private float mTimeEffectStartTime;
    private float mTimeEffectEndTime;

    private void initEffect() {
        mBtnEffectFilter.setChecked(true);
        mReverseStartTime = 0.0f;
        // Reverse defaults to the whole clip, from 0 to the duration.
        mReverseEndTime = mReleaseHandler.getDuration();
        // default time-effect range: a fifth of the duration, centred
        float rangeLength = mReleaseHandler.getDuration() / 5.0f;
        // Worked example: with a duration of 10, rangeLength is 2, so the default range is 4 to 6.
        mTimeEffectStartTime = (mReleaseHandler.getDuration() - rangeLength) / 2.0f;
        mTimeEffectEndTime = (mReleaseHandler.getDuration() + rangeLength) / 2.0f;

        mArrFilterEffectItem.clear();
        mArrEffectInfo = TalraLioImpl.getInstance().getShortVideoInfo().getEffectInfos();
        mTempArrEffect.clear();
        // The snapshot is taken before any edit so that onBackPressed can restore exactly this
        // state.
        mTempArrEffect.addAll(mArrEffectInfo);
        mTimeEffectItem = new TimeEffectItem(getContext());
        // Every time-type entry overwrites mTimeEffectItem, so if the list holds several, the last
        // one wins; NONE also counts as a time effect here.
        for (EffectInfo info : mArrEffectInfo) {
            float start = info.getStartTime();
            float end = info.getEndTime();
            if (info.getEffectType() == EffectType.REPEAT
                    || info.getEffectType() == EffectType.REVERSE
                    || info.getEffectType() == EffectType.SLOW
                    || info.getEffectType() == EffectType.NONE) {
                mTimeEffectItem.setType(info.getEffectType());
                if (info.getEffectType() == EffectType.REVERSE) {
                    mReverseStartTime = start;
                    mReverseEndTime = end;
                } else {
                    mTimeEffectStartTime = start;
                    mTimeEffectEndTime = end;
                }
                mTimeEffectItem.setStartTime(start);
                mTimeEffectItem.setEndTime(end);
            } else {
                // Any other effect type becomes a filter item with its stored range.
                FilterEffectItem item = new FilterEffectItem(getContext(), info.getEffectType(), start, end);
                mArrFilterEffectItem.add(item);
            }

        }
    }

    private Animation mEffectScale;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect, container, false);
        // Binding must come first: titleVisibleImp, initEffect (mBtnEffectFilter) and initView all
        // touch bound views.
        mUnbinder = ButterKnife.bind(this, view);
        titleVisibleImp();
        // initEffect runs before initView because initView hands the freshly built item lists to
        // the thumbnail view.
        initEffect();
        initView();
        return view;
    }

    private void initView() {
        // A missing or empty reverse-video path means the reversed clip is not ready yet. The
        // reverse button shows loading, and the click handler ignores it until the callback
        // cancels loading.
        if (TalraLioImpl.getInstance().getShortVideoInfo().getEditingReverseVideoPath() == null ||
                TalraLioImpl.getInstance().getShortVideoInfo().getEditingReverseVideoPath().isEmpty()) {
            mRbReverse.setLoading();
            TalraLioImpl.getInstance().setOnReverseListener(new OnReverseListener() {
                @Override
                public void onReverseSuccessed() {
                    // The null check covers a callback that arrives after onDestroyView has
                    // unbound the views.
                    if (mRbReverse != null) {
                        mRbReverse.cancelLoading();
                    }
                }
            });
        }


        initWebpIcon();

        mViewThumbnail.setFilterEffectList(mArrFilterEffectItem);
        mViewThumbnail.setTimeEffect(mTimeEffectItem);
        mViewThumbnail.setOnEffectChangeListener(onEffectChangeListener);

        // Filter effects use touch listeners, not clicks, because the press duration defines the
        // effect's time range.
        mLlTremble.setOnTouchListener(onSpecialButtonTouchListener);
        mLlAwakened.setOnTouchListener(onSpecialButtonTouchListener);
        mLlHeartbeat.setOnTouchListener(onSpecialButtonTouchListener);
        mLlSpotlight.setOnTouchListener(onSpecialButtonTouchListener);

        mLlNull.setOnClickListener(onTimeEffectClickListener);
        mLlSlow.setOnClickListener(onTimeEffectClickListener);
        mLlRepeat.setOnClickListener(onTimeEffectClickListener);
        mLlReverse.setOnClickListener(onTimeEffectClickListener);
        // Undo is offered only when at least one filter effect exists.
        if (mArrFilterEffectItem.size() > 0) {
            mIvRevoke.setVisibility(View.VISIBLE);
        }
        setDefaultTimeEffectType();
        // The editor always opens paused at the start of the clip.
        mReleaseHandler.seekTo(0);
        mReleaseHandler.pause();
    }

    private void initWebpIcon() {
        loadWebpIcon(mRbNull, "asset:///effect_icon/normal.webp");
        loadWebpIcon(mRbSlow, "asset:///effect_icon/slow.webp");
        loadWebpIcon(mRbRepeat, "asset:///effect_icon/repeat.webp");
        loadWebpIcon(mRbReverse, "asset:///effect_icon/reverse.webp");

        loadWebpIcon(mBtnTremble, "asset:///effect_icon/tremble.webp");
        loadWebpIcon(mBtnAwakened, "asset:///effect_icon/awakene.webp");
        loadWebpIcon(mBtnHeartbeat, "asset:///effect_icon/heartbeat.webp");
        loadWebpIcon(mBtnSpotlight, "asset:///effect_icon/spotlight.webp");
    }

    /**
     * Fresco loads the asset URI, and auto-play makes animated webp icons loop without further
     * calls.
     */
    private void loadWebpIcon(CircleAnimationView button, String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().
                setUri(url).setAutoPlayAnimations(true).build();
        button.setController(controller);
    }

    /**
     * Builds a player from the scene and sizes the thumbnail to screen width and the given ratio,
     * using the width and height returned by setPlayer. It then draws every existing filter rect
     * and the time-effect range. A failed build is only printed, and the code carries on with the
     * unbuilt video.
     */
    public void initThumbnail(float ratio, Scene scene) {
        VirtualVideo virtualVideo = new VirtualVideo();
        virtualVideo.addScene(scene);
        try {
            virtualVideo.build(mContext);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
        int[] widthHeight = mViewThumbnail.setPlayer(virtualVideo, CoreUtils.getMetrics().widthPixels, 0, ratio);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthHeight[0], widthHeight[1]);
        mViewThumbnail.setLayoutParams(layoutParams);
        layoutParams.setMargins(0, 0, 0, 0);
        mViewThumbnail.setStartThumb();
        for (FilterEffectItem item : mArrFilterEffectItem) {
            mViewThumbnail.drawEffectRect(item);
        }
        mViewThumbnail.drawTimeEffectRect(mTimeEffectItem.getStartTime(), mTimeEffectItem.getEndTime());
        setPosition(0.0f);
    }

    VideoThumbNailView.OnEffectChangeListener onEffectChangeListener = new VideoThumbNailView.OnEffectChangeListener() {
        @Override
        public void onPositionMove(float position) {
            mReleaseHandler.seekTo(position);
            if (mReleaseHandler.isPlaying()) {
                mReleaseHandler.pause();
            }
        }

        @Override
        public void onPositionUp() {
            reloadEffect();
            mReleaseHandler.reload();
            mReleaseHandler.seekTo(mTimeEffectItem.getStartTime());
        }
    };

    /**
     * True while a filter button is held. It rejects a second press on another button, and it
     * stops setPosition from wrapping the cursor to 0 while an effect is being recorded.
     */
    private boolean isDown = false;
    private View.OnTouchListener onSpecialButtonTouchListener = new View.OnTouchListener() {
        private boolean mbPlaying;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int id = v.getId();

            // A press starts a new filter effect: animate the icon, add the item, draw its rect
            // from the playhead, and start playback so the effect grows while held.
            if (action == MotionEvent.ACTION_DOWN) {
                if (isDown) {
                    return false;
                }
                isDown = true;
                if (mEffectScale == null) {
                    mEffectScale = AnimationUtils.loadAnimation(getContext(), R.anim.filter_effect_scale);
                    mEffectScale.setFillAfter(true);
                }

                // Only the four filter layouts get this listener, so one branch always sets type
                // and icon.
                EffectType type = null;
                CircleAnimationView icon = null;
                if (id == R.id.ll_effect_tremble) {
                    type = EffectType.TREMBLE;
                    icon = mBtnTremble;
                } else if (id == R.id.ll_effect_awakened) {
                    type = EffectType.AWAKENE;
                    icon = mBtnAwakened;
                } else if (id == R.id.ll_effect_heartbeat) {
                    type = EffectType.HEARTBEAT;
                    icon = mBtnHeartbeat;
                } else if (id == R.id.ll_effect_spotlight) {
                    type = EffectType.SPOTLIGHT;
                    icon = mBtnSpotlight;
                }

                FilterEffectItem effectItem = new FilterEffectItem(getContext(), type);
                if (icon != null) {
                    icon.setAnimation(mEffectScale);
                    icon.startAnimation(mEffectScale);
                    icon.showShadow(effectItem.getColor());
                }
                mArrFilterEffectItem.add(effectItem);
                float start = mReleaseHandler.getCurrentPosition();
                // A playhead at or past the end wraps to 0; for example, with a duration of 10 and
                // a position of 10, the effect starts at 0.
                if (start >= mReleaseHandler.getDuration()) {
                    start = 0.0f;
                }
                mViewThumbnail.drawEffectRect(start, effectItem);

                EffectInfo info = new EffectInfo();
                info.setEffectType(type);
                // Provisional range to the end of the clip, so the effect is applied during
                // playback while the button is held; release narrows it.
                info.setTimeRange(start, mReleaseHandler.getDuration());

                mArrEffectInfo.add(info);
                TalraLioImpl.getInstance().updateEffects(mReleaseHandler.getPlayer());

                if (mReleaseHandler.isPlaying()) {
                    mbPlaying = true;
                } else {
                    mbPlaying = false;
                    // Holding a button while paused starts playback; release always pauses again.
                    mReleaseHandler.start();
                }
                // Returning true on the press is what makes the view deliver the later up or
                // cancel event to this listener.
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isDown = false;
                mReleaseHandler.pause();
                setPosition(mReleaseHandler.getCurrentPosition());
                cleanAnimation();

                // The end of the rect is the playhead at release, and its start comes back from
                // the thumbnail view.
                float start = mViewThumbnail.stopDrawEffectRect(mReleaseHandler.getCurrentPosition());
                // The info being finished is the last one in the list, the one appended on press;
                // this relies on nothing else being appended between press and release.
                mArrEffectInfo.get(mArrEffectInfo.size() - 1).setTimeRange(start, mReleaseHandler.getCurrentPosition());
                mIvRevoke.bringToFront();
                mIvRevoke.setVisibility(View.VISIBLE);

                TalraLioImpl.getInstance().updateEffects(mReleaseHandler.getPlayer());
            }
            return false;
        }
    };

    private View.OnClickListener onTimeEffectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Reverse cannot be chosen while the reversed clip is still being prepared.
            if (id == R.id.ll_effect_reverse && mRbReverse.isLoading()) {
                return;
            }
            // All four buttons are unchecked first, so exactly one ends up checked below.
            refreshTimeEffectButton();
            // Any id other than reverse, slow or repeat, which here means the "none" layout, maps
            // to NONE.
            EffectType type = EffectType.NONE;
            if (id == R.id.ll_effect_reverse) {
                type = EffectType.REVERSE;
                mRbReverse.setChecked(true);
            } else if (id == R.id.ll_effect_slow) {
                type = EffectType.SLOW;
                mRbSlow.setChecked(true);
            } else if (id == R.id.ll_effect_repeat) {
                type = EffectType.REPEAT;
                mRbRepeat.setChecked(true);
            } else {
                mRbNull.setChecked(true);
            }
            // Choosing the current type again only rewinds to its start, without a reload.
            if (mTimeEffectItem.getType() == type) {
                mReleaseHandler.seekTo(mTimeEffectItem.getStartTime());
                return;
            }
            mTimeEffectItem.setType(type);
            // The range drawn is the one last remembered for this type; NONE draws no new range.
            if (mTimeEffectItem.getType() != EffectType.NONE) {
                if (mTimeEffectItem.getType() == EffectType.REVERSE) {
                    mViewThumbnail.drawTimeEffectRect(mReverseStartTime, mReverseEndTime);
                } else {
                    mViewThumbnail.drawTimeEffectRect(mTimeEffectStartTime, mTimeEffectEndTime);
                }
            }
            reloadEffect();
            mReleaseHandler.reload();
            mReleaseHandler.seekTo(mTimeEffectItem.getStartTime());
        }
    };

    /**
     * Checks the button that matches mTimeEffectItem's type, treating anything unrecognised as
     * NONE.
     */
    public void setDefaultTimeEffectType() {
        refreshTimeEffectButton();
        if (mTimeEffectItem.getType() == EffectType.REVERSE) {
            mRbReverse.setChecked(true);
        } else if (mTimeEffectItem.getType() == EffectType.SLOW) {
            mRbSlow.setChecked(true);
        } else if (mTimeEffectItem.getType() == EffectType.REPEAT) {
            mRbRepeat.setChecked(true);
        } else {
            mRbNull.setChecked(true);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        onBackPressed();
    }


    /**
     * Discards every edit. The ranges are zeroed, mArrEffectInfo is refilled in place from the
     * entry snapshot and written back to the video info, and the player gets the restored effects.
     * The thumbnails are recycled and the tabs reset to filter before returning to the main menu.
     */
    @Override
    public int onBackPressed() {
        mTimeEffectStartTime = 0.0f;
        mTimeEffectEndTime = 0.0f;
        mReverseStartTime = 0.0f;
        mReverseEndTime = 0.0f;
        mArrEffectInfo.clear();
        // mTempArrEffect is a separate list, so clearing mArrEffectInfo just before this does not
        // empty the snapshot.
        mArrEffectInfo.addAll(mTempArrEffect);
        TalraLioImpl.getInstance().getShortVideoInfo().setEffectInfos(mArrEffectInfo);
        TalraLioImpl.getInstance().updateEffects(mReleaseHandler.getPlayer());
        mViewThumbnail.recycle();
        mBtnEffectTime.setChecked(false);
        mBtnEffectFilter.setChecked(true);
        mReleaseHandler.backToMainMenu();
        return super.onBackPressed();
    }

    @OnClick(R.id.iv_sure)
    public void onSure() {
        mViewThumbnail.recycle();
        mBtnEffectTime.setChecked(false);
        mBtnEffectFilter.setChecked(true);
        TalraLioImpl.getInstance().syncToDB();
        mReleaseHandler.backToMainMenu();
    }

    @OnClick(R.id.btn_more_effect)
    public void showEffectLib() {
        mLlEffectLib.setVisibility(View.VISIBLE);
        mLlEffectLib.bringToFront();
        mIvRevoke.setVisibility(View.INVISIBLE);
        mRlFullScreen.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.rl_fullscreen)
    public void onFullScreenClick() {
        resetView();
    }

    @OnClick(R.id.btn_effect_time)
    public void showTimeEffect() {
        mLlFilterEffect.setVisibility(View.INVISIBLE);
        mLlTimeEffect.setVisibility(View.VISIBLE);
        mViewThumbnail.setDrawTimeEffect(true);
        mBtnEffectTime.setChecked(true);
        mBtnEffectFilter.setChecked(false);
        mReleaseHandler.seekTo(0);
        resetView();

    }

    @OnClick(R.id.btn_effect_filter)
    public void showFilterEffect() {
        mLlFilterEffect.setVisibility(View.VISIBLE);
        mLlTimeEffect.setVisibility(View.INVISIBLE);
        mViewThumbnail.setDrawTimeEffect(false);
        mBtnEffectTime.setChecked(false);
        mBtnEffectFilter.setChecked(true);
        mReleaseHandler.seekTo(0);
        resetView();

    }

    /**
     * Closes the library overlay. Undo reappears only on the filter tab with at least one filter
     * effect, and it is hidden on the time tab.
     */
    private void resetView() {
        mLlEffectLib.setVisibility(View.INVISIBLE);
        mRlFullScreen.setVisibility(View.INVISIBLE);
        if (mLlFilterEffect.getVisibility() == View.VISIBLE) {
            if (mArrFilterEffectItem.size() > 0) {
                mIvRevoke.setVisibility(View.VISIBLE);
            }
        } else {
            mIvRevoke.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.iv_revoke)
    public void revokeEffect() {
        if (mArrFilterEffectItem.size() > 0) {
            FilterEffectItem removeItem = mArrFilterEffectItem.remove(mArrFilterEffectItem.size() - 1);
            reloadEffect();
            if (mArrFilterEffectItem.size() == 0) {
                mReleaseHandler.seekTo(0);
                setPosition(0);
            } else {
                mReleaseHandler.seekTo(removeItem.getStartTime());
                setPosition(removeItem.getStartTime());
            }
            TalraLioImpl.getInstance().updateEffects(mReleaseHandler.getPlayer());
            mViewThumbnail.invalidate();
        }
        if (mArrFilterEffectItem.size() == 0) {
            mIvRevoke.setVisibility(View.INVISIBLE);
        }

        // Playback is paused even when there was nothing to undo.
        mReleaseHandler.pause();
    }

    /**
     * Clears the press animation and shadow on all four filter icons, because the release handler
     * does not track which icon was pressed.
     */
    private void cleanAnimation() {
        mBtnTremble.clearAnimation();
        mBtnAwakened.clearAnimation();
        mBtnSpotlight.clearAnimation();
        mBtnHeartbeat.clearAnimation();
        mBtnTremble.cancelShadow();
        mBtnAwakened.cancelShadow();
        mBtnSpotlight.cancelShadow();
        mBtnHeartbeat.cancelShadow();
    }


    /**
     * Rebuilds mArrEffectInfo in place, time effect first and then the filters in their order. It
     * also saves the time item's current range into that type's remembered range. A NONE time
     * effect adds no entry.
     */
    private void reloadEffect() {
        mArrEffectInfo.clear();

        EffectInfo timeEffectInfo = new EffectInfo();
        if (mTimeEffectItem.getType() != EffectType.NONE) {
            float start = mTimeEffectItem.getStartTime();
            float end = mTimeEffectItem.getEndTime();
            if (mTimeEffectItem.getType() == EffectType.REVERSE) {
                mReverseStartTime = start;
                mReverseEndTime = end;
            } else {
                mTimeEffectStartTime = start;
                mTimeEffectEndTime = end;
            }
            timeEffectInfo.setEffectType(mTimeEffectItem.getType());
            timeEffectInfo.setTimeRange(mTimeEffectItem.getStartTime(), mTimeEffectItem.getEndTime());
            mArrEffectInfo.add(timeEffectInfo);
        }
        for (FilterEffectItem item : mArrFilterEffectItem) {
            EffectInfo info = new EffectInfo();
            info.setEffectType(item.getType());
            info.setTimeRange(item.getStartTime(), item.getEndTime());
            mArrEffectInfo.add(info);
        }
    }


    /**
     * Unchecks all four time buttons; callers then check the one that applies.
     */
    private void refreshTimeEffectButton() {
        mRbNull.setChecked(false);
        mRbSlow.setChecked(false);
        mRbRepeat.setChecked(false);
        mRbReverse.setChecked(false);
    }

    /**
     * Moves the thumbnail cursor. Outside a press, a time at or beyond the duration snaps back to
     * 0; for example, with a duration of 10, a time of 10.2 shows at 0.
     */
    public void setPosition(float currentTime) {
        if (mViewThumbnail != null) {
            mViewThumbnail.setPosition(currentTime);
            if (!isDown && currentTime >= mReleaseHandler.getDuration()) {
                mViewThumbnail.setPosition(0);
            }
        }

    }

    private Unbinder mUnbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            // Unbinding sets the bound views to null, which is why callbacks such as the reverse
            // listener check for null.
            mUnbinder.unbind();
        }
    }

    /**
     * Called once the reversed version of the clip is ready; initView uses it to take the reverse
     * button out of its loading state.
     */
    public interface OnReverseListener {
        void onReverseSuccessed();

    }
}
