/*
 * Binds RecordFilterFragment's three annotated fields to views in its inflated layout and sends
 * confirm-button clicks to onFilterSureClicked. The fragment keeps this binder from
 * ButterKnife.bind and calls unbind in onDestroyView, which nulls the fields and detaches the
 * click listener.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralio.R;
import com.talralio.ui.HorizontalListView;
import com.talralio.ui.InterceptRelative;
import com.rd.lib.ui.RotateImageView;

public class RecordFilterFragment_ViewBinding implements Unbinder {
  private RecordFilterFragment target;

  private View sureButtonView;

  @UiThread
  public RecordFilterFragment_ViewBinding(final RecordFilterFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the view is missing or has another type.
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.recorder_filter_layout, "field 'mFilterLayout'", InterceptRelative.class);
    target.mLvListView = Utils.findRequiredViewAsType(source, R.id.lvListView, "field 'mLvListView'", HorizontalListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnRecorderFilterSure, "field 'mBtnRecorderFilterSure' and method 'onFilterSureClicked'");
    target.mBtnRecorderFilterSure = Utils.castView(view, R.id.btnRecorderFilterSure, "field 'mBtnRecorderFilterSure'", RotateImageView.class);
    sureButtonView = view;
    // Repeat clicks that arrive before the debouncer resets are dropped, so a double tap confirms
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterSureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFilterFragment target = this.target;
    // Guards against a second unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterLayout = null;
    target.mLvListView = null;
    target.mBtnRecorderFilterSure = null;

    sureButtonView.setOnClickListener(null);
    sureButtonView = null;
  }
}
