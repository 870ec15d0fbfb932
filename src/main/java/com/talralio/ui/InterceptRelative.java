/*
 * Consumes touches that reach the layout itself and calls the cancel callback when a finger lifts
 * there.
 */
package com.talralio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 弹出的菜单层：拦下落在空白处的触摸（不传给下面的预览），并可通知取消
 */
public class InterceptRelative extends RelativeLayout {

    public interface ICancel {
        void onCancel();
    }

    private ICancel mCancel;

    public InterceptRelative(Context context) {
        super(context);
    }

    public InterceptRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setICancel(ICancel cancel) {
        mCancel = cancel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mCancel != null) {
            mCancel.onCancel();
        }
        // Returning true for every action keeps the whole gesture here, so nothing beneath
        // receives it.
        return true;
    }
}
