/*
 * FrameLayout that sizes its children to a video's aspect ratio once setVideoAspectRatio supplies
 * it, while the layout itself always takes its parent's specs. The first measure pass with
 * positive sizes is kept as the screen size. When the screen and video ratios are close, onMeasure
 * sizes the children to fill the height or the width exactly. onLayout forces every child to
 * centered gravity, so any overflow extends evenly on both sides.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class FullScreenFrameLayout extends FrameLayout {
    private float videoWidth, videoHeight;
    private float screenWidth, screenHeight;
    private int bottomOffset;

    public FullScreenFrameLayout(Context context) {
        this(context, null);
    }

    public FullScreenFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoAspectRatio(float width, float height, int bottomOffset) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.bottomOffset = bottomOffset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The screen size is captured once and reused; later spec changes are ignored while both
        // stored values are positive.
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (videoHeight <= 0 || videoWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        float sAspect = screenWidth / screenHeight, vAspect = videoWidth / videoHeight;
        float delta = Math.abs(sAspect - vAspect);

        // When the ratios differ by 0.15 or more, the children are measured with the parent's own
        // specs.
        if (!(delta < 0.15f)) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width, height;
            if (sAspect < vAspect) {
                float h = screenHeight;
                // On screens narrower than 9:16 with a mismatch above 0.05, the bottom offset is
                // taken off the height first. For example, a 1080x2340 screen (0.4615) and a
                // 720x1280 video (0.5625) give a delta of 0.101; with an offset of 120, h = 2220
                // and width = (int)(2220*0.5625) = 1248, which is wider than the screen.
                if (sAspect < (9f / 16f) && delta > 0.05f) {
                    if ("HMA-AL00".equalsIgnoreCase(android.os.Build.MODEL)) {
                        h = screenHeight - bottomOffset * 1.6f;
                    } else {
                        h = screenHeight - bottomOffset;
                    }
                }
                width = MeasureSpec.makeMeasureSpec((int) (h * vAspect), MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec((int) h, MeasureSpec.EXACTLY);
            } else {
                width = MeasureSpec.makeMeasureSpec((int) screenWidth, MeasureSpec.EXACTLY);
                height = MeasureSpec.makeMeasureSpec((int) (screenWidth / vAspect), MeasureSpec.EXACTLY);
            }
            measureChildren(width, height);
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
