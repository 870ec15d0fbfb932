package com.ixlevel.baseui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：子类给出布局和查找控件，大小和位置在显示时设置到窗口
 */
public abstract class BaseDialog extends DialogFragment {

    private int width;
    private int height;
    private boolean customSize;
    private int gravity = -1;

    protected abstract int getLayout();

    protected abstract void findViews(View rootView);

    protected void initData() {}

    protected void setListener() {}

    /** 窗口宽高，可用 MATCH_PARENT / WRAP_CONTENT **/
    protected void setWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
        this.customSize = true;
    }

    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View rootView = inflater.inflate(getLayout(), container, false);
        findViews(rootView);
        initData();
        setListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            if (customSize) {
                window.setLayout(width, height);
            }
            if (gravity != -1) {
                window.setGravity(gravity);
            }
        }
    }
}
