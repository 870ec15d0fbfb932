/*
 * Scrollable tick ruler drawn on its own canvas. setRange creates one random-height line per whole
 * value and sets the scroll limits, and dragging moves the content directly. On lift, the view
 * either starts a Scroller fling or pins the end position, and computeScroll drives that motion
 * frame by frame. Both drag and scroll turn scrollX into a value for the listener, and that value
 * also picks which lines use the active color.
 */
package com.dalmeren.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.Random;

public class ScaleView extends View {

	public interface ScaleScrollListener {
		void onValueChanged(float value);
	}

	// 默认值
	private int scaleWidth = 10; // 刻度间隔
	private int tickInterval = 60; // 一个值的间隔
	private int scaleMaxHeight = 120; // 刻度最大高度
	private float minValue = 0; // 最小值
	private float maxValue = 360; // 最大值
	private int offsetValue = 0; // 偏移

	private int textColor = Color.WHITE; // 刻度值颜色

	private Paint paint;

	protected Scroller scroller;

	protected int lastTouchX; // 本次最后x坐标
	/**
	 * Scroll position read at the last down or move, before that move's scrollBy; used as the end
	 * position when there is no fling.
	 */
	protected int currentX = 0; // 当前x坐标
	private int currentValue = 0; // 当前值

	private ScaleScrollListener scrollListener; // 滑动监听

	/** Container height. */
	private int viewHeight;

	/** Container width. */
	private int viewWidth;

	/**
	 * View's center offset from X = 0. Should always be equal to half
	 * containerWidth
	 */
	private int centerOffset;

	/** Line heights array. */
	private float lineHeights[];

	/** VelocityTracker associated with the view. */
	private VelocityTracker velocityTracker;

	/** Minimum and maximum fling velocity. */
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private int activeColor;
	private int inactiveColor;

	/** Minimal and maximal container scroll. */
	private int minScroll;
	private int maxScroll;

	public ScaleView(Context context) {
		this(context, null);
	}

	public ScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	private void initPaints() {
		activeColor = Color.parseColor("#FFD765");
		inactiveColor = Color.parseColor("#F96A55");
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(4);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20);

		scroller = new Scroller(getContext());
		minFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMinimumFlingVelocity();
		maxFlingVelocity = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
		velocityTracker = VelocityTracker.obtain();
	}

	private void generateLineHeights() {
		// One line per whole unit, truncated, e.g. a range of 0 to 360.5 gives 360 lines; heights
		// are random, from 20 to 2 * scaleMaxHeight + 19 px.
		int cnt = (int) (maxValue - minValue);

		lineHeights = new float[cnt];
		Random random = new Random();

		for (int i = 0; i < lineHeights.length; i++) {
			lineHeights[i] = random.nextInt(scaleMaxHeight * 2) + 20;
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();

			// Since centerOffset equals half the width, this is scrollX divided by the tick
			// spacing and rounded, e.g. 47 px at 10 px ticks gives 5, then shifted by minValue.
			int left = (int) Math.rint((double) (scroller.getCurrX() - centerOffset + viewWidth / 2)
							/ scaleWidth);

			if (left < 0) 
				left = 0;

			if (scrollListener != null) {
				// currentValue, which also colors the lines, only changes when a listener is set.
				currentValue = (int) (left + minValue);
				scrollListener.onValueChanged(currentValue);
			}

		}
	}

	public int getScaleMaxHeight() {
		return scaleMaxHeight;
	}

	public int getScaleWidth() {
		return scaleWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		this.setBackgroundColor(Color.TRANSPARENT);

		drawScale(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			w = getMeasuredWidth();

		MeasureSpec.getMode(heightMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);

		// Keeping centerOffset at half the width puts value zero under the middle at scroll 0; the
		// height is fixed at three times the tallest tick.
		viewWidth = w;
		centerOffset = viewWidth / 2;

		viewHeight = scaleMaxHeight * 3;
		setMeasuredDimension(w, viewHeight);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);

		int x = (int) event.getX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A new touch stops any running fling, so the finger takes over from the current
			// position.
			if (scroller != null && !scroller.isFinished())
				scroller.abortAnimation();
			currentX = getScrollX();
			lastTouchX = x;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			currentX = getScrollX();

			// Content moves opposite to the finger: a finger moving 20 px left scrolls 20 px
			// right, raising the value.
			scrollBy(lastTouchX - x, 0);
			lastTouchX = x;
			invalidate();

			if (scrollListener != null) {
				int left = (int) Math.rint((double) (getScrollX() - centerOffset + viewWidth / 2)
								/ scaleWidth);

				if (left < 0) 
					left = 0;
				
				currentValue = (int) (left + minValue);

				scrollListener.onValueChanged(currentValue);
			}

			break;
		}

		case MotionEvent.ACTION_UP: {
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			velocityTracker.clear();

			// if there is a fling
			if (Math.abs(velocityX) > minFlingVelocity) {
				// The velocity is negated to match the drag direction, and the fling ends within
				// minScroll and maxScroll.
				scroller.fling(getScrollX(), 0, -velocityX, 0, minScroll,
						maxScroll, 0, 0);
			} else {
				// Prevent overscrolling.
				if (currentX < minScroll) {
					currentX = minScroll;
				} else if (currentX > maxScroll) {
					currentX = maxScroll;
				}

				// The end position is the scroll read before the last move, clamped to the limits
				// above.
				scroller.setFinalX(currentX);
			}

			postInvalidate();
			break;
		}

		default:
			return super.onTouchEvent(event);
		}

		return true;
	}

	public void setScaleMaxHeight(int scaleMaxHeight) {
		this.scaleMaxHeight = scaleMaxHeight;
	}

	public void setScaleWidth(int scaleWidth) {
		this.scaleWidth = scaleWidth;
		invalidate();
	}

	public void setScrollListener(ScaleScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setTextSize(float textSize) {

		paint.setTextSize(textSize);
		invalidate();
	}

	private void drawScale(Canvas canvas) {

		// lineHeights exists only after setRange, so the range must be set before the first draw.
		for (int i = 0; i < lineHeights.length; i++) {
			if (currentValue - minValue > i)
				paint.setColor(activeColor);
			else
				paint.setColor(inactiveColor);

			// Line i sits i tick spacings right of center, so scrolling by k spacings brings line
			// k under the middle.
			int valueLeft = (int) (centerOffset + scaleWidth * i);
			float height = lineHeights[i];

			// Lines are centered vertically, e.g. a 100 px line in a 360 px view spans 130 to 230.
			float startY = (viewHeight - height) / 2;

			canvas.drawLine(valueLeft, startY, valueLeft, startY + height,
					paint);
		}
	}

	/**
	 * Instructs scrollable view to perform a scroll on delta x and delta y.
	 */
	public void smoothScrollBy(int byX, int byY) {
		// Starting from the scroller's final position rather than the current scroll makes
		// successive calls add up.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), byX,
				byY);
		invalidate();
	}

	public void setRange(float minValue, float maxValue, int offset) {
		currentValue = 0; // 重置
		this.minValue = minValue;
		this.maxValue = maxValue;
		offsetValue = offset;

		generateLineHeights();
		invalidate();

		// With centerOffset at half the width, this is the range times the tick spacing, e.g. 0 to
		// 100 at 10 px gives 1000.
		int w = (int) ((maxValue - minValue) * scaleWidth + centerOffset - (viewWidth / 2));

		// The offset cuts that many ticks off the end, so offset 10 gives a maxScroll of 900;
		// minScroll works out to 0.
		maxScroll = w - offsetValue * scaleWidth;
		minScroll = 0 - viewWidth / 2 + centerOffset;
	}

}
