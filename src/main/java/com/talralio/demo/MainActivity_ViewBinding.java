/*
 * Binds MainActivity's four annotated buttons. The constructor looks up each required view in
 * source, stores it into the activity's field and attaches a debouncing click listener that calls
 * the matching handler. unbind reverses this exactly once, clearing the fields, the listeners and
 * the saved views.
 */
package com.talralio.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as cleared.
   */
  private MainActivity target;

  /**
   * Each view is kept so unbind can detach its listener.
   */
  private View btnUploadVideoView;

  private View btnRecordMusicView;

  private View btnRecordView;

  private View btnMixView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window content for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Utils here is ButterKnife's own helper, not the demo's; the description string names the
    // field and method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btnUploadVideo, "field 'btnUploadVideo' and method 'onBtnUploadVideoClicked'");
    target.btnUploadVideo = Utils.castView(view, R.id.btnUploadVideo, "field 'btnUploadVideo'", Button.class);
    btnUploadVideoView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap runs the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUploadVideoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecordMusic, "field 'btnRecordMusic' and method 'onBtnRecordMusicClicked'");
    target.btnRecordMusic = Utils.castView(view, R.id.btnRecordMusic, "field 'btnRecordMusic'", Button.class);
    btnRecordMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecordMusicClicked();
      }
    });
    // Looked up with the com.talralio.R id, matching the annotation in MainActivity.
    view = Utils.findRequiredView(source, com.talralio.R.id.btnRecord, "field 'btnRecord' and method 'onBtnRecordClicked'");
    target.btnRecord = Utils.castView(view, com.talralio.R.id.btnRecord, "field 'btnRecord'", Button.class);
    btnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecordClicked();
      }
    });
    // mBtnMix routes to onViewClicked, which opens the mix mode screen.
    view = Utils.findRequiredView(source, R.id.btnMix, "field 'mBtnMix' and method 'onViewClicked'");
    target.mBtnMix = Utils.castView(view, R.id.btnMix, "field 'mBtnMix'", Button.class);
    btnMixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of failing on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding the views after unbind.
    target.btnUploadVideo = null;
    target.btnRecordMusic = null;
    target.btnRecord = null;
    target.mBtnMix = null;

    // Removing the listeners breaks their link back to target through the anonymous classes.
    btnUploadVideoView.setOnClickListener(null);
    btnUploadVideoView = null;
    btnRecordMusicView.setOnClickListener(null);
    btnRecordMusicView = null;
    btnRecordView.setOnClickListener(null);
    btnRecordView = null;
    btnMixView.setOnClickListener(null);
    btnMixView = null;
  }
}
