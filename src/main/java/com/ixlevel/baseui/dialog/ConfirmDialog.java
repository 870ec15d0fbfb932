/*
 * Alert-style DialogFragment set up by its Builder, which writes straight into a new instance's
 * fields. Those fields are not in the arguments bundle, so onSaveInstanceState stores the texts
 * and gravity, and onCreate reads them back after recreation. A listener cannot be saved, so
 * onCreate falls back to a parent fragment or activity that implements OnClickListener.
 * onCreateDialog adds a button only for non-null texts, and onStart aligns the message once the
 * dialog exists.
 */
package com.ixlevel.baseui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

/**
 * 确认对话框：取消按钮关闭对话框，确定按钮交给 OnClickListener
 */
public class ConfirmDialog extends DialogFragment {

    private String title;
    private String content;
    private String positive;
    private String negative;
    /**
     * -1 leaves the message's default alignment.
     */
    private int gravity = -1;
    private OnClickListener clickListener;

    public interface OnClickListener {
        void onClick(ConfirmDialog dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            positive = savedInstanceState.getString("positive");
            negative = savedInstanceState.getString("negative");
            gravity = savedInstanceState.getInt("gravity", -1);
        }
        // A listener set through the Builder wins; the parent fragment is checked before the
        // activity.
        if (clickListener == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof OnClickListener) {
                clickListener = (OnClickListener) parent;
            } else if (getActivity() instanceof OnClickListener) {
                clickListener = (OnClickListener) getActivity();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("positive", positive);
        outState.putString("negative", negative);
        outState.putInt("gravity", gravity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content);
        if (negative != null) {
            // Negative dismisses; positive only notifies and relies on AlertDialog closing after a
            // button click.
            builder.setNegativeButton(negative, (dialog, which) -> dismiss());
        }
        if (positive != null) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // android.R.id.message is the AlertDialog's message view; it can be found here because the
        // dialog has been created by now.
        TextView message = getDialog() == null ? null : getDialog().findViewById(android.R.id.message);
        if (message != null && gravity != -1) {
            message.setGravity(gravity);
        }
    }

    public void show(FragmentManager manager) {
        // Uses the class name as the fragment tag.
        show(manager, ConfirmDialog.class.getName());
    }

    public static class Builder {
        /**
         * Each Builder fills one instance; build returns that instance, and later setter calls
         * still change it.
         */
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setPositive(String positive) {
            dialog.positive = positive;
            return this;
        }

        public Builder setNegative(String negative) {
            dialog.negative = negative;
            return this;
        }

        /** 内容文字的对齐方式 **/
        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            dialog.clickListener = clickListener;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }
}
