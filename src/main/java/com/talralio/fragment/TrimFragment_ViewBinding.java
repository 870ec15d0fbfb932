/*
 * Binds the trim screen's views into TrimFragment's fields and forwards taps on the back and
 * confirm icons to onBackClick and onSureClick. Both clickable views are also kept in the binder,
 * so unbind can remove their listeners after nulling the fragment fields. A second unbind throws.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralio.R;
import com.talralio.ui.ExtRadioGroup;
import com.talralio.ui.ExtRangeSeekbarPlus;
import com.talralio.ui.ThumbNailLine;
import com.talralio.ui.ThumbnailScrollView;

public class TrimFragment_ViewBinding implements Unbinder {
  private TrimFragment target;

  private View ivTrimBackView;

  private View ivTrimSureView;

  /**
   * Every lookup is required: a missing id or a view of another class under source makes Utils
   * throw naming the field, so the layout must hold all seven views.
   */
  @UiThread
  public TrimFragment_ViewBinding(final TrimFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_trim_back, "field 'mIvTrimBack' and method 'onBackClick'");
    target.mIvTrimBack = Utils.castView(view, R.id.iv_trim_back, "field 'mIvTrimBack'", ImageView.class);
    ivTrimBackView = view;
    // Debounced: a second tap that arrives before the main thread handles the first is dropped, so
    // one double tap does not call onBackClick or onSureClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_trim_sure, "field 'mIvTrimSure' and method 'onSureClick'");
    target.mIvTrimSure = Utils.castView(view, R.id.iv_trim_sure, "field 'mIvTrimSure'", ImageView.class);
    ivTrimSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSureClick();
      }
    });
    // These five views get no handlers here; the fragment attaches its own listeners to the seek
    // bar, scroll view and speed group in initView.
    target.mExtSpeed = Utils.findRequiredViewAsType(source, R.id.extSpeed, "field 'mExtSpeed'", ExtRadioGroup.class);
    target.mViewThumbnail = Utils.findRequiredViewAsType(source, R.id.view_trim_thumbnail, "field 'mViewThumbnail'", ThumbNailLine.class);
    target.mTvTrimDuration = Utils.findRequiredViewAsType(source, R.id.tv_trim_duration, "field 'mTvTrimDuration'", TextView.class);
    target.mSeekbarTrimVideo = Utils.findRequiredViewAsType(source, R.id.esb_trim_video, "field 'mSeekbarTrimVideo'", ExtRangeSeekbarPlus.class);
    target.mHoriScrollViewThumbnail = Utils.findRequiredViewAsType(source, R.id.hsv_thumbnail, "field 'mHoriScrollViewThumbnail'", ThumbnailScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimFragment target = this.target;
    // Fails fast on a repeated unbind instead of reaching the listener views nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTrimBack = null;
    target.mIvTrimSure = null;
    target.mExtSpeed = null;
    target.mViewThumbnail = null;
    target.mTvTrimDuration = null;
    target.mSeekbarTrimVideo = null;
    target.mHoriScrollViewThumbnail = null;

    ivTrimBackView.setOnClickListener(null);
    ivTrimBackView = null;
    ivTrimSureView.setOnClickListener(null);
    ivTrimSureView = null;
  }
}
