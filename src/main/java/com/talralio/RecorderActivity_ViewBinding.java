package com.talralio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralio.ui.GlTouchView;

/**
 * Binds the RecorderActivity views.
 */
public class RecorderActivity_ViewBinding implements Unbinder {
  private RecorderActivity target;

  @UiThread
  public RecorderActivity_ViewBinding(final RecorderActivity target, View source) {
    this.target = target;

    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.cameraPreviewLayout, "field 'mPreviewView'", RelativeLayout.class);
    target.mTouchView = Utils.findRequiredViewAsType(source, R.id.glTouchView, "field 'mTouchView'", GlTouchView.class);
    target.mFPSView = Utils.findRequiredViewAsType(source, 2131493780, "field 'mFPSView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecorderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewView = null;
    target.mTouchView = null;
    target.mFPSView = null;
  }
}
