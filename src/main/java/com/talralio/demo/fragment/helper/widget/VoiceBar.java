/*
 * Invisible touch area that turns a drag into a volume offset. A press records its time and
 * position and calls onStartTouch; each move along the bar's axis reports an offset scaled so a
 * drag over the full length equals mMax; a release or cancel within 300 ms also calls onClick. All
 * touch events are consumed.
 */
package com.talralio.demo.fragment.helper.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class VoiceBar extends View {
	private String TAG = "VoiceBar";
	private IVoiceBar mIVoiceBar;
	private long lastSt;
	private float downX = 0f;
	private float downY = 0f;
	private int mWidth = 100;
	private int mHeight = 100;
	private int mMax = 100;
	private boolean mIsVer;

	public VoiceBar(Context context, boolean isVer) {
		super(context);
		mIsVer = isVer;
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Size is cached at layout; until then the default 100 is used in the scaling.
		mWidth = getWidth();
		mHeight = getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastSt = System.currentTimeMillis();
				downX = event.getX();
				downY = event.getY();
				if (mIVoiceBar != null)
					mIVoiceBar.onStartTouch();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsVer) { //如果是竖向滑动，
					// Moves too far sideways are ignored. Example: height 400, max 100, finger
					// moved up 80px gives off 20; moving down gives a negative offset.
					if ((event.getX() - downX) < Math.min(100, mWidth / 3)) {//水平方向移动距离小于指定值认为是滑动
						int off = (int) (mMax * (downY - event.getY()) / mHeight);
						if (mIVoiceBar != null)
							mIVoiceBar.off(off);
					}
				} else {
					if ((event.getY() - downY) < Math.min(100, mHeight / 3)) {
						int off = (int) (mMax * (event.getX() - downX) / mWidth);
						if (mIVoiceBar != null)
							mIVoiceBar.off(off);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if ((System.currentTimeMillis() - lastSt) < 300) {
					if (mIVoiceBar != null)
						mIVoiceBar.onClick();
				}
				break;
			default:
				break;
		}
		return true;
	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setIVoiceBar(IVoiceBar iVoiceBar) {
		mIVoiceBar = iVoiceBar;
	}

	public interface IVoiceBar {
		void off(int off);

		void onStartTouch();

		void onClick();
	}
}
