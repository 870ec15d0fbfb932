/*
 * One draggable subtitle row that inflates a layout and shows the TextInfo text. On a vertical
 * drag it moves itself with setY and converts its centre back into a start time. It uses the same
 * scale as TextContainer: 50 px by 4 marks per second, with a 64 px offset. A touch that ends with
 * no move events is treated as a click.
 */
package com.rd.xunfei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rd.veuisdk.R;

public class TextItemView extends FrameLayout {
    private static final String TAG = "TextItemView";

    private static final int SCALE_PER_SECOND = 4;

    private static final float SECOND_SCALE = 50.f;

    private static final float PADDING = 64f;
    /**
     * 是否移动了
     */
    private boolean moved;
    /**
     * 用于计算的临时存储移动y坐标
     */
    float moveY = 0, dY = 0;

    private TextView tvText;

    private TextInfo textInfo;

    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_zimu_text_item, this);
        tvText = (TextView) root.findViewById(R.id.tv_text);
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        tvText.setText(textInfo.getText());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Intercept and handle the touch event in this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // event.getY() is relative to this view, which follows the finger, so the
                // difference from the down point dY is the step since the last move.
                moveY = (event.getY() - dY);
                float newY = getY() + moveY;
                // Clamps so the centre never rises above PADDING, which maps to start time 0.
                if (newY <= PADDING - getHeight() / 2f) {
                    newY = PADDING - getHeight() / 2f;
                }
                setY(newY);
                //时间线位置需要重新设置
                update(newY);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                moved = false;
                break;
        }
        return true;
    }

    private void update(float y) {
        float duration = textInfo.getDuration();
        //当前时间轴位置
        float  newStartTime = (1.0f * (y+getHeight()/2f-PADDING)/ SECOND_SCALE) / SCALE_PER_SECOND;
        textInfo.setStartTime(newStartTime);
        textInfo.setEndTime(duration + newStartTime);
    }

    public void update(String text){
        textInfo.setText(text);
        tvText.setText(text);
    }

    public String getText() {
        return textInfo.getText();
    }
}
