/*
 * A DialogFragment base that builds its content from a subclass layout and can size the dialog
 * window itself. onCreateView asks setLayout whether to use custom sizing and, if so, applies
 * width and height to the window. It then calls initView, setListener and initData in that order
 * on the new view.
 */
package com.ixlevel.clip.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Same values as ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT, for subclasses to
     * assign to width and height.
     */
    protected final int MATCH_PARENT = -1;
    protected final int WRAP_CONTENT = -2;
    protected int width;
    protected int height;

    /**
     * 是否使用自定义大小
     * @return  true 使用
     */
    protected abstract boolean setLayout();
    /**
     * 创建布局
     * @return  布局id
     */
    protected abstract int generateLayout();

    protected void setListener() {}

    protected void initView(View view) {}

    protected void initData() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        Window dialogWindow = getDialog().getWindow();
        View mView;
        // setLayout runs before width and height are read, so subclasses assign them inside it.
        // Without a window, this falls back to plain inflation.
        if (setLayout() && dialogWindow != null) {
            ViewGroup contentView = dialogWindow.findViewById(android.R.id.content);
            // Inflating against the content view applies the root layout's parameters without
            // attaching the view, since the fragment adds the returned view itself.
            mView = inflater.inflate(generateLayout(), contentView, false);
            //设置window背景
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = width;
            params.height = height;
            params.alpha = 0.95f;
            dialogWindow.setAttributes(params);
        } else {
            // With no parent, the root layout's own layout parameters are dropped.
            mView = inflater.inflate(generateLayout(), null);
        }
        initView(mView);
        setListener();
        initData();
        return mView;
    }

    protected void setGravity(int gravity) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }
}
