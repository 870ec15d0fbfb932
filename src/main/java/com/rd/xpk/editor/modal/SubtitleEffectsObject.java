/*
 * An ImageObject subtype used for subtitle effects that reports media type 5 and adds a few
 * settings on top of the image's own. The public constructors fix the size and set layout mode 0
 * and both repeat indexes to -1. setClipRectangle sends two rectangles to the native side. Repeat
 * indexes are stored as external properties 4 and 5, and smart fade is the 0x100 flag. Parcelling
 * adds no fields beyond the superclass.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字幕特效对象
 */
public class SubtitleEffectsObject extends ImageObject {


    /**
     * Used by CREATOR, which then fills every field from the parcel, so none of the defaults set
     * by the sized constructor are applied here.
     */
    protected SubtitleEffectsObject() {
    }

    public static final Parcelable.Creator<SubtitleEffectsObject> CREATOR = new Creator<SubtitleEffectsObject>() {
        public SubtitleEffectsObject createFromParcel(Parcel source) {
            SubtitleEffectsObject mediaObject = new SubtitleEffectsObject();
            mediaObject.readFromParcel(source);
            return mediaObject;
        }

        public SubtitleEffectsObject[] newArray(int size) {
            return new SubtitleEffectsObject[size];
        }
    };

    /**
     * @param width  宽
     * @param height 高
     */
    public SubtitleEffectsObject(int width, int height) {
        setWidth(width);
        setHeight(height);
        setLayoutMode(0);
        // -1 lies below every 0-based index, so no repeat range is set until a caller sets one.
        setRepeatStartIndex(-1);
        setRepeatEndIndex(-1);
    }

    /**
     * 拷贝构造
     */
    public SubtitleEffectsObject(SubtitleEffectsObject other) {
        super(other);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    protected int getMediaObjectType() {
        // Calling this also sets the id to the object's hash code.
        setId(hashCode());
        return 5;
    }


    @Override
    public boolean setTimelineRange(int startTimeMS, int endTimeMS) {
        return super.setTimelineRange(startTimeMS, endTimeMS);
    }

    public SubtitleEffectsObject(String path, int width, int height) {
        this(width, height);
        setMediaFilePath(path);
    }

    @Override
    public void setClipRectangle(Rect clipRect, Rect dstRect) {
        // A null clip rectangle is sent as 0L.
        native_setData(0x10, clipRect != null ? rectToLong(clipRect) : 0L);
        // An animated object (any type after static) with a non-empty clip and no usable
        // destination takes a copy of the clip as its destination; for example, clip (0,0,100,50)
        // with a null dstRect sends that same rectangle under both keys.
        if (getAnimationType().ordinal() > MediaObject.if_.MO_ANIMATION_TYPE_STATIC.ordinal()
                && clipRect != null && !clipRect.isEmpty()
                && (dstRect == null || dstRect.isEmpty())) {
            dstRect = new Rect(clipRect);
        }
        native_setData(0x11, dstRect != null ? rectToLong(dstRect) : 0L);
    }

    public boolean addMediaFilePath(long timeMS, String imageFilePath) {
        // The -1 index is passed straight to setMediaSourcePath along with the time, and that
        // call's result is returned.
        return setMediaSourcePath(-1, timeMS, imageFilePath);
    }

    /**
     * @param index 0based
     */
    public void setRepeatStartIndex(int index) {
        setExternalProperty(4, index);
    }

    /**
     * @param index 0based
     */
    public void setRepeatEndIndex(int index) {
        setExternalProperty(5, index);
    }

    public void setSmartFadeInOut(boolean enabled) {
        if (enabled) {
            appendFlag(0x100);
        } else {
            removeFlag(0x100);
        }
    }
}
