/*
 * RadioButton whose text turns white when checked and gray otherwise. The XML-inflated form also
 * drops the default check mark drawable.
 */
package com.talralio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 特效页的分类按钮（滤镜特效/时间特效），选中为白色，否则为灰色
 */
public class EffectRadioButton extends RadioButton {

    public EffectRadioButton(Context context) {
        super(context);
    }

    public EffectRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor removes the button drawable; one built in code keeps the default.
        setButtonDrawable(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTextColor(checked ? Color.WHITE : Color.GRAY);
    }
}
