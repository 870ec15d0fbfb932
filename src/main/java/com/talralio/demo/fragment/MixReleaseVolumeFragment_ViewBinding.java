/*
 * Binds the volume screen's four views, taking the player and preview ids from com.talralio.R and
 * the seek bar and menu ids from the app's R. It clears those views on unbind.
 */
package com.talralio.demo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talralio.R;
import com.rd.lib.ui.PreviewFrameLayout;

public class MixReleaseVolumeFragment_ViewBinding implements Unbinder {
  private MixReleaseVolumeFragment target;

  @UiThread
  public MixReleaseVolumeFragment_ViewBinding(MixReleaseVolumeFragment target, View source) {
    this.target = target;

    target.mPlayerParent = Utils.findRequiredViewAsType(source, R.id.playerParent, "field 'mPlayerParent'", FrameLayout.class);
    target.mPreviewFrame = Utils.findRequiredViewAsType(source, R.id.previewFrame, "field 'mPreviewFrame'", PreviewFrameLayout.class);
    // The fully qualified R picks the app's ids, while the imported R serves the two ids above.
    target.mSbVoiceMusic = Utils.findRequiredViewAsType(source, com.ixlevel.dy.R.id.sb_voice_music, "field 'mSbVoiceMusic'", SeekBar.class);
    target.mLlVoiceBottomMenu = Utils.findRequiredViewAsType(source, com.ixlevel.dy.R.id.ll_voice_bottom_menu, "field 'mLlVoiceBottomMenu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixReleaseVolumeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerParent = null;
    target.mPreviewFrame = null;
    target.mSbVoiceMusic = null;
    target.mLlVoiceBottomMenu = null;
  }
}
