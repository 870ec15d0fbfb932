/*
 * Describes a blended video effect layer: a media path, an optional mask media path, a blend type
 * (screen or mask), a start and end time, a repeat flag, a filter type string, a frame rate and a
 * size. Fields are set through the constructor and through chained or plain setters. They are
 * copied by clone and written to a Parcel in a fixed order that the Parcel constructor reads back.
 * getDuration and isForceSWDecoder do more than return a field: the first falls back to the
 * media's own length when no time range is set, and the second also honors a global
 * software-decoder switch on RdVECore.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.vecore.RdVECore;
import com.rd.vecore.VirtualVideo;

/**
 * 混合特效。
 */
public class BlendEffectObject implements Parcelable {


    public static final Parcelable.Creator<BlendEffectObject> CREATOR = new Parcelable.Creator<BlendEffectObject>() {
        @Override
        public BlendEffectObject createFromParcel(Parcel in) {
            return new BlendEffectObject(in);
        }

        @Override
        public BlendEffectObject[] newArray(int size) {
            return new BlendEffectObject[size];
        }
    };
    /**
     * Free slot for the caller; clone and writeToParcel do not copy it.
     */
    public Object mTag;
    private float startTime = 0, endTime = 0;
    private String mediaPath;
    private String maskMediaPath;
    private EffectObjectType effectObjectType;
    private boolean forceSWDecoder = false;                 //强制使用软解码器
    private boolean repeat;                 //时间到了之后是否重复读该混合特效视频

    private String filterType;                 //使用滤镜类型
    private int fps;                        //指定屏幕特效帧率

    private float width;                    // 屏幕特效宽度
    private float height;                   //屏幕特效的高度

    /**
     * Reads the same sequence that writeToParcel writes. A type ordinal of -1 restores a null
     * type.
     */
    protected BlendEffectObject(Parcel in) {
        mediaPath = in.readString();
        maskMediaPath = in.readString();
        final int ordinal = in.readInt();
        this.effectObjectType = ordinal == -1 ? null : EffectObjectType.values()[ordinal];
        this.startTime = in.readFloat();
        this.endTime = in.readFloat();
        this.repeat = in.readByte() != 0;
        this.filterType = in.readString();
        this.fps = in.readInt();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }


    /**
     * 设置混合特效。
     *
     * @param mediaPath        混合素材的路径。
     * @param effectObjectType 混合特效类型。
     */
    public BlendEffectObject(String mediaPath,
                             EffectObjectType effectObjectType) {
        this.mediaPath = mediaPath;
        this.effectObjectType = effectObjectType;
    }

    @Override
    public BlendEffectObject clone() {
        // The remaining values are strings or primitives, so copying them field by field leaves
        // the copy sharing no mutable state with the original.
        BlendEffectObject o = new BlendEffectObject(this.mediaPath,
                this.effectObjectType);
        o.maskMediaPath = this.maskMediaPath;
        o.startTime = this.startTime;
        o.endTime = this.endTime;
        o.repeat = this.repeat;
        o.filterType = this.filterType;
        o.fps = this.fps;
        o.width = this.width;
        o.height = this.height;
        return o;

    }

    /**
     * 混合特效素材路径。
     *
     * @param mediaPath 混合特效素材路径。
     * @return 当前混合特效对象。
     */
    public BlendEffectObject setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
        return this;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMaskMediaPath() {
        return maskMediaPath;
    }


    /**
     * 设置混合特效的遮罩素材。
     *
     * @param maskMediaPath 遮罩素材的路径。
     * @return 当前混合特效对象。
     */
    public BlendEffectObject setMaskMediaPath(String maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
        return this;
    }

    /**
     * 遮罩素材为空或与混合素材相同时返回true
     *
     * @return
     */
    public boolean isSameMediaPath() {
        // Example: a null or empty mask gives true, a mask equal to the media path gives true, and
        // any other mask gives false.
        if (TextUtils.isEmpty(maskMediaPath)) {
            return true;
        } else {
            return TextUtils.equals(maskMediaPath, mediaPath);
        }
    }

    /**
     * 判断是否使用软解码
     *
     * @return
     */
    public boolean isForceSWDecoder() {
        // The global RdVECore switch wins: when it is on, the result is true whatever this
        // object's own flag says.
        if (RdVECore.isForceSWDecoder()) {
            return true;
        } else {
            return forceSWDecoder;
        }
    }

    /**
     * @param forceSWDecoder 是否强制使用软解码器
     * @return
     */
    public BlendEffectObject setForceSWDecoder(boolean forceSWDecoder) {
        this.forceSWDecoder = forceSWDecoder;
        return this;
    }

    /**
     * 获取混合特效开始时间。
     *
     * @return 混合特效开始时间。
     */
    public float getStartTime() {
        return startTime;
    }

    /**
     * @param startTime 混合特效开始时间
     */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取混合特效结束时间。
     *
     * @return 混合特效结束时间。
     */
    public float getEndTime() {
        return endTime;
    }

    /**
     * @param endTime 混合特效结束时间
     */
    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取混合特效时长，未设置时间时返回素材时长。
     *
     * @return 混合特效时长。
     */
    public float getDuration() {
        // Example: start 2 and end 5 give 3. When both are 0 (the defaults), the span is 0; with a
        // non-empty media path the result then comes from VirtualVideo.getMediaInfo for that path,
        // and with no media path 0 is returned. A NaN span is handled the same way as 0.
        float duration = endTime - startTime;
        if ((Float.isNaN(duration) || 0 == duration) && !TextUtils.isEmpty(mediaPath)) {
            return VirtualVideo.getMediaInfo(mediaPath, null);
        }
        return duration;
    }

    /**
     * 当前混合视频时间结束后，是否重复该视频
     *
     * @return
     */
    public boolean isRepeat() {
        return repeat;
    }

    /**
     * 设置时间后此混合视频是否继续循环。
     *
     * @param repeat true 循环，否则不循环。
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }


    /**
     * 滤镜类型
     */
    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * 混合特效类型
     */
    public EffectObjectType getEffectObjectType() {
        return effectObjectType;
    }

    public int getFPS() {
        return fps;
    }

    /**
     * 指定屏幕特效帧率
     *
     * @param fps
     */
    public void setFPS(int fps) {
        this.fps = fps;
    }


    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeString(maskMediaPath);
        // A null type is encoded as -1 so the reader can restore it. Other values use their enum
        // ordinal, so reordering EffectObjectType changes what stored parcels decode to.
        dest.writeInt(effectObjectType == null ? -1 : effectObjectType.ordinal());
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeByte(repeat ? (byte) 1 : (byte) 0);
        dest.writeString(filterType);
        dest.writeInt(fps);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 混合特效类型。
     */
    public enum EffectObjectType {
        /**
         * 滤色混合。
         */
        SCREEN,
        /**
         * 根据Alpha通道从原对象映射。
         */
        MASK,


    }
}
