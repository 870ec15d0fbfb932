/*
 * Subclass of the library WheelView that adds no behaviour, so layouts can name it under this
 * package; both constructors forward to the parent.
 */
package com.ixlevel.baseui.widget.pickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮控件：即 com.library.widget 里的同名控件（布局 pop_gender_picker 用本类名）
 */
public class WheelView extends com.library.widget.view.pickerview.widget.wheel.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
