/*
 * Horizontal ruler picker that stacks a right-hand panel with a value label, a scrollable
 * ScaleView of ticks and a center IndicatorView, all centered horizontally on top of one another.
 * ScaleView value callbacks go to a ScaleValueListener created with this view. Lifting a finger
 * reaches the finish listener through ScrollTouchListener. setRange rebuilds the children before
 * handing the range to the new ScaleView.
 */
package com.dalmeren.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HorizontalScaleScrollView extends AbstractScaleView {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	private ScaleView scaleView;

	/**
	 * Package-visible so helper listeners built with this view can reach the callbacks and the
	 * label; ScrollTouchListener reads finishListener.
	 */
	OnValueChangedListener scrollListener;
	OnScrollFinishListener finishListener;
	TextView valueText;

	public interface OnScrollFinishListener {
		public void onScrollFinished();
	}

	public HorizontalScaleScrollView(Context context) {
		this(context, null);
	}

	public HorizontalScaleScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalScaleScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every child gets its measured size, centered on the view's horizontal middle and pushed
		// down by one line width, so later children draw over earlier ones.
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int centerX = getWidth() / 2;
			int halfChildWidth = childWidth / 2;
			// 水平居中，顶部偏移一个线宽
			child.layout(centerX - halfChildWidth, strokeWidth, getWidth() / 2 + halfChildWidth, childHeight + strokeWidth);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		int maxChildHeight = 0;
		int maxChildWidth = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// Outside EXACTLY mode, each side falls back to the largest child's measured size, e.g. a
		// wrap_content height becomes the tallest child's height.
		setMeasuredDimension(widthMode != MeasureSpec.EXACTLY ? maxChildWidth : widthSize,
				heightMode != MeasureSpec.EXACTLY ? maxChildHeight : heightSize);
	}

	/**
	 * Builds the tree from scratch on every call, so it runs once from the constructor and again
	 * from each setRange.
	 */
	private void initViews() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// 中间刻度
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		scaleView = new ScaleView(getContext());
		scaleView.setLayoutParams(layoutParams);
		scaleView.setScaleWidth(scaleWidth);
		scaleView.setScaleMaxHeight(scaleMaxHeight);
		scaleView.setTextSize(scaleTextSize);
		scaleView.setTextColor(scaleValueColor);
		scaleView.setScrollListener(new ScaleValueListener(this));
		scaleView.setOnTouchListener(new ScrollTouchListener(this));
		scaleView.smoothScrollBy(0, 0); // 并不滚动但是却可以初始化scaleview
		
		//负责全局的相对布局
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout relative = new RelativeLayout(getContext());
		relative.setLayoutParams(relativeParams);
		
		//显示数值的背景
		RelativeLayout.LayoutParams backLinearParams = new RelativeLayout.LayoutParams(width / 2,scaleHeight);
		LinearLayout backLinear = new LinearLayout(getContext());
		backLinear.setBackgroundColor(Color.parseColor("#D9FFD765"));
		// The panel is half the display width and scaleHeight tall, pinned to the right and added
		// before the ruler, so the ruler draws over it.
		backLinearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backLinear.setLayoutParams(backLinearParams);
		
		//数值
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		valueText = new TextView(getContext());
		valueText.setTextColor(Color.WHITE);
		valueText.setTextSize(16);
		valueText.setPadding(25, 8, 0, 0);
		if(backLinear.getChildCount() > 0){
			backLinear.removeAllViews();
		}
		backLinear.addView(valueText, textParams);
		
		if(relative.getChildCount() > 0){
			relative.removeAllViews();
		}
		relative.addView(backLinear);
		
		//基准刻度区
		RelativeLayout.LayoutParams scaleLinearParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout scaleLinear = new RelativeLayout(getContext());
		scaleLinearParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scaleLinear.setLayoutParams(scaleLinearParams);
		if(scaleLinear.getChildCount() > 0){
			scaleLinear.removeAllViews();
		}
		
		scaleLinear.addView(scaleView);
		
		relative.addView(scaleLinear);
		// Dropping the old children makes a second call replace the previous ruler and indicator
		// instead of adding more.
		if(this.getChildCount() > 0){
			this.removeAllViews();
		}
		this.addView(relative);
		//中间指针
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				scaleHeight);
		IndicatorView indicator = new IndicatorView(getContext());
		indicator.setLayoutParams(indicatorParams);
		// Added last, so it is drawn over the ruler and stays fixed at the center while the ruler
		// scrolls.
		this.addView(indicator);
	}

	public void setRange(float minValue, float maxValue,int offset) {
		// A fresh ScaleView replaces the old one, so the scroll position and value start over
		// before the new range is applied.
		initViews();
		scaleView.setRange(minValue, maxValue,offset);
	}
	
	public void setOnScrollFinishListener(OnScrollFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	public void setScrollListener(OnValueChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	// 代码控制内部scaleView滑到某个刻度
	public void scrollToValue(int value) {
		// Relative move: the value times the tick spacing is added to where the last scroll ends,
		// e.g. 3 with 10 px ticks moves 30 px further.
		scaleView.smoothScrollBy(value * scaleView.getScaleWidth(), 0);
	}
}
