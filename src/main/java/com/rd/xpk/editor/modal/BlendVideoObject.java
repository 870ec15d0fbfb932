/*
 * Media object for a blended video, holding its blend mode in external property slot 0 of the
 * native object that MediaObject wraps. Construction sets duration, size, blend mode and the main
 * path. For the two white-transparent modes it also stores a second source path at index 1, taken
 * from origSubBGMediaPath when given and otherwise from the main path. CREATOR rebuilds an
 * instance through the private no-argument constructor followed by readFromParcel, which reuses
 * the MediaObject parcel format unchanged.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class BlendVideoObject extends MediaObject {

    public static final int BLEND_TYPE_OVERLAY_ALPHA = 1;
    public static final int BLEND_TYPE_RGB_BLACK = 2;
    public static final int BLEND_TYPE_RGB_BLACK_REVERSE = 3;
    public static final int BLEND_TYPE_WHITE_TRANSPARENT = 4;
    public static final int BLEND_TYPE_WHITE_TRANSPARENT_REVERSE = 5;
    public static final int BLEND_TYPE_ADD = 6;
    /**
     * At 65536 this mode sits apart from the sequential modes 1 to 6, and setTimeRange throws for
     * it.
     */
    public static final int BLEND_TYPE_ACV_FILTER = 1 << 16;//acv滤镜模式
    public static final Parcelable.Creator<BlendVideoObject> CREATOR = new Creator<BlendVideoObject>() {

        @Override
        public BlendVideoObject[] newArray(int size) {
            return new BlendVideoObject[size];
        }

        @Override
        public BlendVideoObject createFromParcel(Parcel source) {
            BlendVideoObject blendVideoObject = new BlendVideoObject();
            blendVideoObject.readFromParcel(source);
            return blendVideoObject;
        }
    };

    /**
     * Gives an empty native object through MediaObject's default constructor; only CREATOR uses
     * it, right before readFromParcel fills it.
     */
    private BlendVideoObject() {
    }

    public BlendVideoObject(BlendVideoObject source) {
        super(source);
    }

    public BlendVideoObject(String path, int duration, int width, int height) {
        // When no mode is given, the mode is BLEND_TYPE_RGB_BLACK and no second path is stored.
        this(path, duration, width, height, BLEND_TYPE_RGB_BLACK, null);
    }

    public BlendVideoObject(String path, int duration, int width, int height, int blendType) {
        this(path, duration, width, height, blendType, null);
    }

    public BlendVideoObject(String path, int duration, int width, int height, int blendType, String origSubBGMediaPath) {
        setIntrinsicDuration(duration);
        setWidth(width);
        setHeight(height);
        setBlendType(blendType);
        setMediaFilePath(path);
        // Only these two modes register a second segment, so other modes keep a single source
        // path.
        if (blendType == BLEND_TYPE_WHITE_TRANSPARENT || blendType == BLEND_TYPE_WHITE_TRANSPARENT_REVERSE) {
            if (origSubBGMediaPath != null) {
                setMediaSourcePath(1, 0, origSubBGMediaPath);
            } else {
                setMediaSourcePath(1, 0, path);
            }
        }
    }

    private void setBlendType(int blendType) {
        setExternalProperty(0, blendType);
    }

    /**
     * 复制
     */
    @Override
    public MediaObject clone() {
        return new BlendVideoObject(this);
    }

    public int getBlendType() {
        return (int) getExternalProperty(0);
    }

    @Override
    protected int getMediaObjectType() {
        // Besides reporting the type, this sets the id to hashCode; the MediaObject constructors
        // call it after the native side exists.
        setId(hashCode());
        return MO_TYPE_BLEND_VIDEO_OBJECT;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void setIntrinsicDuration(int intrinsicDuration) {
        super.setIntrinsicDuration(intrinsicDuration);
    }

    @Override
    public boolean setTimeRange(int start, int end) {
        if (getBlendType() == BLEND_TYPE_ACV_FILTER) {
            throw new IllegalArgumentException("Not supported!");
        }
        return super.setTimeRange(start, end);
    }

    @Override
    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        // This throws only when both ends are positive and reversed, so (0, 500) or (800, 0) pass
        // to MediaObject unchecked.
        if (timelineTo > 0 && timelineFrom > 0 && timelineTo - timelineFrom < 0) {
            throw new IllegalArgumentException("Timeline range invalid!");
        }
        return super.setTimelineRange(timelineFrom, timelineTo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
