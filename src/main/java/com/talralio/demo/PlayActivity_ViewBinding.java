/*
 * Binds the view with id playerParent into PlayActivity.mPlayerParent and clears that field again
 * on unbind.
 */
package com.talralio.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralio.R;
import com.rd.lib.ui.PreviewFrameLayout;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity target;

  @UiThread
  public PlayActivity_ViewBinding(PlayActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    this.target = target;

    target.mPlayerParent = Utils.findRequiredViewAsType(source, R.id.playerParent, "field 'mPlayerParent'", PreviewFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerParent = null;
  }
}
