/*
 * Builds a transition that slides both overlap layers upward by the frame height. overlap-in moves
 * from its show rectangle to just above the frame, and overlap-out rises from below into its own
 * rectangle. The constructor clamps the time to at least 300 ms, creates the overlaps and sets the
 * input clips' status. onApply then writes both move rectangles.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VisualMediaObject;

public class TransitionUp extends Transition {

	public static final Parcelable.Creator<TransitionUp> CREATOR = new Parcelable.Creator<TransitionUp>() {
		public TransitionUp createFromParcel(Parcel in) {
			TransitionUp result = new TransitionUp();
			result.readFromParcel(in);
			return result;
		}

		public TransitionUp[] newArray(int size) {
			return new TransitionUp[size];
		}
	};

	private TransitionUp() {
		super();
	}

	public TransitionUp(VisualMediaObject preClip, VisualMediaObject nextClip) {
		this(preClip, nextClip, 0);
	}

	public TransitionUp(VisualMediaObject preClip, VisualMediaObject nextClip, int transitionTime) {
		super(preClip, nextClip);
		setTransitionTime(transitionTime);
		createOverlapObjects(preClip, nextClip);
		setTransitionInputObjectsStatus(preClip, nextClip);
	}

	@Override
	public Transition clone(VisualMediaObject preClip, VisualMediaObject nextClip) {
		return new TransitionUp(preClip, nextClip, m_nTransitionTime);
	}

	@Override
	protected boolean onApply(EnhanceVideoEditor meVeEditor) {
		getOverlapIn().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
		// The start rectangle falls back from overlap-in's end rectangle to its start rectangle,
		// then to overlap-in's own width and height.
		Rect showRectangle = getOverlapIn(true).getShowRectangleEnd();
		if (showRectangle.isEmpty()) {
			showRectangle = getOverlapIn(true).getShowRectangleStart();
			if (showRectangle.isEmpty()) {
				showRectangle.set(0, 0, getOverlapIn(true).getWidth(), getOverlapIn(true).getHeight());
			}
		}

		final int startY = showRectangle.top;
		final int endY = -getHeight();
		final Rect endRect = new Rect(showRectangle);
		// Shifts by minus height minus top so the end top lands at minus height: with height 720
		// and top 0, the rectangle moves 720 up.
		endRect.offset(0, endY - startY);
		getOverlapIn().setShowRectangle(showRectangle, endRect);

		getOverlapOut().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
		showRectangle = getOverlapOut(true).getShowRectangleStart();
		final Rect outEndRect;
		if (showRectangle.isEmpty()) {
			outEndRect = new Rect(0, 0, getWidth(), getHeight());
			showRectangle = new Rect(outEndRect);
		} else {
			outEndRect = new Rect(showRectangle);
		}
		// The offset is height minus overlap-in's top: with 720 and 0, overlap-out starts with top
		// 720 and rises to its unshifted rectangle.
		showRectangle.offset(0, -endY - startY);
		getOverlapOut().setShowRectangle(showRectangle, outEndRect);

		return true;
	}

	public void setTransitionTime(int nTransitionMS) {
		m_nTransitionTime = Math.max(nTransitionMS, 300);
	}
}
