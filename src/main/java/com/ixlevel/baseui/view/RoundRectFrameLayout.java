/*
 * Gives its content rounded corners by painting the four corner areas over the children in the
 * app's main background color, instead of clipping them. It also forces every child to center
 * gravity on each layout pass. The corner radius is a fixed 96 pixels.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixlevel.baseui.R;

public class RoundRectFrameLayout extends FrameLayout {

    private Path mPath;
    private Paint paint;

    public RoundRectFrameLayout(Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips its own draw pass by default, and onDrawForeground below runs only if
        // that pass happens.
        setWillNotDraw(false);

        mPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Gravity is rewritten before super lays the children out, so any gravity set in XML is
        // replaced by CENTER; the cast relies on the children carrying FrameLayout params.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            child.setLayoutParams(lp);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // The corners are painted after super, so they sit on top of the children and any
        // foreground.
        super.onDrawForeground(canvas);

        canvas.save();
        // The path is reused on every frame and must be reset, or the shapes would pile up.
        mPath.reset();

        // With even-odd fill, the full rect and the rounded rect cancel inside the rounded
        // area, so only the four corner pieces are painted.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        // Example: in a 300 by 200 view with radius 96, each corner arc spans 96 pixels each way,
        // and only the sliver between each arc and its outer corner is filled.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 96f, 96f, Path.Direction.CW);

        // The corners blend in only where this color matches what lies behind the view.
        paint.setColor(getResources().getColor(R.color.mainBgColor));

        canvas.drawPath(mPath, paint);

        canvas.restore();
    }
}
