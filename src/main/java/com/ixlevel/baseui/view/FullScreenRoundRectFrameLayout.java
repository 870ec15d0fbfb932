/*
 * FrameLayout that sizes its children to the video's aspect ratio the same way as
 * FullScreenFrameLayout, with debug logging but without forcing child gravity, and then paints
 * rounded corners over everything. setVideoAspectRatio stores the video size and bottom offset and
 * requests layout. onMeasure keeps the first positive spec size as the screen size. For ratios
 * within 0.15 of each other, it measures the children to fill the height (minus the bottom offset
 * on tall screens) or the width. onDrawForeground masks the corners after the children have drawn.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.ixlevel.baseui.R;

public class FullScreenRoundRectFrameLayout extends FrameLayout {
    private static final String TAG = FullScreenRoundRectFrameLayout.class.getName();
    private float videoWidth, videoHeight;
    private float screenWidth, screenHeight;
    private int bottomOffset;

    public FullScreenRoundRectFrameLayout(Context context) {
        this(context, null);
    }

    public FullScreenRoundRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenRoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this a FrameLayout skips its own draw pass, and the corner mask in
        // onDrawForeground would never be painted.
        setWillNotDraw(false);
        mPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setVideoAspectRatio(float width, float height, int bottomOffset) {
        Log.d(TAG, String.format("setVideoAspectRatio: video width : %s, video height : %s, bottom offset : %s", width, height, bottomOffset));
        this.videoWidth = width;
        this.videoHeight = height;
        this.bottomOffset = bottomOffset;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        if (videoHeight <= 0 || videoWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        Log.d(TAG, String.format("sw: %s, sh: %s, vw: %s, vh: %s", screenWidth, screenHeight, videoWidth, videoHeight));

        float sAspect = screenWidth / screenHeight, vAspect = videoWidth / videoHeight;
        float delta = Math.abs(sAspect - vAspect);

        Log.d(TAG, String.format("s aspect : %s, v aspect : %s, delta : %s", sAspect, vAspect, delta));

        if (delta < 0.15f) {
            int width, height;
            if (sAspect < vAspect) {
                float h = screenHeight;
                // Example: a 1080x2340 screen and a 720x1280 video give ratios of 0.4615 and
                // 0.5625 and a delta of 0.101, so with an offset of 100 the children are 2240 high
                // and (int)(2240*0.5625) = 1260 wide.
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
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }
        // The layout itself always takes the parent's specs, so only the children change size.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    private Path mPath;
    private Paint paint;

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        canvas.save();
        mPath.reset();
        // With nonzero winding, the clockwise rectangle and the counter-clockwise rounded
        // rectangle cancel inside the rounded rectangle, so only the four corner areas outside the
        // 36 px radius are filled.
        mPath.setFillType(Path.FillType.WINDING);//非零环绕
        mPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 36, 36, Path.Direction.CCW);
        // The corners are painted in mainBgColor, so the rounding only blends in over a background
        // of that color.
        paint.setColor(getResources().getColor(R.color.mainBgColor));
        canvas.drawPath(mPath, paint);
        canvas.restore();
    }
}
