/*
 * Binds MixVoiceFragment's views. It finds the confirm icon and both seek bars in the source view
 * by id and stores them in the fragment's fields. It then wires a click on the icon to onSure and
 * a touch on the bottom menu to onTouch. The two held views let unbind remove those listeners
 * later. unbind works only once and throws IllegalStateException on a second call.
 */
package com.beldarex.loveeditor.ui.workshop;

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

import com.beldarex.loveeditor.R;

public class MixVoiceFragment_ViewBinding implements Unbinder {
  private MixVoiceFragment target;

  private View view2131755815;

  private View view2131755812;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MixVoiceFragment_ViewBinding(final MixVoiceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.iv_voice_sure, "field 'mIvVoiceSure' and method 'onSure'");
    target.mIvVoiceSure = Utils.castView(view, R.id.iv_voice_sure, "field 'mIvVoiceSure'", ImageView.class);
    view2131755815 = view;
    // Debounced, so taps that arrive before the debounce resets are dropped rather than calling
    // onSure again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSure();
      }
    });
    target.mSbVoiceOriginal = Utils.findRequiredViewAsType(source, R.id.sb_voice_original, "field 'mSbVoiceOriginal'", SeekBar.class);
    target.mSbVoiceMusic = Utils.findRequiredViewAsType(source, R.id.sb_voice_music, "field 'mSbVoiceMusic'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ll_voice_bottom_menu, "method 'onTouch'");
    view2131755812 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeat call hits the check above.
    this.target = null;

    target.mIvVoiceSure = null;
    target.mSbVoiceOriginal = null;
    target.mSbVoiceMusic = null;

    view2131755815.setOnClickListener(null);
    view2131755815 = null;
    view2131755812.setOnTouchListener(null);
    view2131755812 = null;
  }
}
