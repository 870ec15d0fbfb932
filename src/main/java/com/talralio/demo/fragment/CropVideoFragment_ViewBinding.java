/*
 * Looks up the crop container in the inflated view, assigns it to the fragment, and nulls it again
 * on unbind.
 */
package com.talralio.demo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;

public class CropVideoFragment_ViewBinding implements Unbinder {
  private CropVideoFragment target;

  @UiThread
  public CropVideoFragment_ViewBinding(CropVideoFragment target, View source) {
    this.target = target;

    // ButterKnife throws if the id is absent or the view is not a LinearLayout, so the layout must
    // contain it.
    target.mLinearCropLayout = Utils.findRequiredViewAsType(source, R.id.linearCropLayout, "field 'mLinearCropLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropVideoFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearCropLayout = null;
  }
}
