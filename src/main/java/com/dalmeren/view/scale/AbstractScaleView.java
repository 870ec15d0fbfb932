/*
 * Base ViewGroup for the ruler views. The constructor converts density-independent defaults for
 * height, tick spacing, tallest tick and line width into pixels. ScaleScrollView XML attributes
 * can then override these, along with the text size, color and value range. Subclasses read the
 * protected fields after the super constructor returns.
 */
package com.dalmeren.view.scale;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dalmeren.func.R;

public abstract class AbstractScaleView extends ViewGroup {

	// 默认值
	protected int scaleValueColor = Color.WHITE; // 刻度值颜色
	protected float scaleTextSize = 20; // 刻度值文字大小
	protected float minScale = 0; // 最小值
	protected float maxScale = 1000; // 最大值
	protected int strokeWidth = 1; // 线条粗细

	protected int scaleHeight; // 总高度
	protected int scaleWidth; // 每格的宽度
	/**
	 * Tallest tick in pixels; ScaleView makes its own height three times this.
	 */
	protected int scaleMaxHeight;

	public AbstractScaleView(Context context) {
		this(context, null);
	}

	public AbstractScaleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Density scales the dp defaults with rounding, e.g. at density 2 the height becomes
		// (int)(240 + 0.5) = 240 px and the tick spacing 10 px.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// 初始化默认值
		scaleHeight = (int) (120 * density + 0.5f);
		scaleWidth = (int) (5 * density + 0.5f);
		scaleMaxHeight = (int) (20 * density + 0.5f);
		strokeWidth = (int) (1 * density + 0.5f);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ScaleScrollView, defStyle, 0);
		int n = a.getIndexCount();
		// Walks only the attributes actually set, so each field keeps its default unless the
		// layout or style supplies it.
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);

			if (attr == R.styleable.ScaleScrollView_Height)
				scaleHeight = (int) a.getDimension(attr, scaleHeight);

			else if (attr == R.styleable.ScaleScrollView_ScaleValueColor)
				scaleValueColor = a.getColor(attr, scaleValueColor);

			else if (attr == R.styleable.ScaleScrollView_ScaleTextSize)
				scaleTextSize = a.getDimension(attr, scaleTextSize);

			else if (attr == R.styleable.ScaleScrollView_ScaleWidth)
				scaleWidth = (int) a.getDimension(attr, scaleWidth);

			else if (attr == R.styleable.ScaleScrollView_ScaleMaxHeight)
				scaleMaxHeight = (int) a.getDimension(attr, scaleMaxHeight);

			else if (attr == R.styleable.ScaleScrollView_MinScale)
				minScale = a.getFloat(attr, minScale);

			else if (attr == R.styleable.ScaleScrollView_MaxScale)
				maxScale = a.getFloat(attr, maxScale);
		}
		// Returns the styled attribute array to the system once every value has been copied out.
		a.recycle();
	}
}
