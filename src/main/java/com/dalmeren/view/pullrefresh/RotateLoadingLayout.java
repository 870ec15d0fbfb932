/*
 * Header loading layout that turns its image. While the user pulls, an image matrix rotates the
 * image in step with the pull; once loading starts, a repeating rotate animation spins it until
 * reset clears both the animation and the matrix.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalmeren.func.R;

public class RotateLoadingLayout extends LoadingLayout {

	private final Animation rotateAnimation;
	private final Matrix matrix;

	private final boolean rotateWhilePulling;

	private float pivotX;
	private float pivotY;

	public RotateLoadingLayout(Context context, PullMode mode, PullOrientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// Defaults to true, so the image turns steadily with the pull when the attribute is
		// absent.
		rotateWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		headerImage.setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		headerImage.setImageMatrix(matrix);

		// Two full turns every 1200 ms about the view's own center, linear and restarting forever,
		// so the spin keeps a constant speed.
		rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(LINEAR_INTERPOLATOR);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}

	private void resetMatrix() {
		if (null != matrix) {
			matrix.reset();
			headerImage.setImageMatrix(matrix);
		}
	}
	
	@Override
	public void setDrawable(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// The pivot is the drawable's rounded intrinsic center, e.g. a 25 px wide image gives
			// 13; a null drawable keeps the old pivot.
			pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
			pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
		}
	}
	
	@Override
	protected void onPull(float scaleOfLayout) {
		float angle;
		if (rotateWhilePulling) {
			// A quarter turn per full pull: scale 0.5 gives 45 degrees.
			angle = scaleOfLayout * 90f;
		} else {
			// Stays at 0 until half the pull, then reaches 180 at full pull, e.g. 0.75 gives 90
			// degrees.
			angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
		}
		matrix.setRotate(angle, pivotX, pivotY);
		headerImage.setImageMatrix(matrix);
	}

	@Override
	protected void onReleaseToRefresh() {
	}

	@Override
	protected void onReset() {
		headerImage.clearAnimation();
		resetMatrix();
	}

    @Override
    protected void onRelease() {}

	@Override
	protected void startLoading() {
		headerImage.startAnimation(rotateAnimation);
	}

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.loading_small;
    }

}
