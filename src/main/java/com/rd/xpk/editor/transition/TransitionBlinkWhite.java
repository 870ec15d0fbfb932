/*
 * Builds a transition that flashes a solid color between two clips. Two overlap objects are
 * created, each overlap that is an ImageObject gets the same four color bytes as its source, and
 * each is sized to half the transition time. onApply then makes both overlaps static full-frame
 * layers that differ only in their fade values. Parcel recreation goes through the protected empty
 * constructor followed by readFromParcel.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VisualMediaObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TransitionBlinkWhite extends Transition {

	/**
	 * Restores from a parcel without clip arguments, so createOverlapObjects and the color setup
	 * are not run on this path.
	 */
	public static final Parcelable.Creator<TransitionBlinkWhite> CREATOR = new Parcelable.Creator<TransitionBlinkWhite>() {
		public TransitionBlinkWhite createFromParcel(Parcel in) {
			TransitionBlinkWhite result = new TransitionBlinkWhite();
			result.readFromParcel(in);
			return result;
		}

		public TransitionBlinkWhite[] newArray(int size) {
			return new TransitionBlinkWhite[size];
		}
	};

	protected TransitionBlinkWhite() {
		super();
	}

	public TransitionBlinkWhite(VisualMediaObject preClip,
			VisualMediaObject nextClip) {
		this(preClip, nextClip, 0);
	}

	public TransitionBlinkWhite(VisualMediaObject preClip,
			VisualMediaObject nextClip, int transitionTime) {
		this(preClip, nextClip, transitionTime, Color.WHITE);
	}

	protected TransitionBlinkWhite(VisualMediaObject preClip,
			VisualMediaObject nextClip, int transitionTime, int color) {
		super(preClip, nextClip);

		// The overlaps are created before setTransitionTime because it only sizes overlaps that
		// are already ImageObject instances.
		createOverlapObjects(preClip, nextClip, true);
		setTransitionTime(transitionTime);

		// Packs the color little-endian, so 0xFF102030 becomes the bytes 30 20 10 FF and
		// Color.WHITE gives four 0xFF bytes.
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.rewind();
		bb.putInt(color);
		byte[] bytes = bb.array();

		// An overlap of another type keeps its own source.
		if (getOverlapIn() instanceof ImageObject) {
			((ImageObject) getOverlapIn()).setMediaSourceBytes(bytes, 1, 1);
		}
		if (getOverlapOut() instanceof ImageObject) {
			((ImageObject) getOverlapOut()).setMediaSourceBytes(bytes, 1, 1);
		}

		setOverlapObjectsSameId();
		setTransitionInputObjectsStatus(preClip, nextClip);
	}

	@Override
	public Transition clone(VisualMediaObject preClip, VisualMediaObject nextClip) {
		// Rebuilds through the three-argument constructor with the stored, already clamped time,
		// so the copy uses Color.WHITE.
		return new TransitionBlinkWhite(preClip, nextClip, m_nTransitionTime);
	}

	@Override
	public boolean onApply(EnhanceVideoEditor meVeEditor) {
		// Both overlaps show at the full transition size with no end rectangle. overlap-in gets
		// its duration as the first fade value and 0 as the second; overlap-out gets them the
		// other way round.
		Rect showRect = new Rect(0, 0, getWidth(), getHeight());
		getOverlapIn().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_STATIC);
		getOverlapIn().setFadeInOut(getOverlapIn().getDuration(), 0);
		getOverlapIn().setShowRectangle(showRect, null);
		getOverlapIn().setClipRectangle(null, null);
		getOverlapIn().setAngle(0);

		getOverlapOut().setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_STATIC);
		getOverlapOut().setShowRectangle(showRect, null);
		getOverlapOut().setFadeInOut(0, getOverlapOut().getDuration());
		getOverlapOut().setAngle(0);
		getOverlapOut().setClipRectangle(null, null);
		return true;
	}

	@Override
	public void setTransitionTime(int nTransitionMS) {
		// The stored time is at least 300 ms. The halves are sized from the stored time, each
		// taking half of it.
		m_nTransitionTime = Math.max(nTransitionMS, 300);
		// With 0 ms, 300 is stored and each half gets 150. With 1001 ms, each half gets 500 by
		// integer division.
		if (getOverlapIn() instanceof ImageObject) {
			((ImageObject) getOverlapIn()).setIntrinsicDuration(m_nTransitionTime / 2);
		}
		if (getOverlapOut() instanceof ImageObject) {
			((ImageObject) getOverlapOut()).setIntrinsicDuration(m_nTransitionTime / 2);
		}
	}
}
