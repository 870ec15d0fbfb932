/*
 * Connects an EffectFragment to its inflated layout. The constructor finds each view by id, casts
 * it to the field's type and stores it on the fragment, and for seven views also attaches a
 * debouncing click listener that calls one fragment method. Those seven views are kept here so
 * unbind can detach their listeners; unbind clears every field it set and may be called only once.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralio.R;
import com.talralio.ui.CircleAnimationView;
import com.talralio.ui.EffectRadioButton;
import com.talralio.ui.VideoThumbNailView;

/**
 * Binds the EffectFragment views and routes the clicks to its handlers.
 */
public class EffectFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private EffectFragment target;

  /**
   * Views with click listeners, kept only so unbind can remove those listeners; btn_more_effect
   * has no fragment field, so this is its only reference here.
   */
  private View viewIv_back;
  private View viewIv_sure;
  private View viewBtn_more_effect;
  private View viewRl_fullscreen;
  private View viewBtn_effect_time;
  private View viewBtn_effect_filter;
  private View viewIv_revoke;

  /**
   * Runs on the UI thread; source is the root view whose descendants are searched by id.
   */
  @UiThread
  public EffectFragment_ViewBinding(final EffectFragment target, View source) {
    // Stored so unbind can reach the fragment; the listeners below capture the final parameter
    // instead of this field.
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent or the view has the wrong type, so a layout missing any of these ids fails here
    // rather than later.
    target.mLlTremble = Utils.findRequiredViewAsType(source, R.id.ll_effect_tremble, "field 'mLlTremble'", LinearLayout.class);
    target.mLlAwakened = Utils.findRequiredViewAsType(source, R.id.ll_effect_awakened, "field 'mLlAwakened'", LinearLayout.class);
    target.mLlHeartbeat = Utils.findRequiredViewAsType(source, R.id.ll_effect_heartbeat, "field 'mLlHeartbeat'", LinearLayout.class);
    target.mLlSpotlight = Utils.findRequiredViewAsType(source, R.id.ll_effect_spotlight, "field 'mLlSpotlight'", LinearLayout.class);
    target.mBtnTremble = Utils.findRequiredViewAsType(source, R.id.btn_tremble, "field 'mBtnTremble'", CircleAnimationView.class);
    target.mBtnAwakened = Utils.findRequiredViewAsType(source, R.id.btn_awakened, "field 'mBtnAwakened'", CircleAnimationView.class);
    target.mBtnHeartbeat = Utils.findRequiredViewAsType(source, R.id.btn_heartbeat, "field 'mBtnHeartbeat'", CircleAnimationView.class);
    target.mBtnSpotlight = Utils.findRequiredViewAsType(source, R.id.btn_spotlight, "field 'mBtnSpotlight'", CircleAnimationView.class);
    target.mLlNull = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'mLlNull'", LinearLayout.class);
    target.mLlSlow = Utils.findRequiredViewAsType(source, R.id.ll_effect_slow, "field 'mLlSlow'", LinearLayout.class);
    target.mLlRepeat = Utils.findRequiredViewAsType(source, R.id.ll_effect_repeat, "field 'mLlRepeat'", LinearLayout.class);
    target.mLlReverse = Utils.findRequiredViewAsType(source, R.id.ll_effect_reverse, "field 'mLlReverse'", LinearLayout.class);
    target.mRbNull = Utils.findRequiredViewAsType(source, R.id.rb_null, "field 'mRbNull'", CircleAnimationView.class);
    target.mRbSlow = Utils.findRequiredViewAsType(source, R.id.rb_slow, "field 'mRbSlow'", CircleAnimationView.class);
    target.mRbRepeat = Utils.findRequiredViewAsType(source, R.id.rb_repeat, "field 'mRbRepeat'", CircleAnimationView.class);
    target.mRbReverse = Utils.findRequiredViewAsType(source, R.id.rb_reverse, "field 'mRbReverse'", CircleAnimationView.class);
    target.mLlEffectLib = Utils.findRequiredViewAsType(source, R.id.ll_effect_library, "field 'mLlEffectLib'", LinearLayout.class);
    target.mLlFilterEffect = Utils.findRequiredViewAsType(source, R.id.ll_filter_effects, "field 'mLlFilterEffect'", LinearLayout.class);
    target.mLlTimeEffect = Utils.findRequiredViewAsType(source, R.id.ll_time_effect, "field 'mLlTimeEffect'", LinearLayout.class);
    // Click-bound views are found untyped first and then cast, so the same View instance serves
    // both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_effect_filter, "field 'mBtnEffectFilter' and method 'showFilterEffect'");
    target.mBtnEffectFilter = Utils.castView(view, R.id.btn_effect_filter, "field 'mBtnEffectFilter'", EffectRadioButton.class);
    viewBtn_effect_filter = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable step, posted to the
    // main thread, has run, so taps in quick succession call showFilterEffect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFilterEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_effect_time, "field 'mBtnEffectTime' and method 'showTimeEffect'");
    target.mBtnEffectTime = Utils.castView(view, R.id.btn_effect_time, "field 'mBtnEffectTime'", EffectRadioButton.class);
    viewBtn_effect_time = view;
    // Same sequence for each remaining click-bound view: find, cast to the field type, keep the
    // view here, attach a debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTimeEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onBack'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sure, "field 'mIvSure' and method 'onSure'");
    target.mIvSure = Utils.castView(view, R.id.iv_sure, "field 'mIvSure'", ImageView.class);
    viewIv_sure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSure();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_revoke, "field 'mIvRevoke' and method 'revokeEffect'");
    target.mIvRevoke = Utils.castView(view, R.id.iv_revoke, "field 'mIvRevoke'", ImageView.class);
    viewIv_revoke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revokeEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fullscreen, "field 'mRlFullScreen' and method 'onFullScreenClick'");
    target.mRlFullScreen = Utils.castView(view, R.id.rl_fullscreen, "field 'mRlFullScreen'", RelativeLayout.class);
    viewRl_fullscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenClick();
      }
    });
    // The id id_et_title fills the field mRelativeLayout; the id and field names differ, so search
    // by the id when changing the layout.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.id_et_title, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mViewThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumb_nail, "field 'mViewThumbnail'", VideoThumbNailView.class);
    // The description names only a method, so no fragment field receives this view; the click
    // still calls showEffectLib.
    view = Utils.findRequiredView(source, R.id.btn_more_effect, "method 'showEffectLib'");
    viewBtn_more_effect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEffectLib();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first; a second unbind finds null and throws.
    EffectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views so they are not held after unbinding; reading
    // any of these fields afterward yields null.
    target.mLlTremble = null;
    target.mLlAwakened = null;
    target.mLlHeartbeat = null;
    target.mLlSpotlight = null;
    target.mBtnTremble = null;
    target.mBtnAwakened = null;
    target.mBtnHeartbeat = null;
    target.mBtnSpotlight = null;
    target.mLlNull = null;
    target.mLlSlow = null;
    target.mLlRepeat = null;
    target.mLlReverse = null;
    target.mRbNull = null;
    target.mRbSlow = null;
    target.mRbRepeat = null;
    target.mRbReverse = null;
    target.mLlEffectLib = null;
    target.mLlFilterEffect = null;
    target.mLlTimeEffect = null;
    target.mBtnEffectFilter = null;
    target.mBtnEffectTime = null;
    target.mIvBack = null;
    target.mIvSure = null;
    target.mIvRevoke = null;
    target.mRlFullScreen = null;
    target.mRelativeLayout = null;
    target.mViewThumbnail = null;

    // Each kept view loses its listener, since each anonymous listener captures the fragment; then
    // the reference held here is cleared too.
    viewIv_back.setOnClickListener(null);
    viewIv_back = null;
    viewIv_sure.setOnClickListener(null);
    viewIv_sure = null;
    viewBtn_more_effect.setOnClickListener(null);
    viewBtn_more_effect = null;
    viewRl_fullscreen.setOnClickListener(null);
    viewRl_fullscreen = null;
    viewBtn_effect_time.setOnClickListener(null);
    viewBtn_effect_time = null;
    viewBtn_effect_filter.setOnClickListener(null);
    viewBtn_effect_filter = null;
    viewIv_revoke.setOnClickListener(null);
    viewIv_revoke = null;
  }
}
