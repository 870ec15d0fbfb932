/*
 * Wires the release screen's views into a ReleaseFragment and routes their taps to its handler
 * methods, using ButterKnife's lookup helpers. The constructor finds each required view under the
 * given root, casts it to the field's type and assigns it to the fragment. It then installs a
 * listener that forwards to the matching fragment method. Nine views are clickable and one check
 * box reports its checked state. The binder keeps its own reference to each of these ten, so
 * unbind can detach the listeners after nulling the fragment's fields; a second unbind throws.
 */
package com.talralio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talralio.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.lib.ui.ExtButton;

public class ReleaseFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound, set by the constructor and cleared by unbind, which treats a null here
   * as proof that it already ran.
   */
  private ReleaseFragment target;

  /**
   * This and the following View fields each hold a view that got a listener, so unbind can remove
   * that listener even after the fragment's own field for it is null.
   */
  private View ivReleaseBackView;

  private View tvTopicCompleteView;

  private View ivCdCoverView;

  private View btnReleaseTrimMusicView;

  private View btnReleaseVoiceView;

  private View btnReleaseEffectView;

  private View btnReleaseFilterView;

  private View btnReleaseView;

  private View btnSaveDraftView;

  private View cbSaveToGalleryView;

  /**
   * Must run on the UI thread. Every lookup is required: if the layout under source lacks an id or
   * holds a view of another class, Utils throws with the quoted field or method description, so
   * the layout and the fragment's fields must stay in step.
   */
  @UiThread
  public ReleaseFragment_ViewBinding(final ReleaseFragment target, View source) {
    this.target = target;

    View view;
    target.mRlTitleView = Utils.findRequiredViewAsType(source, R.id.rl_reverse_title_view, "field 'mRlTitleView'", RelativeLayout.class);
    // Clickable views are fetched as plain View first, so one reference can be cast into the
    // fragment field and also kept in the binder for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_release_back, "field 'mIvReleaseBack' and method 'onBack'");
    target.mIvReleaseBack = Utils.castView(view, R.id.iv_release_back, "field 'mIvReleaseBack'", ImageView.class);
    ivReleaseBackView = view;
    // DebouncingOnClickListener drops further debounced clicks until the main thread handles a
    // posted reset, so a fast double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    target.mTvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mTvMusicName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_topic_complete, "field 'mTvTopicComplete' and method 'onTopicComplete'");
    target.mTvTopicComplete = Utils.castView(view, R.id.tv_topic_complete, "field 'mTvTopicComplete'", TextView.class);
    tvTopicCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopicComplete();
      }
    });
    target.mIvMusicNode = Utils.findRequiredViewAsType(source, R.id.iv_music_node, "field 'mIvMusicNode'", LottieAnimationView.class);
    target.mLlRightMenu = Utils.findRequiredViewAsType(source, R.id.ll_right_menu, "field 'mLlRightMenu'", LinearLayout.class);
    // The CD cover image doubles as the control for changing the music: tapping it calls
    // onMusicChange.
    view = Utils.findRequiredView(source, R.id.iv_cd_cover, "field 'mIvCdCover' and method 'onMusicChange'");
    target.mIvCdCover = Utils.castView(view, R.id.iv_cd_cover, "field 'mIvCdCover'", SimpleDraweeView.class);
    ivCdCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMusicChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_release_trim_music, "field 'mBtnReleaseTrimMusic' and method 'onTrimMusicClick'");
    target.mBtnReleaseTrimMusic = Utils.castView(view, R.id.btn_release_trim_music, "field 'mBtnReleaseTrimMusic'", ExtButton.class);
    btnReleaseTrimMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrimMusicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_release_voice, "field 'mBtnReleaseVoice' and method 'onVoiceClick'");
    target.mBtnReleaseVoice = Utils.castView(view, R.id.btn_release_voice, "field 'mBtnReleaseVoice'", ExtButton.class);
    btnReleaseVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_release_effect, "field 'mBtnReleaseEffect' and method 'onEffectClick'");
    target.mBtnReleaseEffect = Utils.castView(view, R.id.btn_release_effect, "field 'mBtnReleaseEffect'", ExtButton.class);
    btnReleaseEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEffectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_release_filter, "field 'mBtnReleaseFilter' and method 'onFilterClick'");
    target.mBtnReleaseFilter = Utils.castView(view, R.id.btn_release_filter, "field 'mBtnReleaseFilter'", ExtButton.class);
    btnReleaseFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_release, "field 'mBtnRelease' and method 'onReleaseClick'");
    target.mBtnRelease = Utils.castView(view, R.id.btn_release, "field 'mBtnRelease'", ExtButton.class);
    btnReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReleaseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_draft, "field 'mBtnSaveDraft' and method 'onSaveDraftClick'");
    target.mBtnSaveDraft = Utils.castView(view, R.id.btn_save_draft, "field 'mBtnSaveDraft'", ExtButton.class);
    btnSaveDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveDraftClick();
      }
    });
    // The check box is stored as a CheckBox but listened to as a CompoundButton. Only the new
    // state is passed on, so ticking it calls onSaveToGalleryChanged(true), and a setChecked call
    // that changes the state fires it too.
    view = Utils.findRequiredView(source, R.id.cb_save_to_gallery, "field 'mBtnSaveToGallery' and method 'onSaveToGalleryChanged'");
    target.mBtnSaveToGallery = Utils.castView(view, R.id.cb_save_to_gallery, "field 'mBtnSaveToGallery'", CheckBox.class);
    cbSaveToGalleryView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSaveToGalleryChanged(p1);
      }
    });
    // No listener here, so unbind only nulls this fragment field.
    target.mLlPublishView = Utils.findRequiredViewAsType(source, R.id.ll_publish_view, "field 'mLlPublishView'", LinearLayout.class);
  }

  /**
   * Reverses the constructor in two passes: first the fragment's view fields are nulled, then
   * listeners are removed through the binder's own references.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReleaseFragment target = this.target;
    // A repeated unbind fails fast here instead of dereferencing the view fields nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitleView = null;
    target.mIvReleaseBack = null;
    target.mTvMusicName = null;
    target.mTvTopicComplete = null;
    target.mIvMusicNode = null;
    target.mLlRightMenu = null;
    target.mIvCdCover = null;
    target.mBtnReleaseTrimMusic = null;
    target.mBtnReleaseVoice = null;
    target.mBtnReleaseEffect = null;
    target.mBtnReleaseFilter = null;
    target.mBtnRelease = null;
    target.mBtnSaveDraft = null;
    target.mBtnSaveToGallery = null;
    target.mLlPublishView = null;

    // Removing the listeners drops the anonymous classes that capture target. The check box's
    // checked-change listener is cleared the same way at the end.
    ivReleaseBackView.setOnClickListener(null);
    ivReleaseBackView = null;
    tvTopicCompleteView.setOnClickListener(null);
    tvTopicCompleteView = null;
    ivCdCoverView.setOnClickListener(null);
    ivCdCoverView = null;
    btnReleaseTrimMusicView.setOnClickListener(null);
    btnReleaseTrimMusicView = null;
    btnReleaseVoiceView.setOnClickListener(null);
    btnReleaseVoiceView = null;
    btnReleaseEffectView.setOnClickListener(null);
    btnReleaseEffectView = null;
    btnReleaseFilterView.setOnClickListener(null);
    btnReleaseFilterView = null;
    btnReleaseView.setOnClickListener(null);
    btnReleaseView = null;
    btnSaveDraftView.setOnClickListener(null);
    btnSaveDraftView = null;
    ((CompoundButton) cbSaveToGalleryView).setOnCheckedChangeListener(null);
    cbSaveToGalleryView = null;
  }
}
