/*
 * Binds the fragment's views and handlers. The constructor finds the confirm image, the two seek
 * bars and the bottom menu in the source view, stores them on the target, and attaches a debounced
 * click listener that calls onSure and a touch listener that forwards to onTouch. unbind reverses
 * this once, clearing the target's fields and both listeners.
 */
package com.talralio.demo.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;

public class MixVoiceFragment_ViewBinding implements Unbinder {
  private MixVoiceFragment target;

  private View voiceSureView;

  private View bottomMenuView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MixVoiceFragment_ViewBinding(final MixVoiceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_voice_sure, "field 'mIvVoiceSure' and method 'onSure'");
    target.mIvVoiceSure = Utils.castView(view, R.id.iv_voice_sure, "field 'mIvVoiceSure'", ImageView.class);
    voiceSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSure();
      }
    });
    target.mSbVoiceOriginal = Utils.findRequiredViewAsType(source, R.id.sb_voice_original, "field 'mSbVoiceOriginal'", SeekBar.class);
    target.mSbVoiceMusic = Utils.findRequiredViewAsType(source, R.id.sb_voice_music, "field 'mSbVoiceMusic'", SeekBar.class);
    // The bottom menu gets no field on the target, so the view is held here only so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.ll_voice_bottom_menu, "method 'onTouch'");
    bottomMenuView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The return value comes straight from target.onTouch(), so that method decides whether
        // the touch is consumed.
        return target.onTouch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixVoiceFragment target = this.target;
    // A second unbind call throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvVoiceSure = null;
    target.mSbVoiceOriginal = null;
    target.mSbVoiceMusic = null;

    voiceSureView.setOnClickListener(null);
    voiceSureView = null;
    bottomMenuView.setOnTouchListener(null);
    bottomMenuView = null;
  }
}
