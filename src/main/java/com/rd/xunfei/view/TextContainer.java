/*
 * Lays out subtitle rows on a vertical timeline. setTextInfoMap builds one TextItemView per
 * TextInfo in list order, and onMeasure sizes the height from the duration. onLayout centres child
 * i on the start time of textInfos.get(i), so child index and list index must stay matched. The
 * scale is 4 marks per second times 50 px, plus a 64 px top offset; it matches VerticalProgressBar
 * and TextItemView so rows line up with the ruler. Taps on a row's edit icon go to the OnTextClick
 * listener.
 */
package com.rd.xunfei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rd.veuisdk.R;

import java.util.ArrayList;
import java.util.List;

public class TextContainer extends ViewGroup {
    private static final String TAG = "TextContainer";

    private List<TextInfo> textInfos;

    private float timeLineDuration = 5;

    private static final int SCALE_PER_SECOND = 4;

    private static final float SECOND_SCALE = 50.f;

    private static final float PADDING = 64f;

    public TextContainer(Context context) {
        this(context, null);
    }

    public TextContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textInfos = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, and each row holds the same TextInfo objects, so dragging a
     * row updates the entries seen through getTextInfos. The listener field is read at click time,
     * so setOnTextClick can come before or after this call.
     */
    public void setTextInfoMap(float timeLineDuration, List<TextInfo> textInfos) {
        this.timeLineDuration = timeLineDuration;
        this.textInfos = textInfos;
        removeAllViews();
        for (final TextInfo textInfo : textInfos) {
            final TextItemView infoView = new TextItemView(getContext());
            final LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            infoView.setTextInfo(textInfo);
            infoView.findViewById(R.id.iv_edit).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTextClick != null) {
                        onTextClick.onTextClick(infoView, infoView.getTextInfo());
                    }
                }
            });

            addView(infoView, layoutParams);
        }
        requestLayout();
    }

    public void setOnTextClick(OnTextClick onTextClick) {
        this.onTextClick = onTextClick;
    }

    private OnTextClick onTextClick;

    /**
     * Converts seconds to pixels: 5 s gives 5 * 50 * 4 = 1000 px, and onMeasure adds PADDING for a
     * height of 1064.
     */
    private float getMeterHeight() {
        return timeLineDuration * SECOND_SCALE * SCALE_PER_SECOND;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (getMeterHeight() + PADDING));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final TextItemView textItemView = (TextItemView) getChildAt(i);
            if (textItemView != null) {
                // vertical center of the child sits on its start time
                int top = (int) (SCALE_PER_SECOND * SECOND_SCALE * textInfos.get(i).getStartTime() + PADDING);
                int height = textItemView.getMeasuredHeight();
                int width = textItemView.getMeasuredWidth();
                textItemView.layout(0, top - height / 2, width, top - height / 2 + height);
            }
        }
    }

    public List<TextInfo> getTextInfos() {
        return textInfos;
    }

    public interface OnTextClick {
        void onTextClick(TextItemView view, TextInfo textInfo);
    }
}
