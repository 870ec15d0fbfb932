/*
 * Draws the fixed center pointer of the ruler: a vertical line down the middle of the view with a
 * downward triangle at the top and an upward one at the bottom.
 */
package com.dalmeren.view.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

	private Paint paint = new Paint();

	public IndicatorView(Context context) {
		this(context, null);
	}
	
	public IndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPaint();
	}
	
	private void initPaint(){
		// Replaces the field's default paint with a red, anti-aliased fill used for both triangles
		// and the 2 px line.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#F62E42"));
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawIndicator(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	

	private void drawIndicator(Canvas canvas){
		int height = this.getHeight();
		int width = this.getWidth();
		
		Path path = new Path();
		// A triangle 30 px wide along the top edge, with its tip 15 px down on the center line.
		path.moveTo(width / 2 - 15, 0);
		path.lineTo(width / 2 + 15, 0);
		path.lineTo(width / 2, 15);
		path.close();
		canvas.drawPath(path, paint);
		canvas.drawLine(width / 2, 0, width / 2, height, paint);
		
		Path bottomPath = new Path();
		// A mirror triangle with its tip 15 px above the bottom and its base on the bottom edge.
		bottomPath.moveTo(width / 2, height - 15);
		bottomPath.lineTo(width / 2 + 15, height);
		bottomPath.lineTo(width / 2 - 15, height);
		bottomPath.close();
		canvas.drawPath(bottomPath, paint);
	}
	
}
