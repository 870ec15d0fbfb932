/*
 * Confirmation dialog that shows content text, an optional title, and either one button or a
 * cancel/submit pair, and reports the choice through PromptCallback. The text setters only store
 * values; onCreate applies them once, on the first show. Each show picks the one-button layout
 * when single text is set. Cancel dismisses the dialog itself, while submit and single leave that
 * to the callback, which receives the dialog.
 */
package com.dalmeren.func.statusbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmeren.func.R;

public class PromptDialog extends Dialog implements View.OnClickListener {

    private String submitText, cancelText, singleText, titleString;
    private TextView contentText, titleText;
    private TextView cancelButton, submitButton, singleButton;
    private View oneButtonLayout, twoButtonLayout;
    private Context context;
    private String content;
    private int contentGravity;
    private PromptCallback listener;

    public PromptDialog(Context context, String content, PromptCallback listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Setters return this for chaining. Call them before the first show, because initViews reads
     * them only during onCreate.
     */
    public PromptDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PromptDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public PromptDialog setSingleText(String singleText) {
        this.singleText = singleText;
        return this;
    }

    public PromptDialog setTitleText(String titleText) {
        this.titleString = titleText;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel reports false and closes the dialog even when there is no callback.
        if (id == R.id.cancel) {
            if (listener != null) {
                listener.onResult(this, false);
            }
            dismiss();
        } else if (id == R.id.submit) {
            if (listener != null) {
                listener.onResult(this, true);
            }
        } else if (id == R.id.single) {
            if (listener != null) {
                listener.onResult(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so onCreate has already found the layouts. Non-empty single text
        // switches to one button; otherwise the pair shows.
        if (!TextUtils.isEmpty(singleText)) {
            oneButtonLayout.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.GONE);
        } else {
            oneButtonLayout.setVisibility(View.GONE);
            twoButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        contentText = findViewById(R.id.content);
        titleText = findViewById(R.id.title);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        singleButton = findViewById(R.id.single);
        singleButton.setOnClickListener(this);

        oneButtonLayout = findViewById(R.id.onelayout);
        oneButtonLayout.setVisibility(View.GONE);
        twoButtonLayout = findViewById(R.id.twolayout);
        twoButtonLayout.setVisibility(View.VISIBLE);

        contentText.setText(content);
        if (contentGravity > 0) {
            contentText.setGravity(contentGravity);
        }

        // Null or empty button texts keep the labels from the layout.
        if (!TextUtils.isEmpty(submitText)) {
            submitButton.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (!TextUtils.isEmpty(singleText)) {
            singleButton.setText(singleText);
        }
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setText(titleString);
        }
    }

    public interface PromptCallback {

        void onResult(Dialog dialog, boolean isConfirm);
    }
}
