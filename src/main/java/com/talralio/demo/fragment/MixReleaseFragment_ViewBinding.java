/*
 * Wires the release menu's views into the fragment's fields and routes three of them to its click
 * handlers. It keeps its own references to those three views so that unbind can detach their
 * listeners after the fragment fields are nulled. Unbind nulls all six fields, clears the
 * listeners, and throws if called twice.
 */
package com.talralio.demo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;

public class MixReleaseFragment_ViewBinding implements Unbinder {
  private MixReleaseFragment target;

  /**
   * Kept separately so unbind can still reach these views after it nulls the fragment's fields.
   */
  private View btnChannelView;
  private View btnCropView;
  private View playStateView;

  @UiThread
  public MixReleaseFragment_ViewBinding(final MixReleaseFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing. The description string is used only in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_channel, "field 'mBtnChannel' and method 'onMBtnChannelClicked'");
    // castView checks the type and throws when the view is not an ExtButton.
    target.mBtnChannel = Utils.castView(view, R.id.btn_channel, "field 'mBtnChannel'", ExtButton.class);
    btnChannelView = view;
    // ButterKnife's debouncing listener drops further clicks until the next main-thread pass, so a
    // fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnChannelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crop, "field 'mBtnCrop' and method 'onMBtnCropClicked'");
    target.mBtnCrop = Utils.castView(view, R.id.btn_crop, "field 'mBtnCrop'", ExtButton.class);
    btnCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMBtnCropClicked();
      }
    });
    // These two fields have no click handler, so they are found and cast in one call.
    target.mPreviewFrameMenu = Utils.findRequiredViewAsType(source, R.id.previewFrameMenu, "field 'mPreviewFrameMenu'", PreviewFrameLayout.class);
    target.mLinearCropLayout = Utils.findRequiredViewAsType(source, R.id.linearCropLayout, "field 'mLinearCropLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_play_state, "field 'mIvPlayState' and method 'onMIvPlayStateClicked'");
    target.mIvPlayState = Utils.castView(view, R.id.iv_play_state, "field 'mIvPlayState'", ImageView.class);
    playStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvPlayStateClicked();
      }
    });
    target.mLlRightMenu = Utils.findRequiredViewAsType(source, R.id.ll_right_menu, "field 'mLlRightMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixReleaseFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnChannel = null;
    target.mBtnCrop = null;
    target.mPreviewFrameMenu = null;
    target.mLinearCropLayout = null;
    target.mIvPlayState = null;
    target.mLlRightMenu = null;

    // Detaching the listeners stops the views from holding the fragment through the anonymous
    // classes.
    btnChannelView.setOnClickListener(null);
    btnChannelView = null;
    btnCropView.setOnClickListener(null);
    btnCropView = null;
    playStateView.setOnClickListener(null);
    playStateView = null;
  }
}
