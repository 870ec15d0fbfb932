/*
 * Binds the recording screen's views to fields of MixRecordActivity and wires five clickable views
 * to its handler methods through debounced listeners. Every lookup uses the required variants, so
 * construction fails with an exception naming the field or method if an id is missing from the
 * layout or its view has an unexpected type. The five clicked views are kept in this object's own
 * fields, so unbind can detach their listeners after it nulls the thirteen activity fields. A
 * second unbind throws.
 */
package com.talralio.demo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlevel.dy.R;
import com.talralio.ui.ExtBtnRecord;
import com.talralio.ui.ExtProgressBar;
import com.rd.lib.ui.ExtButton;
import com.rd.lib.ui.ExtTextView;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateImageView;
import com.rd.vecore.VirtualVideoView;

/**
 * Binds the views and click handlers of MixRecordActivity. Ids come from two R classes:
 * com.ixlevel.dy.R and com.talralio.R. Each id must exist in the layout the activity uses.
 */
public class MixRecordActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. A null value means the bindings are already
     * cleared.
     */
    private MixRecordActivity target;
    /**
     * These are kept as plain View because the back button has no activity field and the other
     * views are nulled on the activity before their listeners are removed.
     */
    private View btnRecorderCancelView;
    private View playStateView;
    private View btnRecorderSpeedView;
    private View btnNextView;
    private View btnBackView;

    @UiThread
    public MixRecordActivity_ViewBinding(MixRecordActivity target) {
        // This uses the decor view as the root, so setContentView must have run first or every
        // required lookup throws IllegalStateException.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MixRecordActivity_ViewBinding(final MixRecordActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears only in the error message when the view is missing or
        // mistyped.
        view = Utils.findRequiredView(source, R.id.btnRecorderCancel, "field 'mRecorderCancel' and method 'onViewClicked'");
        target.mRecorderCancel = Utils.castView(view, R.id.btnRecorderCancel, "field 'mRecorderCancel'", ExtTextView.class);
        this.btnRecorderCancelView = view;
        // Repeated taps are debounced. The anonymous listener captures target, which keeps the
        // activity reachable through the view until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_state, "field 'mPlayState' and method 'onPlayStateClicked'");
        target.mPlayState = Utils.castView(view, R.id.play_state, "field 'mPlayState'", ImageView.class);
        this.playStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onPlayStateClicked();
            }
        });
        // The id name differs from the field and handler names, so the layout must still declare
        // btnRecorderSpeed_rename exactly.
        view = Utils.findRequiredView(source, R.id.btnRecorderSpeed_rename, "field 'mRecorderSpeed' and method 'onRecorderSpeed'");
        target.mRecorderSpeed = Utils.castView(view, R.id.btnRecorderSpeed_rename, "field 'mRecorderSpeed'", ExtTextView.class);
        this.btnRecorderSpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onRecorderSpeed();
            }
        });
        // This and the other findRequiredViewAsType lookups attach no listener, so unbind only
        // nulls their fields on the activity.
        target.mSwitchCamera = Utils.findRequiredViewAsType(source, R.id.btnSwitchCamera, "field 'mSwitchCamera'", RotateImageView.class);
        target.mPlayerSeekBar = Utils.findRequiredViewAsType(source, R.id.playerSeekBar, "field 'mPlayerSeekBar'", SeekBar.class);
        target.mPreviewMenuFrame = Utils.findRequiredViewAsType(source, R.id.previewMenuFrame, "field 'mPreviewMenuFrame'", FrameLayout.class);
        // Unlike the ids around it, this one is taken from com.talralio.R, so the layout resource
        // must belong to that package.
        target.mixMenuLayout = Utils.findRequiredViewAsType(source, com.talralio.R.id.mix_menu_layout, "field 'mixMenuLayout'", LinearLayout.class);
        target.sbar = Utils.findRequiredViewAsType(source, R.id.sbar_recorder, "field 'sbar'", ExtProgressBar.class);
        // The record button is bound by the id "start", and the player by the id "palyer". Both
        // are in com.talralio.R, and these exact names must stay in the layout.
        target.btnRecorder = Utils.findRequiredViewAsType(source, com.talralio.R.id.start, "field 'btnRecorder'", ExtBtnRecord.class);
        target.mPreviewFrame = Utils.findRequiredViewAsType(source, com.talralio.R.id.previewFrame, "field 'mPreviewFrame'", PreviewFrameLayout.class);
        // btnNext is taken from com.ixlevel.dy.R here, while btnBack below uses com.talralio.R.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'mBtnNext' and method 'onMBtnNextClicked'");
        target.mBtnNext = Utils.castView(view, R.id.btnNext, "field 'mBtnNext'", ExtButton.class);
        this.btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMBtnNextClicked();
            }
        });
        target.player = Utils.findRequiredViewAsType(source, com.talralio.R.id.palyer, "field 'player'", VirtualVideoView.class);
        target.playerParent = Utils.findRequiredViewAsType(source, com.talralio.R.id.playerParent, "field 'playerParent'", FrameLayout.class);
        // The back button is found only to attach onMBtnBackClicked and is never stored on the
        // activity. This is why only the field btnBackView is cleared for it in unbind().
        view = Utils.findRequiredView(source, com.talralio.R.id.btnBack, "method 'onMBtnBackClicked'");
        this.btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMBtnBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MixRecordActivity target = this.target;
        if (target != null) {
            // This is cleared before anything else, so a repeated call reaches the exception
            // instead of dereferencing the view fields that were already nulled.
            this.target = null;
            target.mRecorderCancel = null;
            target.mPlayState = null;
            target.mRecorderSpeed = null;
            target.mSwitchCamera = null;
            target.mPlayerSeekBar = null;
            target.mPreviewMenuFrame = null;
            target.mixMenuLayout = null;
            target.sbar = null;
            target.btnRecorder = null;
            target.mPreviewFrame = null;
            target.mBtnNext = null;
            target.player = null;
            target.playerParent = null;
            // Detaching each listener releases the activity that the anonymous listener captured.
            this.btnRecorderCancelView.setOnClickListener(null);
            this.btnRecorderCancelView = null;
            this.playStateView.setOnClickListener(null);
            this.playStateView = null;
            this.btnRecorderSpeedView.setOnClickListener(null);
            this.btnRecorderSpeedView = null;
            this.btnNextView.setOnClickListener(null);
            this.btnNextView = null;
            this.btnBackView.setOnClickListener(null);
            this.btnBackView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
