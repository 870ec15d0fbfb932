/*
 * Dialog with a looping frame animation and a message line. show writes the message and starts the
 * animation, and onStop stops it. setMessage posts the text change through a Handler, so the view
 * is updated on the thread that built the dialog.
 */
package com.dalmeren.func.statusbar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.func.R;

/**
 * 加载进度提示框
 */
public class LoadingDialog extends Dialog {

    TextView messageText;
    private TextView progressText;

    private String message;
    private int imageRes;

    private AnimationDrawable animation;
    private ImageView animImage;

    /**
     * Bound to the looper of the constructing thread, which is where each posted SetMessageTask
     * runs.
     */
    private Handler handler = new Handler();

    public LoadingDialog(Context context) {
        this(context, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        animImage = findViewById(R.id.animImage);
        messageText = findViewById(R.id.messageText);
        progressText = findViewById(R.id.progressText);
    }

    @Override
    protected void onStop() {
        super.onStop();
        animation.stop();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views exist before they are filled in
        // below.
        super.show();
        messageText.setText(message == null ? "" : message);
        animImage.setImageResource(imageRes);
        animation = (AnimationDrawable) animImage.getDrawable();
        animation.start();
    }

    public LoadingDialog(Context context, String message) {
        this(context, R.style.dialog);

        this.message = message;
        this.imageRes = R.drawable.loading;
    }

    public void setMessage(String message) {
        // The message is also stored, so the next show applies the latest one again.
        this.message = message;
        this.handler.post(new SetMessageTask(this, message));
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

}
