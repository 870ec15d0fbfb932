/*
 * Connects MusicFragment's annotated fields to views in its inflated layout and routes the confirm
 * button's clicks to onMusicSureClicked. ButterKnife.bind creates this binder, and the fragment
 * keeps it as its Unbinder and calls unbind in onDestroyView, which nulls the fields and detaches
 * the click listener.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralio.R;
import com.talralio.ui.CropView;
import com.talralio.ui.CropViewBg;
import com.talralio.ui.CropViewText;
import com.talralio.ui.ExtHorizontalScrollView;
import com.talralio.ui.InterceptRelative;
import com.rd.lib.ui.RotateImageView;

public class MusicFragment_ViewBinding implements Unbinder {
  private MusicFragment target;

  private View sureButtonView;

  @UiThread
  public MusicFragment_ViewBinding(final MusicFragment target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the view is missing or has
    // another type.
    target.mCropMusic = Utils.findRequiredViewAsType(source, R.id.mCropMusic, "field 'mCropMusic'", CropView.class);
    target.mCropMusicBg = Utils.findRequiredViewAsType(source, R.id.mCropMusicBg, "field 'mCropMusicBg'", CropViewBg.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnRecorderMusicSure, "field 'btnMusicSure' and method 'onMusicSureClicked'");
    target.btnMusicSure = Utils.castView(view, R.id.btnRecorderMusicSure, "field 'btnMusicSure'", RotateImageView.class);
    sureButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before its reset runs, so a quick
    // double tap confirms only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicSureClicked();
      }
    });
    target.mHorScrollView = Utils.findRequiredViewAsType(source, R.id.mHorScrollView, "field 'mHorScrollView'", ExtHorizontalScrollView.class);
    target.mMusicLayout = Utils.findRequiredViewAsType(source, R.id.musicContentLayout, "field 'mMusicLayout'", LinearLayout.class);
    target.intercepMusic = Utils.findRequiredViewAsType(source, R.id.intercepMusic, "field 'intercepMusic'", InterceptRelative.class);
    target.mMCropMusicText = Utils.findRequiredViewAsType(source, R.id.mCropMusicText, "field 'mMCropMusicText'", CropViewText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropMusic = null;
    target.mCropMusicBg = null;
    target.btnMusicSure = null;
    target.mHorScrollView = null;
    target.mMusicLayout = null;
    target.intercepMusic = null;
    target.mMCropMusicText = null;

    // Detaching the listener drops its reference to the fragment.
    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
