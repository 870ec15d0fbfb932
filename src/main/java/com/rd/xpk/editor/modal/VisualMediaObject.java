package com.rd.xpk.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;

/**
 * Clip properties live in a native store keyed by index: 11/12 transitions, 13 animation, 14/15
 * show rectangles, 16/17 clip rectangles, 20 angle, 22 show angle and anchor. The layout mode is
 * also cached in a Java field.
 */
public abstract class VisualMediaObject extends MediaObject implements
		for_, com.rd.xpk.editor.modal.if_ {

	protected static final int EP_INDEX_MAX = 3;
	protected static final int EP_INDEX_LAYOUT_MODE = 1;
	protected static final int EP_INDEX_GRAY_COLOR_RANGE = 2;
	protected static final int EP_INDEX_GRAY_CLIP = 3;

	protected static final long EP_FLAG_SMART_FADEINOUT = 1L << 8;
	protected static final long EP_FLAG_AUDIO_MUTE = 1L << 3;
	protected static final long EP_FLAG_REPEAT = 1L << 4;
	protected static final long EP_FLAG_VISIBILITY = 1L << 7;
	protected static final long EP_FLAG_PRELOADING = 1L << 6;
	protected static final long EP_FLAG_FORCE_SW = 1L << 5;

	protected static final int BYTES_INDEX_FILTER_SOURCE_PATH = 184 + 17;

	protected final long EP_FLAG_SINGLE_SLIDE_GROUP = 1L << 2;
	protected final long EP_FLAG_FILTER_DISABLE = 1L << 0;
	/**
	 * Matches what ensureLayoutMode picks for a clip that needs no cropping; the constructors push
	 * it to the native store through setLayoutMode.
	 */
	private int layoutMode = 2;

	public VisualMediaObject() {
		setMediaFilePath(null);
		// Writes the cached field back so the external property matches it from the start.
		setLayoutMode(getLayoutMode());
		setVisibility(true);

		setShowAngle(0, 0);
	}

	public VisualMediaObject(MediaObject mo) {
		super(mo);
		// Re-sends the layout mode for the copied object, taking the source's value when the source
		// is a visual object, because the field starts at its default.
		setLayoutMode(mo instanceof VisualMediaObject ? ((VisualMediaObject) mo)
				.getLayoutMode() : getLayoutMode());
	}

	/**
	 * @brief Transition id stored at data index 11 of this clip.
	 * 
	 * @return
	 */
	int getTransitionIn() {
		return native_getInteger(11);
	}

	void setTransitionIn(Transition transition) {
		native_setData(11, transition.getId());
	}

	/**
	 * Uses mode 2 only when there is no clip rectangle and the aspect is at least 1.0, so a
	 * landscape or square source shown whole. A crop or a portrait source gets mode 1.
	 */
	protected void ensureLayoutMode() {
		int layoutMode;
		final Rect clipRect = getValidClipRectangleStart();

		if (getClipAspectRatio() >= 1.0 && clipRect.isEmpty()) {
			// not need clip-in, overlap-out and so on. if aspect not less 1.0
			layoutMode = 2;
		} else {
			layoutMode = 1;
		}

		setLayoutMode(layoutMode);
	}

	/**
	 * @brief Get angle of this object, valid value range[0, 360]
	 * 
	 * @return The angle of this object
	 */
	public int getAngle() {
		return native_getInteger(20);
	}

	public MediaObject.do_ getAnimationInterpolation() {
		// The interpolation ordinal sits in the high 32 bits of slot 13, as written by
		// setAnimationType.
		return MediaObject.do_.valueOf((int) (native_getLong(13) >> 32));
	}

	/**
	 * @brief Get animation type of this object
	 * 
	 * @return
	 */
	public MediaObject.if_ getAnimationType() {
		// Only the low 16 bits hold the animation type; the interpolation bits above them are
		// dropped.
		return MediaObject.if_.valueOf(native_getInteger(13) & 0xFFFF);
	}

	/**
	 * @brief Get aspect ratio of the valid clip rectangle, or of this object
	 *        when no clip rectangle is set
	 * 
	 * @return
	 */
	public float getClipAspectRatio() {
		final Rect clipRect = this.getValidClipRectangleStart();
		// There is no guard for zero. A zero height gives Infinity or NaN, and with NaN the check
		// against 1.0 in ensureLayoutMode fails.
		float aspect = clipRect.isEmpty() ? ((float) getWidth())
				/ getHeight() : ((float) clipRect.width())
				/ clipRect.height();
		return (aspect);
	}

	/**
	 * @brief Get clip rectangle (end position) of this object
	 * 
	 * @return
	 * @see #setClipRectangle(Rect, Rect)
	 */
	public Rect getClipRectangeEnd() {
		return longToRect(native_getLong(17));
	}

	/**
	 * @brief Get clip rectangle (start position) of this object
	 * 
	 * @return
	 * @see #setClipRectangle(Rect, Rect)
	 */
	public Rect getClipRectangleStart() {
		return longToRect(native_getLong(16));
	}

	@Override
	public float getDisAspectRatio(float avasp) {
		float asp;
		final Rect showrect = getShowRectangleStart();

		// The show rectangle's own aspect is used only in layout mode 0 with a non-empty show
		// rectangle. Every other mode follows the clip aspect.
		if ((getLayoutMode() != 0) || showrect.isEmpty())
			asp = getClipAspectRatio();
		else
			asp = (float) showrect.width() / (float) showrect.height();
		return asp;
	}

	protected String getGrayOrAPNGMediaFilePath() {
		return getMediaSourcePath(1);
	}

	@Override
	public int getHeight() {
		// At 90 or 270 degrees width and height swap, so a 1920x1080 source rotated 90 reports a
		// height of 1920.
		return getAngle() % 180 == 0 ? getIntrinsicHeight()
				: getIntrinsicWidth();
	}

	public int getIntrinsicHeight() {
		return super.getHeight();
	}

	public int getIntrinsicWidth() {
		return super.getWidth();
	}

	/**
	 * @brief Get layout mode of this object
	 * 
	 * @return const LayoutMode Constants
	 * @see if_#MG_LAYOUT_TYPE_FITXY
	 * @see if_#MG_LAYOUT_TYPE_LETTERBOX
	 * @see if_#MG_LAYOUT_TYPE_CENTERCROP
	 * @see setLayoutMode(int)
	 */
	public int getLayoutMode() {
		return layoutMode;
	}

	/**
	 * @brief Get the animate anchor point of this object. This method only can
	 *        get point after call setShowAngle and set pAnchor is not NULL,
	 *        otherwise it will return PointF(0.5, 0.5)
	 * 
	 * @return PointF
	 * @see #setShowAngle(int, int, PointF)
	 */
	public PointF getShowAnchorPoint() {
		// The anchor is in the high 32 bits of slot 22, with x in bits 16-31 and y in bits 0-15.
		long showAngle = native_getLong(22) >> 32;
		PointF pointf = new PointF();

		pointf.x = (showAngle >> 16) & 0xFFFF;
		pointf.y = showAngle & 0xFFFF;

		// Values under 5000 on both axes are returned as raw numbers. Anything else is treated as
		// scaled by 10000, so 5000 (the default 0.5) comes back as 0.5. A stored fraction below
		// 0.5 on both axes, such as 0.3 stored as 3000, is returned as 3000.0.
		if (pointf.x < 5000 && pointf.y < 5000) {
			return new PointF((float) pointf.x, (float) pointf.y);
		} else {
			return new PointF(pointf.x / 10000.0f, pointf.y / 10000.0f);
		}
	}

	/**
	 * @brief Get the angle (end position) of this object. This method only can
	 *        get angle after call setShowAngle, otherwise it will return 0
	 * 
	 * @return Angle Value of angle, integer number.
	 * @see #setShowAngle(int, int, PointF)
	 */
	public int getShowAngleEnd() {
		final int showAngle = (int) (native_getLong(22) & 0xFFFF);
		// This reverses the negative encoding in setShowAngle, which adds 0xFFFF rather than
		// 0x10000. For example, -90 is stored as 65445 and read back as -90.
		return showAngle > 0x7FFF ? (showAngle - 0xFFFF) : showAngle;
	}

	/**
	 * @brief Get the angle (start position) of this object. This method only
	 *        can get angle after call setShowAngle, otherwise it will return 0
	 * 
	 * @return Angle Value of angle, integer number.
	 * @see #setShowAngle(int, int, PointF)
	 */
	public int getShowAngleStart() {
		final int showAngle = (int) ((native_getLong(22) >> 16) & 0xFFFF);
		return showAngle > 0x7FFF ? (showAngle - 0xFFFF) : showAngle;
	}

	/**
	 * @brief Get the show range (end) of this object
	 * 
	 * @return showRectangle
	 * @see #setShowRectangle(Rect, Rect)
	 */
	public Rect getShowRectangleEnd() {
		return longToRect(native_getLong(15));
	}

	/**
	 * @brief Get show range (start position) of this object
	 * 
	 * @return showRectangle
	 * @see #setShowRectangle(Rect, Rect)
	 */
	public Rect getShowRectangleStart() {
		return longToRect(native_getLong(14));
	}

	protected Rect getValidClipRectangleStart() {
		return getClipRectangleStart();
	}

	@Override
	public int getWidth() {
		return getAngle() % 180 == 0 ? getIntrinsicWidth()
				: getIntrinsicHeight();
	}

	/**
	 * @brief Is visibility of this object in output video
	 * 
	 * @return
	 * @see #setVisibility(boolean)
	 */
	public boolean isVisibility() {
		// Visibility is a flag bit rather than a data slot, so setVisibility never touches the
		// other flags.
		return existsFlag(EP_FLAG_VISIBILITY);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		// This must read after super and in the same order that writeToParcel writes the int.
		// Routing it through setLayoutMode also refreshes the native property.
		setLayoutMode(source.readInt());
	}

	/**
	 * @brief Set the APNG media file path of this object
	 * 
	 * @param filePath
	 *            Do not supports paletted PNG.
	 */
	public void setAPNGMediaFilePath(String filePath) {
		// 支持blend的所有asset，都允許這麽做。不只是greyscale。
		setMediaSourcePath(1, 0, filePath);
	}

	/**
	 * @brief Set angle of this object
	 * 
	 * @param angle
	 *            valid value range[0, 360]
	 */
	public void setAngle(int angle) {
		// Integer division truncates toward zero, so 135 becomes 90 and -45 becomes 0.
		angle = angle / 90 * 90;
		// Only the low 32 bits are replaced; whatever is in the high half of slot 20 is kept.
		native_setData(20, native_getLong(20) & 0xFFFFFFFF00000000L | angle);
	}

	/**
	 * @brief Set clippping animation of this object
	 * 
	 * @param eClipAnim
	 */
	public void setAnimationType(MediaObject.if_ ic) {
		setAnimationType(ic, MediaObject.do_.LINER);
	}

	public void setAnimationType(MediaObject.if_ ic, MediaObject.do_ ai) {
		// The interpolation ordinal goes in the high 32 bits and the type ordinal in the low bits.
		// The getters depend on this layout.
		native_setData(13, (long) ai.ordinal() << 32 | ic.ordinal());

	}

	/**
	 * @brief Set clip rectangle of this object
	 * 
	 * @param clipStart
	 * @param clipEnd
	 */
	public void setClipRectangle(Rect clipStart, Rect clipEnd) {
		native_setData(16, clipStart == null ? 0 : rectToLong(clipStart));
		// An animated clip with a start rectangle but no end rectangle reuses the start as its
		// end, so the crop holds still instead of animating toward empty.
		if (getAnimationType().ordinal() > MediaObject.if_.MO_ANIMATION_TYPE_STATIC
				.ordinal() && clipStart != null && !clipStart.isEmpty()
				&& (clipEnd == null || clipEnd.isEmpty())) {
			clipEnd = new Rect(clipStart);
		}
		native_setData(17, clipEnd == null ? 0 : rectToLong(clipEnd));
		// A new clip rectangle can change the aspect, so the layout mode is worked out again.
		ensureLayoutMode();
	}

	/**
	 * 
	 * @param aId
	 *            filter index
	 * @param filePath
	 *            file path of lut. If null, it will disable it of current
	 *            visualmediaobject
	 * @return True if set file path success.
	 */
	protected boolean setFilterMediaFilePath(int aId, String filePath) {
		// The filter path slot is offset from the filter index, so filter 0 uses slot 201, the
		// same value as BYTES_INDEX_FILTER_SOURCE_PATH. A negative native result means failure.
		return native_setData(aId + (257 - 56),
				filePath == null ? null : filePath.getBytes()) < 0 ? false
				: true;
	}

	/**
	 * @brief set GreyClip data when layout mode was MG_LAYOUT_TYPE_GREYCLIP
	 * 
	 * @param MaskPicturePath
	 *            A grayscale PNG type file.
	 * @param minvalue
	 *            Min value of color range. (0-255)
	 * @param maxvalue
	 *            Max value of color range. (0-255)
	 * @param clipRect
	 *            Source video clip range
	 * @see if_#MG_LAYOUT_TYPE_GREYCLIP
	 */
	public void setGrayMediaFilePath(String MaskPicturePath, int minvalue,
			int maxvalue, Rect clipRect) {
		setMediaSourcePath(1, 0, MaskPicturePath);
		// Bit 32 marks the range as set, and min and max are each masked to one byte. For example,
		// min 16 and max 235 give 0x1000010EB.
		setExternalProperty(EP_INDEX_GRAY_COLOR_RANGE, 0x100000000L
				| (minvalue << 8 & 0xFF00) | (maxvalue & 0xFF));
		setExternalProperty(EP_INDEX_GRAY_CLIP, rectToLong(clipRect));
	}

	/**
	 * @brief Set layout mode of this object, it will decide this object used to
	 *        overlap-in or overlap-out when make transition This is one of tree
	 *        major operation of this object.
	 *        <ul>
	 *        <li>clip in/out: Decide position of this object in output video.
	 *        It is directly operate on the source file(video or image)</li>
	 *        <li>layout: layout-in or layout-out with last transition. "Clip"
	 *        is done before Layout</li>
	 *        <li>show in/out: show-in or show-out with last transition.</li>
	 *        </ul>
	 * 
	 * @param layoutMode
	 *            const LayoutMode constants
	 * @see if_#MG_LAYOUT_TYPE_GREYCLIP
	 * @see if_#MG_LAYOUT_TYPE_FITXY
	 * @see if_#MG_LAYOUT_TYPE_LETTERBOX
	 * @see if_#MG_LAYOUT_TYPE_CENTERCROP
	 * @see getLayoutMode()
	 */
	public void setLayoutMode(int layoutMode) {
		// The cached field and the native property are always set together, so getLayoutMode
		// agrees with what is sent.
		this.layoutMode = layoutMode;
		setExternalProperty(EP_INDEX_LAYOUT_MODE, layoutMode);
	}

	/**
	 * @brief Set show angle of this object
	 * 
	 * @param psAngle
	 * @param peAngle
	 */
	public void setShowAngle(int psAngle, int peAngle) {
		setShowAngle(psAngle, peAngle, new PointF(0.5f, 0.5f));
	}

	/**
	 * @brief Set show angle of this object
	 * 
	 * @param psAngle
	 * @param peAngle
	 * @param pAnchor
	 *            Anchor point around which this clip rotates. Value range [0,
	 *            1]
	 */
	public void setShowAngle(int psAngle, int peAngle, PointF pPAnchor) {
		long pathVert;

		// A fraction from 0 to 1 is scaled by 10000. Values from 0 to 4999 are taken as raw.
		// Anything else, including negatives, falls back to the centre, 5000/5000.
		if (pPAnchor.x >= 0.0f && pPAnchor.x <= 1.0f && pPAnchor.y >= 0.0f
				&& pPAnchor.y <= 1.0f) {
			pathVert = (((long) (pPAnchor.x * 10000)) << 16)
					| ((long) (pPAnchor.y * 10000));
		} else if (pPAnchor.x <= 4999 && pPAnchor.y <= 4999 && pPAnchor.x >= 0
				&& pPAnchor.y >= 0) {
			pathVert = ((long) pPAnchor.x << 16) | ((long) pPAnchor.y);
		} else {
			pathVert = ((long) 5000 << 16) | ((long) 5000);
		}

		pathVert <<= 32;
		// shift as long so the start angle does not sign-extend into the anchor bits
		pathVert |= ((long) (psAngle < 0 ? psAngle + 0xFFFF : psAngle) << 16)
				| (peAngle < 0 ? peAngle + 0xFFFF : peAngle);
		native_setData(22, pathVert);
	}

	/**
	 * @brief Set show rectangle of this object
	 * 
	 * @param showStart
	 * @param showEnd
	 */
	public void setShowRectangle(Rect showStart, Rect showEnd) {
		native_setData(14, showStart != null ? rectToLong(showStart) : 0);
		native_setData(15, showEnd != null ? rectToLong(showEnd) : 0);
	}

	/**
	 * @brief Set show rectangle of this object
	 * 
	 * @param showStart
	 *            source-show start rect
	 * @param showEnd
	 *            source-show end rect
	 * @param dvideowidth
	 *            reserved
	 * @param dvideoheight
	 *            reserved
	 * @see setShowRectangle(final Rect showStart, final Rect showEnd)
	 * @deprecated
	 */
	@Deprecated
	public void setShowRectangle(Rect showStart, Rect showEnd, int dvideowidth,
			int dvideoheight) {
		setShowRectangle(showStart, showEnd); // ignore dvideowidth, dvideoheight
	}

	/**
	 * @brief Set show rectangle of this object
	 * 
	 * @param showStart
	 *            source-show start rect
	 * @param showEnd
	 *            source-show end rect
	 * @see setShowRectangle(final Rect showStart, final Rect showEnd)
	 */
	public void setShowRectangle(RectF showStart, RectF showEnd) {
		native_setData(14, showStart != null ? rectToLong(showStart) : 0);
		native_setData(15, showEnd != null ? rectToLong(showEnd) : 0);
	}

	/**
	 * @brief Set show rectangle of this object
	 * 
	 * @param showStart
	 *            source-show start rect
	 * @param showEnd
	 *            source-show end rect
	 * @param videoWidth
	 *            reserved
	 * @param videoHeight
	 *            reserved
	 * @see setShowRectangle(final Rect showStart, final Rect showEnd)
	 * @see if_#MG_LAYOUT_TYPE_LETTERBOX
	 * @see if_#MG_LAYOUT_TYPE_CENTERCROP
	 * @deprecated
	 */
	@Deprecated
	public void setShowRectangle(RectF showStart, RectF showEnd, int videoWidth,
			int videoHeight) {
		setShowRectangle(showStart, showEnd); // ignore videoWidth, videoHeight
	}

	/**
	 * @brief Set to visibility of this object
	 * 
	 * @param isVisibility
	 */
	public VisualMediaObject setVisibility(boolean isVisibility) {
		if (isVisibility) {
			appendFlag(EP_FLAG_VISIBILITY);
		} else {
			removeFlag(EP_FLAG_VISIBILITY);
		}
		return this;
	}

	/**
	 * @brief Transition id stored at data index 12 of this clip.
	 * 
	 * @return
	 */
	int getTransitionOut() {
		return native_getInteger(12);
	}

	void setTransitionOut(Transition transition) {
		native_setData(12, transition.getId());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(layoutMode);
	}
}
