/*
 * Draws a horizontal trimming bar over a span of mDuration milliseconds and turns touches into
 * range and playback-position changes. Times map to x by scaling over getSeekbarWith(), which is
 * the view width less two HANDWIDTHs. The left handle, right handle and progress rectangles all
 * use that mapping, and the touch code maps x back to time the same way. In hand mode (isByHand
 * true) each handle is dragged on its own and results go to the OnRangeSeekBarChangeListener.
 * Otherwise a window of ItemDuration length slides as one and the onRangDurationListener gets the
 * changes. setDuration needs a positive value before setMin, setMax or touches, since their
 * positions divide by mDuration.
 */
package com.rd.veuisdk.ui.extrangseekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rd.lib.utils.CoreUtils;
import com.rd.veuisdk.R;
import com.rd.veuisdk.utils.DateTimeUtils;

/**
 * 弹出片段的多功能seekbar,左右2个drawable光标之间的进度是否可以拖动
 * ExtRangeSeekbarPlus 扩展的多功能seekbar，拓展光标范围和也可以在2个drawable之间拖动的功能
 */
public class ExtRangeSeekbarPlus extends RangSeekBarBase {
    private final String TAG = "ExtRangeSeekbarPlus";
    /**
     * seekbar左光标状态
     */
    public final int HANDLE_LEFT = 1;
    /**
     * seekbar右光标状态
     */
    public final int HANDLE_RIGHT = 2;
    /**
     * seekbar正常状态
     */
    public final int HANDLE_NONE = 0;
    /**
     * Handle drawables are swapped between normal and selected images by setHandle, onPress and
     * onUnPress, and are re-bounded to mLeftRect and mRightRect on each hand-mode draw.
     */
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    /**
     * Size derived in the constructor from the top-margin dimension. It only sizes mPositionRect
     * while the progress marker is being dragged.
     */
    private int mHandleWidht;
    private int mHandleHeight;
    private Paint mBgPaint = new Paint();
    private Paint mProgressPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mShadowPaint = new Paint();
    private Paint mTextPaint = new Paint();
    /**
     * Total length in milliseconds. It is the divisor of every time-to-pixel conversion.
     */
    private long mDuration;
    /**
     * 左光标
     */
    private Rect mLeftRect = new Rect();
    /**
     * 右光标
     */
    private Rect mRightRect = new Rect();
    /**
     * 进度光标
     */
    private Rect mProgressRect = new Rect();
    /**
     * 左侧阴影区域
     */
    private Rect mShadowLeftRect = new Rect();
    /**
     * 右侧阴影区域
     */
    private Rect mShadowRightRect = new Rect();
    /**
     * 脱手操作时的标线
     */
    private Rect mLineRect = new Rect();
    /**
     * Box centred on the progress marker, recomputed in onDraw only while isFocusing is true.
     */
    private Rect mPositionRect = new Rect();
    private final int MARGIN = 0;
    private onRangDurationListener mRangDurationListener;
    private int mProgressBarWidth = 10;
    /**
     * Holds HANDLE_LEFT, HANDLE_RIGHT or HANDLE_NONE. setHandle compares against it to skip
     * redundant drawable reloads.
     */
    public int mCurHandle = 0;
    private RangSeekBarBase.OnRangeSeekBarChangeListener mRangeSeekBarChangeListener;
    /**
     * mThumbHeight and mHeight are read from the same dimension, so initTopBottom always yields
     * top equal to MARGIN.
     */
    private int mThumbHeight, mHeight, mTop;
    private int mHighLight = 10; //标记点宽度
    private int HANDWIDTH = 20;
    private int mColorTransparent;
    public ExtRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        mResources = getResources();
        mDrawableLeft = mResources.getDrawable(R.drawable.seekbar_hand_left);
        mDrawableRight = mResources.getDrawable(R.drawable.seekbar_hand_right);

        mDrawablePosition = mResources.getDrawable(R.drawable.edit_duration_bg);
        mBgPaint.setAntiAlias(true);

        mProgressPaint.setColor(mResources.getColor(R.color.white));
        mProgressPaint.setAntiAlias(true);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(mResources.getColor(R.color.white));
        mLinePaint.setStrokeWidth(3);

        mTextPaint.setColor(mResources.getColor(R.color.white));
        mTextPaint.setAntiAlias(true);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(mResources.getColor(R.color.transparent_black80));
        HANDWIDTH = mResources.getDimensionPixelSize(R.dimen.handWidth);
        mProgressBarWidth = mResources.getDimensionPixelSize(R.dimen.progressbarWidth);

        mThumbHeight = mResources
                .getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        mHeight = mResources
                .getDimensionPixelSize(R.dimen.preview_rangseekbarplus_height);
        mTop = mResources
                .getDimensionPixelSize(R.dimen.preview_intercept_margintop);
        // Scales the handle box and text size by mTop relative to 52. For example, mTop of 104 px
        // gives ratio 2.0, a 168x104 box and text size 36.
        double ratio = (mTop / 52.00000);
        mHandleWidht = (int) (84 * ratio);
        mHandleHeight = (int) (52 * ratio);
        mTextPaint.setTextSize((int) (18 * ratio));
        pLight.setAntiAlias(true);
        pLight.setStyle(Paint.Style.FILL);
        pLight.setColor(mResources.getColor(R.color.trim_point_color));
        mHighLight = mResources.getDimensionPixelSize((R.dimen.point_width));
        mColorTransparent = mResources.getColor(R.color.transparent);
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * 设置总时长
     *
     * @param duration 毫秒
     */
    public void setDuration(long duration) {
        // The selected maximum is reset to the full length, so a later setMin is validated against
        // the whole span.
        mDuration = duration;
        max = mDuration;
        invalidate();
    }

    /**
     * 设置选择的最小时间
     *
     * @param min 毫秒
     */
    public void setMin(long min) {
        // bottom is still 0 before the first layout, so the edges are computed here; otherwise the
        // handle rectangles would get zero height.
        if (bottom == 0) {//没有布局过
            initTopBottom();
        }
        // A minimum below 0 or beyond the current max falls back to 0 instead of being clamped to
        // max.
        if (min > max || min < 0) {
            this.min = 0;
        } else {
            this.min = min;
        }
        // With no HANDWIDTH offset, the left handle's left edge sits at min's fraction of the
        // track. For example, width 1000, HANDWIDTH 20 and mDuration 10000 give a 960 px track,
        // and min 2500 gives px 240.
        int px = (int) (getSeekbarWith() * this.min / mDuration);
        mLeftRect.set(px, top, px + HANDWIDTH, bottom);
        // Only the left edge of the trim line moves here; its right edge is kept from the last
        // setMax.
        mLineRect.set(mLeftRect.left, top, mLineRect.right, bottom);
        // Selecting a new start also moves the progress marker to that start.
        setProgress(this.min);
    }

    public void setSeekBarRangeValues(long min, long max) {
        // max is set first so that setMin checks the new minimum against the new maximum rather
        // than the old one.
        this.setMax(max);
        this.setMin(min);
    }

    /**
     * 设置选择的最大时间
     *
     * @param max 毫秒
     */
    public void setMax(long max) {
        // Values above mDuration are capped to it. No lower bound is applied here.
        if (max > mDuration) {
            this.max = mDuration;
        } else {
            this.max = max;
        }
        // The right handle is offset by one HANDWIDTH. With the same 960 px track, max 7500 gives
        // px 20 + 720 = 740, which the touch code inverts by subtracting HANDWIDTH.
        int px = (int) (HANDWIDTH + getSeekbarWith() * this.max / mDuration);
        mRightRect.set(px, top, px + HANDWIDTH, bottom);
        mLineRect.set(mLineRect.left, top, mRightRect.right, bottom);
        // The progress marker goes back to the range start whenever the end changes.
        setProgress(min);
    }

    public long getSelectedMinValue() {
        return min;
    }

    public long getSelectedMaxValue() {
        return max;
    }

    /**
     * 设置进度 当前位置
     *
     * @param progress
     */

    public void setProgress(long progress) {
        // Without a positive duration the marker keeps its previous position and only a redraw is
        // requested.
        if (mDuration > 0) {

            int px = 0;
            // Hand mode offsets the marker by a full HANDWIDTH and the sliding mode by half. For
            // example, progress 5000 of 10000 on a 960 px track lands at 500 or 490.
            if (isByHand) {
                px = (int) (HANDWIDTH + (progress + 0.0) / mDuration * getSeekbarWith());
            } else {
                px = (int) ((HANDWIDTH / 2) + (progress + 0.0) / mDuration * getSeekbarWith());
            }
            mProgressRect.set(px, top, px + mProgressBarWidth, bottom);
        }
        invalidate();
    }


    private double getSeekbarWith() {
        // Track length in pixels, kept as a double so the time ratios below are not truncated by
        // integer division.
        return getWidth() - HANDWIDTH * 2 + 0.000000000;
    }


    /**
     * Marker times in milliseconds, not pixels. A null array draws no markers.
     */
    private int[] lights;
    private long max;
    private long min;

    /**
     * 设置标记点,是显示的开始时间,不是绝对坐标
     *
     * @param lights
     */
    public void setHighLights(int[] lights) {
        this.lights = lights;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Edges are refreshed after every layout so the rectangles follow the view's size.
        initTopBottom();
    }

    private int top;
    private int bottom;

    /**
     * 计算绘制区域的上下边界
     */
    private void initTopBottom() {
        // top comes from the dimensions; bottom is the view's bottom edge as reported by
        // getBottom().
        top = mHeight - mThumbHeight + MARGIN;
        bottom = getBottom() + MARGIN;

    }

    private final int DEFAULTMINDURATION = 1000;// 默认最小时长

    /**
     * Smallest gap in milliseconds that dragging either handle keeps between min and max.
     */
    private int minthumbDuration = DEFAULTMINDURATION;

    private Paint pLight = new Paint();
    /**
     * True while the progress marker is being dragged. It enables the mPositionRect calculation in
     * onDraw and is cleared on release or when the finger leaves the view.
     */
    private boolean isFocusing = false;
    private int pressedThumb = 0;//当前要操作的seekbar的哪个部分：0：seekbar正常状态，1：操作seekbar左光标，2：操作seekbar右光标，3：操作seekbar中的黄色进度指示
    /**
     * 是否是手动拉动handle上移动
     **/
    private boolean isByHand = true;
    /**
     * 片段时长
     */
    private int ItemDuration = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Edges are recomputed every frame, so the rectangles set below always use current bounds.
        initTopBottom();

        // Anti-aliasing and bitmap filtering are switched on for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG));

        // The fill spans from 10 px inside the left handle to 10 px inside the right handle. Both
        // gradient colours are mColorTransparent, so it paints one flat colour.
        Rect rect = new Rect(mLeftRect.right - 10, top, mRightRect.left + 10, bottom);
        LinearGradient linear = new LinearGradient(0, 0, (float) (rect.width()), (float) (rect.height()), mColorTransparent, mColorTransparent, Shader.TileMode.MIRROR);//一个材质,打造出一个线性梯度沿著一条线。
        mBgPaint.setShader(linear);

        // These repeat the setMin and setMax mappings, giving the left handle's left edge and the
        // right handle's left edge.
        int px = (int) (getSeekbarWith() * min / mDuration);
        int px2 = (int) (HANDWIDTH + (getSeekbarWith() / mDuration * max));


        int radius = 10;
        // The shadows stop short of both view ends by 10 dp converted to pixels.
        int radius2 = CoreUtils.dpToPixel(radius);
        int progressleft = (int) (getLeft() + radius2);
        int progressRight = (int) (getRight() - radius2);
        // The left shadow runs up to the left handle's right edge and the right shadow starts at
        // the right handle's left edge, darkening only what lies outside the selection.
        mShadowLeftRect.set(progressleft, top, px + HANDWIDTH, bottom);
        mShadowRightRect.set(px2, top, progressRight, bottom);
        canvas.drawRect(mShadowLeftRect, mShadowPaint);
        canvas.drawRect(mShadowRightRect, mShadowPaint);
        canvas.drawRect(rect, mBgPaint);


        if (lights != null) {
            int count = lights.length;
            // Markers are vertically centred on the handle height.
            int y = top + mLeftRect.height() / 2;
            for (int i = 0; i < count; i++) {

                // Each marker uses the half-HANDWIDTH offset. For example, 2500 ms of 10000 on a
                // 960 px track is drawn at x = 10 + 240 = 250.
                int x = (int) (HANDWIDTH / 2 + (0.0 + lights[i]) / mDuration * getSeekbarWith());
                canvas.drawCircle(x, y, mHighLight, pLight);
            }
        }
//        绘制滑块
        if (isByHand) {
            // 绘制两个 thumb的左右边界
            mDrawableLeft.setBounds(mLeftRect);
            // The handles are drawn before the progress marker, which is painted later on top of
            // them.
            mDrawableLeft.draw(canvas);

            mDrawableRight.setBounds(mRightRect);
            mDrawableRight.draw(canvas);
            // The marker is pushed right so it never starts left of the left handle's right edge,
            // even if setProgress placed it earlier.
            if (mProgressRect.left < (mLeftRect.left + HANDWIDTH)) {
                mProgressRect.set(mLeftRect.left + HANDWIDTH, top,
                        mLeftRect.left + HANDWIDTH + mProgressBarWidth, bottom);
            }
        } else {
            // trim_bg is only loaded by setMoveMode(false), so that call has to come before
            // drawing in this mode.
            trim_bg.setBounds(mLineRect);
            trim_bg.draw(canvas);

            // In sliding mode the marker's lower limit is the middle of the left handle.
            if (mProgressRect.left < (mLeftRect.left + HANDWIDTH / 2)) {
                mProgressRect.set(mLeftRect.left + HANDWIDTH / 2, top,
                        mLeftRect.left + HANDWIDTH / 2 + mProgressBarWidth,
                        bottom);
            }
        }

        // 绘制进度
        canvas.drawRect(mProgressRect, mProgressPaint);
        // The box is centred horizontally on the marker and placed from the view's top with the
        // scaled handle size.
        if (isFocusing) {
            int sta = mProgressRect.left
                    + mProgressRect.width() / 2 - mHandleWidht / 2;
            mPositionRect.set(sta, getTop(),
                    sta + mHandleWidht, getTop() + mHandleHeight
            );
        }
    }

    private String gettime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time,
                true, true);
    }

    private Drawable trim_bg;

    /**
     * Switching to sliding mode loads the trim-line drawable that onDraw uses instead of the two
     * handles.
     */
    public void setMoveMode(boolean isByHand) {
        this.isByHand = isByHand;
        if (!this.isByHand) {
            trim_bg = mResources.getDrawable(R.drawable.trim_line);
        }
        initTopBottom();
    }

    public void setItemDuration(int ItemDuration) {
        // Negative lengths become 0. The window keeps its current start when start plus length
        // fits in mDuration; otherwise it is pinned to the end.
        this.ItemDuration = Math.max(0, ItemDuration);
        long min = getSelectedMinValue();
		long max = (int) (min + this.ItemDuration);
		if (max <= mDuration) {
			setSeekBarRangeValues(min, max);
		} else {
			// For example, mDuration 10000, start 8000 and length 3000 would end at 11000, so the
			// range becomes 7000 to 10000.
			setSeekBarRangeValues(mDuration - this.ItemDuration, mDuration);
		}
    }

    /**
     * 重写触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press x is kept in mx so sliding mode can measure the drag offset from it.
                mx = (int) event.getX();//按下的坐标
                if (isByHand) {
                    pressedThumb = evalPressedThumb(mx);
                    // A press outside both handles and outside the gap between them goes to the
                    // nearer side's handle. Because isInThumbRange adds HANDWIDTH on each side,
                    // only presses far left or far right reach these branches.
                    if (pressedThumb == 0 && (mx <= mLeftRect.right || mx >= mRightRect.left)) {
                        if (mx < mLeftRect.left) {
                            pressedThumb = 1;
                        } else if (mx > mRightRect.right) {
                            pressedThumb = 2;
                        } else {
                            // Returning false here refuses the gesture, so no move or up events
                            // follow for it.
                            isFocusing = false;
                            return false;
                        }
                    }
                    // Tapping an already selected handle deselects it; tapping the other one
                    // selects it instead.
                    if (1 == pressedThumb) {//触摸到左光标
                        if (mCurHandle == HANDLE_LEFT) {
                            setHandle(HANDLE_NONE);
                        } else {
                            setHandle(HANDLE_LEFT);
                        }
                    } else if (2 == pressedThumb) {//触摸到右光标
                        if (mCurHandle == HANDLE_RIGHT) {
                            setHandle(HANDLE_NONE);
                        } else {
                            setHandle(HANDLE_RIGHT);
                        }
                    } else if (3 == pressedThumb) {//触摸到黄色进度部分
                        isFocusing = true;
                        setHandle(HANDLE_NONE);
                    }
                    // The change listener is called without a null check, so it must be set before
                    // touches arrive in hand mode.
                    mRangeSeekBarChangeListener.beginTouch(pressedThumb);
                } else {
                    pressedThumb = evalPressedThumb(mx);
                    if (pressedThumb == 0 && (mx <= mLeftRect.right || mx >= mRightRect.left)) {
                        if (mx < mLeftRect.left) {
                            pressedThumb = 1;
                        } else if (mx > mRightRect.right) {
                            pressedThumb = 2;
                        } else {
                            isFocusing = false;
                            return false;
                        }
                    }
                    if (pressedThumb == 3) {
                        isFocusing = true;
                    }
                    // The range end at press time is the base that move events add the drag offset
                    // to.
                    lastMax = max;
                    onPress();
                    if (mRangDurationListener != null) {
                        // The current start is reported on press, cast to int.
                        mRangDurationListener.onItemVideoPasue((int) min);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE://移动
                // Leaving the view bounds ends the gesture. The range is rebuilt from the right
                // handle: its pixel end is converted back to time and the start is that end minus
                // ItemDuration.
                if (event.getY() > getHeight() || 0 > event.getY() || event.getX() < 0 || event.getX() > getWidth()) {
                    if (mRangDurationListener != null) {
                        long currentest = (long) ((mRightRect.left - HANDWIDTH) / getSeekbarWith() * mDuration);
                        if (currentest <= mDuration) {
                            min = currentest - ItemDuration;
                            mRangDurationListener.onItemVideoChanged(min, currentest);
                        }
                    }
                    invalidate();
                    isFocusing = false;
                    return false;
                }
                // Nothing is dragged when the press hit no handle and no marker.
                if (isByHand) {
                    if (pressedThumb != 0) {
                        // x is converted back to time by removing the HANDWIDTH offset. For
                        // example, x 500 on a 960 px track over 10000 ms gives val 5000.
                        long val = (long) (((event.getX() - HANDWIDTH)
                                / getSeekbarWith() * mDuration));
                        if (1 == pressedThumb) {
                            // The left handle stops minthumbDuration before max. With max 7500, a
                            // drag to 7000 ms yields 6500.
                            long minval = (max - minthumbDuration > val) ? val
                                    : max - minthumbDuration;
                            setHandle(HANDLE_LEFT);
                            setMin(minval);
                            mRangeSeekBarChangeListener
                                    .rangeSeekBarValuesChanging(minval);
                        } else if (2 == pressedThumb) {
                            // The right handle stays at least minthumbDuration after min. With min
                            // 2500, a drag to 3000 ms yields 3500.
                            long maxval = (min + minthumbDuration < val) ? val
                                    : min + minthumbDuration;
                            setHandle(HANDLE_RIGHT);
                            setMax(maxval);
                            mRangeSeekBarChangeListener
                                    .rangeSeekBarValuesChanging(maxval);
                        } else if (3 == pressedThumb) {
                            // Marker drags outside the open interval between min and max are
                            // ignored.
                            if (min < val && val < max) {
                                setProgress(val);
                                mRangeSeekBarChangeListener
                                        .rangeSeekBarValuesChanging(val);
                            }
                        }
                    }
                } else {
                    // Both handles show their selected images for the whole drag.
                    onPress();
                    if (mRangDurationListener != null) {
                        // Marker drags seek inside the window. Past max the marker snaps to max,
                        // while below min nothing changes.
                        if (3 == pressedThumb) {
                            long val = (long) (((event.getX() - HANDWIDTH)
                                    / getSeekbarWith() * mDuration));
                            if (min < val && val < max) {
                                setProgress(val);
                                mRangDurationListener.onSeekto(val);
                            } else if (val > max) {
                                setProgress(max);
                                mRangDurationListener.onSeekto(max);
                            }
                        } else {
                            // 整体平移：按下时的结束位置加上拖动的偏移量
                            long val = (long) (((event.getX() - mx)
                                    / getSeekbarWith() * mDuration));
                            // For example, lastMax 6000, ItemDuration 3000 and a 96 px drag on a
                            // 960 px track over 10000 ms add 1000, giving the window 4000 to 7000.
                            long currentest = lastMax + val;
                            long currentStar = currentest - ItemDuration;
                            // A window pushed below zero is pinned to 0 through ItemDuration, for
                            // example 0 to 3000.
                            if (currentStar < 0) {
                                currentest = ItemDuration;
                                currentStar = 0;
                            } else if (currentest > mDuration) {
                                // A window pushed past the end is pinned so it ends exactly at
                                // mDuration.
                                currentStar = mDuration - ItemDuration;
								currentest = mDuration;
                            }
                            // The window is moved on screen first, then listeners get the
                            // in-progress values.
                            setSeekBarRangeValues(currentStar, currentest);
                            mRangDurationListener.onItemVideoChanging(currentStar, currentest);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL://取消
            case MotionEvent.ACTION_UP:
                // Both cancel and up end the gesture the same way.
                isFocusing = false;
                if (isByHand) {
                    if (pressedThumb != 0) {
                        // These invert the drawing mappings. The left edge maps directly, while
                        // the right handle and the marker first drop one HANDWIDTH.
                        long minValue = (long) (mLeftRect.left / getSeekbarWith() * mDuration);
                        long maxValue = (long) (((mRightRect.left - HANDWIDTH)) / getSeekbarWith() * mDuration);
                        // For example, a marker left edge of 500 on a 960 px track over 10000 ms
                        // reports 5000.
                        long progressValue = (long) (((mProgressRect.left - HANDWIDTH)) / getSeekbarWith() * mDuration);
                        mRangeSeekBarChangeListener.rangeSeekBarValuesChanged(
                                minValue, maxValue, progressValue);
                    }
                } else {
                    // Handles revert to their normal images when the finger lifts.
                    onUnPress();
                    // Only window moves report a final range; marker seeks have already been sent
                    // through onSeekto.
                    if (mRangDurationListener != null && pressedThumb != 3) {
                        long currentest = (long) ((mRightRect.left - HANDWIDTH) / getSeekbarWith() * mDuration);
                        if (currentest <= mDuration) {
                            min = currentest - ItemDuration;
                            mRangDurationListener.onItemVideoChanged(min, currentest);
                        }
                    }
                }
                invalidate();
                // Reset so later moves without a new press drag nothing.
                pressedThumb = 0;
                break;
        }
        return true;
    }

    /**
     * mx is the press x in pixels; lastMax is the range end in milliseconds at that press.
     */
    private long mx, lastMax;

    /**
     * 计算该事件处于哪个Thumb
     *
     * @param x
     * @return
     */
    private int evalPressedThumb(float x) {
        // Each hit test widens the rectangle by HANDWIDTH on each side.
        boolean l = isInThumbRange(x, mLeftRect);
        boolean r = isInThumbRange(x, mRightRect);
        boolean p = isInThumbRange(x, mProgressRect);
        if (l && r) {
            // When both handles' widened zones contain x, a press on the right half of the view
            // picks the left handle and one on the left half picks the right handle.
            return (x / getWidth() > 0.5f) ? 1 : 2;
        }
        if (!l && !r) {// 两个都没找到
            // Between the handles, or on the marker, the press targets the progress marker.
            if (p || (mLeftRect.right < x && x < mRightRect.left)) {
                return 3;
            }
            return 0;
        }
        // Exactly one handle zone matched here.
        return l ? 1 : 2;
    }

    /**
     * 是否点击到某个对象区域（含对象左右各HANDWIDTH的范围）
     *
     * @param x
     * @param rect
     * @return
     */
    private boolean isInThumbRange(float x, Rect rect) {
        // Both bounds are strict. For a rect from 240 to 260 with HANDWIDTH 20, x must lie between
        // 220 and 280, exclusive.
        return x > rect.left - HANDWIDTH && x < rect.right + HANDWIDTH;
    }

    public void setItemVideo(onRangDurationListener mRangDurationListener) {
        this.mRangDurationListener = mRangDurationListener;
    }

    public void setOnRangSeekBarChangeListener(
            RangSeekBarBase.OnRangeSeekBarChangeListener listener) {
        mRangeSeekBarChangeListener = listener;

    }

    /**
     * Callbacks for sliding mode: onItemVideoChanging during a drag, onItemVideoChanged at its
     * end, onItemVideoPasue on press with the start time, and onSeekto for marker drags.
     */
    public interface onRangDurationListener {
        void onItemVideoChanging(long start, long end);

        void onItemVideoChanged(long start, long end);

        void onItemVideoPasue(int positon);

        void onSeekto(long progress);
    }

    /**
     * 设置Handle
     *
     * @param curHandle HANDLE_LEFT or HANDLE_RIGHT or HANDLE_NONE
     */
    public void setHandle(int curHandle) {
        // Repeated calls with the same handle skip reloading the drawables.
        if (mCurHandle == curHandle) {
            return;
        }
        // The chosen handle gets its selected image and the other one its normal image;
        // HANDLE_NONE resets both.
        mCurHandle = curHandle;
        if (mCurHandle == HANDLE_LEFT) {
            mDrawableRight = mResources.getDrawable(R.drawable.seekbar_hand_right);
            mDrawableLeft = mResources.getDrawable(R.drawable.seekbar_hand_left_selected);
        } else if (mCurHandle == HANDLE_RIGHT) {
            mDrawableRight = mResources.getDrawable(R.drawable.seekbar_hand_right_selected);
            mDrawableLeft = mResources.getDrawable(R.drawable.seekbar_hand_left);
        } else {
            mDrawableRight = mResources.getDrawable(R.drawable.seekbar_hand_right);
            mDrawableLeft = mResources.getDrawable(R.drawable.seekbar_hand_left);
        }
    }

    private Resources mResources;
    private Drawable mDrawablePosition;

    /**
     * Sets both handles to their selected images without touching mCurHandle.
     */
    private void onPress() {
        mDrawableLeft = mResources
                .getDrawable(R.drawable.seekbar_hand_left_selected);
        mDrawableRight = mResources
                .getDrawable(R.drawable.seekbar_hand_right_selected);
    }

    /**
     * Restores both normal handle images without changing mCurHandle.
     */
    private void onUnPress() {
        mDrawableLeft = mResources
                .getDrawable(R.drawable.seekbar_hand_left);
        mDrawableRight = mResources
                .getDrawable(R.drawable.seekbar_hand_right);
    }
}
