/*
 * Bottom dialog for writing a comment or a reply. The target is a CommentItem that must be set
 * with setCommentInfo before the dialog is shown. On open, the dialog focuses the input and raises
 * the keyboard. Sending is allowed only for a logged-in user with a bound phone and non-empty
 * text. The dialog then dismisses itself and passes the reply-to user id, the parent id and the
 * trimmed text to the callback.
 */
package com.ixlevel.clip.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlevel.baseui.data.CommentItem;
import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.clip.R;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.InputMethodUtils;
import com.ixlevel.core.utils.LoginNavigator;

public class CommentDialog extends BaseDialog implements View.OnClickListener {
    private EditText etInput;
    private ImageView ivSend;
    private OnInputCallback callback;
    private CommentItem commentItem;

    public interface OnInputCallback {
        void onInputCallback(String replyUserId, String parentId, String content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View rootView) {
        etInput = (EditText) rootView.findViewById(R.id.et_input);
        ivSend = (ImageView) rootView.findViewById(R.id.iv_send);
        // The post defers showing the keyboard until the view is attached and laid out. Calling it
        // directly may fire before the window exists.
        etInput.requestFocus();

        // Reads commentItem, so setCommentInfo must come before showing the dialog. A blank item
        // has no user name, so the layout's default hint stays.
        if (!TextUtils.isEmpty(commentItem.getUserName())) {
            etInput.setHint(String.format("回复%s:", commentItem.getUserName()));
        }
        etInput.post(() -> InputMethodUtils.show(getActivity(), etInput));
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void setListener() {
        ivSend.setOnClickListener(this);
    }


    public void setCommentInfo(CommentItem commentItem) {
        this.commentItem = commentItem;
    }

    @Override
    public void onClick(View v) {
        // Anonymous users are sent to login, and the dialog stays open.
        if (UserManager.getInstance().isAnonymous()) {
            LoginNavigator.getInstance().go2Login(getActivity());
            return;
        }
        if (!UserManager.getInstance().isBindPhone()) {
            // Users without a bound phone get a confirmation dialog, hosted in this dialog's child
            // fragment manager. Its positive button closes it and opens one-key phone binding.
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                    .setContent("发表评论需要实名认证，请先绑定手机号")
                    .setTitle("温馨提示")
                    .setGravity(Gravity.CENTER)
                    .setNegative("取消")
                    .setPositive("去绑定")
                    .setClickListener(dialog -> {
                        dialog.dismiss();
                        LoginNavigator.getInstance().go2OneKeyBind(getActivity());
                    });
            builder.build()
                    .show(getChildFragmentManager());
            return;
        }

        // Checks the raw text length. Whitespace-only input passes this check and reaches the
        // callback as an empty string after trim.
        if (etInput.getText().length() <= 0) return;
        // With no callback set, a tap does nothing and the dialog stays open. When a callback
        // exists, the dialog is dismissed before the callback runs.
        if (callback != null) {
            dismiss();
            callback.onInputCallback(commentItem.getUserId(), commentItem.getId(),
                    etInput.getText().toString().trim());
        }
    }

    public void setCallback(OnInputCallback callback) {
        this.callback = callback;
    }
}
