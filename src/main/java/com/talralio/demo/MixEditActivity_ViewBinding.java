/*
 * Looks up the views of MixEditActivity by resource id, stores them in the activity's fields and
 * attaches debounced click listeners that call back into the activity. The constructor does every
 * lookup at once and throws if any required view is absent or has the wrong type. unbind later
 * clears both the activity's fields and the listeners, and it may run only once. All ids come from
 * com.ixlevel.dy.R except btnBack, which comes from com.talralio.R.
 */
package com.talralio.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateImageView;
import com.rd.vecore.VirtualVideoView;

public class MixEditActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value is how a second unbind call is
     * detected.
     */
    private MixEditActivity target;
    /**
     * These raw views are kept so unbind can remove their click listeners after the activity's
     * typed fields have been nulled.
     */
    private View playStateView;
    private View btnBackView;
    private View btnNextView;
    private View previewFrameView;

    @UiThread
    public MixEditActivity_ViewBinding(MixEditActivity target) {
        // The search starts at the window's decor view, so the activity's content view must
        // already be set or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MixEditActivity_ViewBinding(final MixEditActivity target, View source) {
        this.target = target;

        View view;
        // The quoted text only names the field in the error thrown when the view is missing or
        // mistyped.
        target.mMixMenuGroup = Utils.findRequiredViewAsType(source, R.id.rgMixGroup, "field 'mMixMenuGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.iv_play_state, "field 'mIvPlayState' and method 'onViewClicked'");
        target.mIvPlayState = Utils.castView(view, R.id.iv_play_state, "field 'mIvPlayState'", ImageView.class);
        this.playStateView = view;
        // Each anonymous listener captures target, so the view keeps the activity reachable until
        // unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // btnBack comes from the com.talralio R class, unlike the other ids, so the resource has to
        // be part of that package.
        view = Utils.findRequiredView(source, com.talralio.R.id.btnBack, "field 'mBack' and method 'onMBackClicked'");
        target.mBack = Utils.castView(view, com.talralio.R.id.btnBack, "field 'mBack'", RotateImageView.class);
        this.btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'mNext' and method 'onMNextClicked'");
        target.mNext = Utils.castView(view, R.id.btnNext, "field 'mNext'", ExtButton.class);
        this.btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMNextClicked();
            }
        });
        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.editPlayer, "field 'mPlayer'", VirtualVideoView.class);
        view = Utils.findRequiredView(source, R.id.previewVideoFrame, "field 'mPreviewFrame' and method 'onViewClicked'");
        target.mPreviewFrame = Utils.castView(view, R.id.previewVideoFrame, "field 'mPreviewFrame'", PreviewFrameLayout.class);
        this.previewFrameView = view;
        // This uses the same handler as the play state icon, and onViewClicked takes no argument,
        // so the activity cannot tell which of the two was tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MixEditActivity target = this.target;
        if (target != null) {
            // This is nulled first, so any later unbind call falls through to the exception.
            this.target = null;
            target.mMixMenuGroup = null;
            target.mIvPlayState = null;
            target.mBack = null;
            target.mNext = null;
            target.mPlayer = null;
            target.mPreviewFrame = null;
            // Removing the listeners drops the activity references that the views hold through
            // them.
            this.playStateView.setOnClickListener(null);
            this.playStateView = null;
            this.btnBackView.setOnClickListener(null);
            this.btnBackView = null;
            this.btnNextView.setOnClickListener(null);
            this.btnNextView = null;
            this.previewFrameView.setOnClickListener(null);
            this.previewFrameView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
