/*
 * Connects a RecorderFragment to its inflated layout. The constructor looks up each view by id,
 * casts it to its field type and stores it on the fragment, and eleven of them get a debouncing
 * click listener that calls one fragment handler. Those eleven views are kept in fields so unbind
 * can detach the listeners; unbind nulls every field it set and throws if called a second time.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralio.R;
import com.rd.lib.ui.ExtTextView;
import com.rd.lib.ui.RotateImageView;
import com.talralio.ui.ExtBtnRecord;
import com.talralio.ui.ExtMenuBtn;
import com.talralio.ui.ExtProgressBar;
import com.talralio.ui.ExtRadioGroup;

/**
 * Binds the RecorderFragment views and routes the clicks to its handlers.
 */
public class RecorderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is null after unbind, which is what the second-call check tests.
   */
  private RecorderFragment target;

  /**
   * One reference per click-bound view, used only to remove its listener in unbind.
   */
  private View viewBtnback;
  private View viewBtnsure;
  private View viewMenubtn;
  private View viewBtnswitchcamera;
  private View viewBtnflashmodectrl;
  private View viewBtnbeauty;
  private View viewBtnfilter;
  private View viewBtnmusic;
  private View viewBtnfaceu;
  private View viewBtnrecorderdelay;
  private View viewBtnrecordercancel;

  /**
   * Runs on the UI thread; source is the root whose descendants are searched by id.
   */
  @UiThread
  public RecorderFragment_ViewBinding(final RecorderFragment target, View source) {
    // Stored for unbind; the listeners use the final parameter directly.
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if btnBack is absent,
    // and castView throws if the view is not a RotateImageView, so a mismatched layout fails at
    // bind time.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onBtnRecorderBackClicked'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", RotateImageView.class);
    viewBtnback = view;
    // DebouncingOnClickListener discards clicks that arrive before its re-enable step, posted to
    // the main thread, has run, so a rapid double tap reaches onBtnRecorderBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderBackClicked();
      }
    });
    // Same find, cast, keep and listen sequence as btnBack; only the id, the field type and the
    // handler change.
    view = Utils.findRequiredView(source, R.id.btnSure, "field 'btnSure' and method 'onBtnRecorderSureClicked'");
    target.btnSure = Utils.castView(view, R.id.btnSure, "field 'btnSure'", RotateImageView.class);
    viewBtnsure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderSureClicked();
      }
    });
    // The field is named menuBtn but its handler is onMenuSureClicked; search by the quoted names
    // when renaming either one.
    view = Utils.findRequiredView(source, R.id.menuBtn, "field 'menuBtn' and method 'onMenuSureClicked'");
    target.menuBtn = Utils.castView(view, R.id.menuBtn, "field 'menuBtn'", ExtMenuBtn.class);
    viewMenubtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuSureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSwitchCamera, "field 'btnSwitchCamera' and method 'onBtnSwitchCameraClicked'");
    target.btnSwitchCamera = Utils.castView(view, R.id.btnSwitchCamera, "field 'btnSwitchCamera'", RotateImageView.class);
    viewBtnswitchcamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSwitchCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFlashModeCtrl, "field 'btnFlashModeCtrl' and method 'onBtnFlashModeCtrlClicked'");
    target.btnFlashModeCtrl = Utils.castView(view, R.id.btnFlashModeCtrl, "field 'btnFlashModeCtrl'", RotateImageView.class);
    viewBtnflashmodectrl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFlashModeCtrlClicked();
      }
    });
    // btnFaceu, btnBeauty, btnMusic and btnFilter are cast to ExtTextView rather than an image
    // view, so the layout's widget must be of that type.
    view = Utils.findRequiredView(source, R.id.btnFaceu, "field 'btnFaceu' and method 'onBtnRecorderFaceClicked'");
    target.btnFaceu = Utils.castView(view, R.id.btnFaceu, "field 'btnFaceu'", ExtTextView.class);
    viewBtnfaceu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderFaceClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBeauty, "field 'btnBeauty' and method 'onBtnRecorderBeautyClicked'");
    target.btnBeauty = Utils.castView(view, R.id.btnBeauty, "field 'btnBeauty'", ExtTextView.class);
    viewBtnbeauty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderBeautyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMusic, "field 'btnMusic' and method 'onBtnRecorderMusicClicked'");
    target.btnMusic = Utils.castView(view, R.id.btnMusic, "field 'btnMusic'", ExtTextView.class);
    viewBtnmusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderMusicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFilter, "field 'btnFilter' and method 'onBtnRecorderFilterClicked'");
    target.btnFilter = Utils.castView(view, R.id.btnFilter, "field 'btnFilter'", ExtTextView.class);
    viewBtnfilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderFilterClicked();
      }
    });
    // The id btnBox fills mMenuLayout, so the field and id names differ.
    target.mMenuLayout = Utils.findRequiredViewAsType(source, R.id.btnBox, "field 'mMenuLayout'", LinearLayout.class);
    target.recorderCancelLayout = Utils.findRequiredViewAsType(source, R.id.recorderCancelLayout, "field 'recorderCancelLayout'", LinearLayout.class);
    // Each lookup searches source on its own, so the order of these bindings has no effect on the
    // result.
    view = Utils.findRequiredView(source, R.id.btnRecorderCancel, "field 'btnRecorderCancel' and method 'onBtnRecorderCancelClicked'");
    target.btnRecorderCancel = Utils.castView(view, R.id.btnRecorderCancel, "field 'btnRecorderCancel'", RotateImageView.class);
    viewBtnrecordercancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderCancelClicked();
      }
    });
    // Views bound from here on without a listener are only looked up and assigned; their behavior
    // lives in the fragment.
    target.sbar = Utils.findRequiredViewAsType(source, R.id.sbar, "field 'sbar'", ExtProgressBar.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.mBtnLayout, "field 'mBtnLayout'", LinearLayout.class);
    // btnRecorderDelay is cast to a plain TextView, unlike the other buttons.
    view = Utils.findRequiredView(source, R.id.btnRecorderDelay, "field 'btnRecorderDelay' and method 'onBtnRecorderDelayClicked'");
    target.btnRecorderDelay = Utils.castView(view, R.id.btnRecorderDelay, "field 'btnRecorderDelay'", TextView.class);
    viewBtnrecorderdelay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecorderDelayClicked();
      }
    });
    // Typed only as ViewGroup, so any ViewGroup subclass at this id is accepted.
    target.mRecorderLayout = Utils.findRequiredViewAsType(source, R.id.mRecorderLayout, "field 'mRecorderLayout'", ViewGroup.class);
    // btnRecorder and tempView are both ExtBtnRecord views with no click binding here.
    target.btnRecorder = Utils.findRequiredViewAsType(source, R.id.btnRecorder, "field 'btnRecorder'", ExtBtnRecord.class);
    target.tempView = Utils.findRequiredViewAsType(source, R.id.tempView, "field 'tempView'", ExtBtnRecord.class);
    target.extSpeed = Utils.findRequiredViewAsType(source, R.id.ext_speed, "field 'extSpeed'", ExtRadioGroup.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delayLayout, "field 'delayLayout'", RelativeLayout.class);
    // Last lookup; if a required id above is missing, the exception leaves the fragment with only
    // the earlier fields set.
    target.delayImg = Utils.findRequiredViewAsType(source, R.id.delay_img, "field 'delayImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared before the fields; a repeated unbind sees null
    // and throws.
    RecorderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the fragment, so code reading them after unbind gets null.
    target.btnBack = null;
    target.btnSure = null;
    target.menuBtn = null;
    target.btnSwitchCamera = null;
    target.btnFlashModeCtrl = null;
    target.btnFaceu = null;
    target.btnBeauty = null;
    target.btnMusic = null;
    target.btnFilter = null;
    target.mMenuLayout = null;
    target.recorderCancelLayout = null;
    target.btnRecorderCancel = null;
    target.sbar = null;
    target.mBtnLayout = null;
    target.btnRecorderDelay = null;
    target.mRecorderLayout = null;
    target.btnRecorder = null;
    target.tempView = null;
    target.extSpeed = null;
    target.delayLayout = null;
    target.delayImg = null;

    // Removes each listener before dropping the view, since each anonymous listener captures the
    // fragment.
    viewBtnback.setOnClickListener(null);
    viewBtnback = null;
    viewBtnsure.setOnClickListener(null);
    viewBtnsure = null;
    viewMenubtn.setOnClickListener(null);
    viewMenubtn = null;
    viewBtnswitchcamera.setOnClickListener(null);
    viewBtnswitchcamera = null;
    viewBtnflashmodectrl.setOnClickListener(null);
    viewBtnflashmodectrl = null;
    viewBtnbeauty.setOnClickListener(null);
    viewBtnbeauty = null;
    viewBtnfilter.setOnClickListener(null);
    viewBtnfilter = null;
    viewBtnmusic.setOnClickListener(null);
    viewBtnmusic = null;
    viewBtnfaceu.setOnClickListener(null);
    viewBtnfaceu = null;
    viewBtnrecorderdelay.setOnClickListener(null);
    viewBtnrecorderdelay = null;
    viewBtnrecordercancel.setOnClickListener(null);
    viewBtnrecordercancel = null;
  }
}
