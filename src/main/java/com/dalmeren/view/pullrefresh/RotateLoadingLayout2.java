/*
 * Header or footer loading layout that shows an image turned to face the pull direction, flips it
 * with short rotate animations, and swaps it for a progress indicator while loading. The
 * constructor builds both animations from the mode. rotateArrowUp plays the flip, and resetArrow
 * plays it back only while the flip is still attached. showLoading and showArrow clear any
 * animation before switching visibility.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalmeren.func.R;

public class RotateLoadingLayout2 extends LoadingLayout {

	private final Animation rotateUpAnimation;
	private final Animation rotateDownAnimation;

	public RotateLoadingLayout2(Context context, final PullToRefreshBase.Mode mode, final PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Pulling from the start flips counter-clockwise by 180 degrees; every other mode flips
		// clockwise.
		final int rotateAngle = mode == PullToRefreshBase.Mode.PULL_FROM_START ? -180 : 180;

		rotateUpAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(LINEAR_INTERPOLATOR);
		rotateUpAnimation.setDuration(150);
		// Keeps the final rotation after the 150 ms run, so the image stays flipped until another
		// animation starts or clearAnimation is called.
		rotateUpAnimation.setFillAfter(true);

		if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
			// Going from -180 to -360 keeps turning the same way and ends on a full turn, which
			// looks the same as 0; the other branch turns from 180 back to 0.
			rotateDownAnimation = new RotateAnimation(rotateAngle, -360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			rotateDownAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		rotateDownAnimation.setInterpolator(LINEAR_INTERPOLATOR);
		rotateDownAnimation.setDuration(150);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * ImageView需要根据滑动方向进行旋转
	 */
	private float getDrawableRotationAngle() {
		float angle = 0f;
		// The resulting angles are 90 for end mode horizontal, 180 for end mode vertical, 270 for
		// start mode horizontal, 0 for start mode vertical, and 0 for any other mode.
		switch (mode) {
			case PULL_FROM_END:
				angle = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? 90f : 180f;
				break;

			case PULL_FROM_START:
				if (scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL) {
					angle = 270f;
				}
				break;
		}
		return angle;
	}

	@Override
	protected void onPull(float pullValue) {

	}

	@Override
	protected void applyDrawable(Drawable imageDrawable) {
		if (imageDrawable != null) {
			// 获取Drawable的长宽
			final int dHeight = imageDrawable.getIntrinsicHeight();
			final int dWidth = imageDrawable.getIntrinsicWidth();

			/**
			 * 重置ImageView的大小为正方形，边长x取dWidth和dHeight中的较大值；
			 * 然后在Matrix处，将Drawable向中心移动[(x-dWidth)/2,(x-dHeight)/2]；
			 * 再以[x/2,x/2]为旋转中心；
			 */
			ViewGroup.LayoutParams params = headerImage.getLayoutParams();
			// For a 40 by 24 drawable, the side becomes 40, the translation is (0, 8) and the
			// rotation centre is (20, 20).
			params.height = params.width = Math.max(dHeight, dWidth);
			headerImage.requestLayout();

			// 设置ScaleType为MATRIX
			headerImage.setScaleType(ImageView.ScaleType.MATRIX);

			//计算Matrix
			Matrix matrix = new Matrix();
			// 移动Drawable位置
			matrix.postTranslate((params.width - dWidth) / 2f, (params.height - dHeight) / 2f);

			//根据方向确定选择角度（ImageView使用中心坐标旋转）
			matrix.postRotate(getDrawableRotationAngle(), params.width / 2f, params.height / 2f);

			// 设置ImageView的Matrix
			headerImage.setImageMatrix(matrix);
		}
	}

	@Override
	protected void resetArrow() {
		// Does nothing unless the up flip is the animation currently attached, so a reset before
		// any flip, or after clearAnimation, leaves the image still.
		if (rotateUpAnimation == headerImage.getAnimation()) {
			headerImage.startAnimation(rotateDownAnimation);
		}
	}

	@Override
	protected void showLoading() {
		headerImage.clearAnimation();
		// INVISIBLE rather than GONE keeps the image's space in the layout while the progress view
		// shows.
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void rotateArrowUp() {
		headerImage.startAnimation(rotateUpAnimation);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.loading_small;
	}

	@Override
	protected void showArrow() {
		headerImage.clearAnimation();
		headerProgress.setVisibility(View.GONE);
		headerImage.setVisibility(View.VISIBLE);
	}
}
