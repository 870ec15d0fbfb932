/*
 * Builds a transition that slides both overlap layers downward by the frame height. overlap-in
 * moves from its show rectangle to just below the frame, and overlap-out comes down from above
 * into its own rectangle. The constructor clamps the time, creates the overlaps and sets the input
 * clips' status. onApply then writes both move rectangles.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VisualMediaObject;

public class TransitionDown extends Transition {

	public static final Parcelable.Creator<TransitionDown> CREATOR = new Parcelable.Creator<TransitionDown>() {
		public TransitionDown createFromParcel(Parcel in) {
			TransitionDown result = new TransitionDown();
			result.readFromParcel(in);
			return result;
		}

		public TransitionDown[] newArray(int size) {
			return new TransitionDown[size];
		}
	};

	private TransitionDown() {
		super();
	}

	public TransitionDown(VisualMediaObject preClip, VisualMediaObject nextClip) {
		// A time of 0 is raised to the 300 ms minimum.
		this(preClip, nextClip, 0);
	}

	public TransitionDown(VisualMediaObject preClip, VisualMediaObject nextClip,
			int transitionTime) {
		super(preClip, nextClip);
		setTransitionTime(transitionTime);
		createOverlapObjects(preClip, nextClip);
		setTransitionInputObjectsStatus(preClip, nextClip);
	}

	@Override
	public Transition clone(VisualMediaObject preClip, VisualMediaObject nextClip) {
		return new TransitionDown(preClip, nextClip, m_nTransitionTime);
	}

	@Override
	public boolean onApply(EnhanceVideoEditor meVeEditor) {
		final int aw = getWidth();
		getOverlapIn().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
		// The start rectangle falls back from overlap-in's end rectangle to its start rectangle,
		// then to the full transition frame.
		Rect showRectangle = getOverlapIn(true).getShowRectangleEnd();
		if (showRectangle.isEmpty()) {
			showRectangle = getOverlapIn(true).getShowRectangleStart();
			if (showRectangle.isEmpty()) {
				showRectangle.set(0, 0, aw, getHeight());
			}
		}

		final int startY = showRectangle.top;
		final int endY = getHeight();
		final Rect endRect = new Rect(showRectangle);
		// Shifts by height minus top so the end top equals the height: with height 720 and top
		// 100, the rectangle moves 620 down.
		endRect.offset(0, endY - startY);
		// The shown four-argument overload ignores the width and height.
		getOverlapIn().setShowRectangle(showRectangle, endRect, aw, getHeight());

		getOverlapOut().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
		showRectangle = getOverlapOut(true).getShowRectangleStart();
		final Rect outEndRect;
		if (showRectangle.isEmpty()) {
			outEndRect = new Rect(0, 0, aw, getHeight());
			showRectangle = new Rect(outEndRect);
		} else {
			outEndRect = new Rect(showRectangle);
		}
		// Reuses overlap-in's top, so overlap-out starts shifted by top minus height, for example
		// -720 when top is 0, and ends at its unshifted rectangle.
		showRectangle.offset(0, -endY + startY);
		getOverlapOut().setShowRectangle(showRectangle, outEndRect, aw, getHeight());

		return true;
	}

	public void setTransitionTime(int nTransitionMS) {
		m_nTransitionTime = Math.max(nTransitionMS, 300);
	}
}
