/*
 * Java side of a native media item reached through m_lNativeHandle. Scalar settings such as type,
 * id, packed size, durations, clip and timeline ranges, and fades live in native slots keyed by
 * the MO_INDEX constants. Per-segment source times, source paths and external properties live in
 * native arrays and byte buffers. The getters and setters pack and unpack these slots, for example
 * width in the high 32 bits and height in the low 32 bits of one long. writeToParcel and
 * readFromParcel must keep the same field order. Subclasses supply getMediaObjectType and clone,
 * and recycle or finalize release the native side.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;

public abstract class MediaObject implements Parcelable {
    public static final int MEDIA_LAYOUT_MODE_KEEP = 1;
    public static final int MEDIA_LAYOUT_MODE_EXPANDING = 2;
    public static final int MEDIA_LAYOUT_MODE_NONE = 0;
    /**
     * Subclasses return one of these type codes from getMediaObjectType, and the constructors
     * write it into slot MO_INDEX_TYPE.
     */
    protected static final int MO_TYPE_ANIMATION_EFFECTS = 7;
    protected static final int MO_TYPE_SUBTITLES_EFFECTS = 5;
    protected static final int MO_TYPE_GROUP = 4;
    protected static final int MO_TYPE_AUDIO = 3;
    protected static final int MO_TYPE_TRANSITION = 2;
    protected static final int MO_TYPE_VIDEO = 1;
    protected static final int MO_TYPE_IMAGE = 0;
    protected static final int MO_TYPE_BLEND_VIDEO_OBJECT = 6;
    protected final static int BYTES_INDEX_MEDIA_SOURCE_BYTES = 0;
    /**
     * Source path n is kept in native byte slot 100 + n; getMediaSourcePath and setMediaSourcePath
     * both add this offset, and the maximum constant lies 100 slots past the first path.
     */
    protected final static int BYTES_INDEX_MEDIA_SOURCE_PATH0 = 100;
    protected final static int BYTES_INDEX_MEDIA_SOURCE_PATH_MAX = BYTES_INDEX_MEDIA_SOURCE_PATH0 + 100;
    protected final static int MO_ARRAY_INDEX_CLIP_LIST = 0;
    protected final static int MO_ARRAY_INDEX_CLIP_TIME_LIST = 1;
    protected final static int MO_ARRAY_INDEX_BIND_DATA = 2;
    /**
     * Of the native arrays, this class reads and writes only number 3 (segment start times) and
     * number 4 (external properties), and the maximum constant equals 4.
     */
    protected final static int MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY = 4;
    protected final static int MO_ARRAY_INDEX_MEDIA_SOURCE_TIME = 3;
    protected final static int MO_ARRAY_INDEX_MAX = 4;
    /**
     * The parcel code copies slots 0 through MO_INDEX_SHOW_ANGLE_PARAMS (22) as longs, so a slot
     * numbered above 22 would not survive parceling unless that loop bound changes.
     */
    protected final static int MO_INDEX_TYPE = 0;//类型
    protected final static int MO_INDEX_ID = 1;//id
    protected final static int MO_INDEX_WIDTH_HEIGHT = 2;
    protected final static int MO_INDEX_INTRINSIC_DURATION = 3;
    protected static final int MO_INDEX_FILITER_TYPE = 4;
    protected final static int MO_INDEX_TIME_START = 5;
    protected final static int MO_INDEX_TIME_END = 6;
    protected final static int MO_INDEX_TIMELINE_FROM = 7;
    protected final static int MO_INDEX_TIMELINE_TO = 8;
    /**
     * Each fade slot packs fields into one int: setFadeInOut writes the low 16 bits, and
     * setFadeInOutMax ORs a 0-100 value at bit 16 plus, for fade-in only, a transition value at
     * bit 24.
     */
    protected final static int MO_INDEX_FADE_IN = 9;
    protected final static int MO_INDEX_FADE_OUT = 10;
    protected final static int MO_INDEX_TRANSITION_IN = 11;
    protected final static int MO_INDEX_TRANSITION_OUT = 12;

    protected final static int MO_INDEX_MOVE_CLASS = 13;
    protected final static int MO_INDEX_RC_START = 14; //	startRect
    protected final static int MO_INDEX_RC_END = 15; //endRect
    protected final static int MO_INDEX_RC_CLIP_START = 16; //显示开始点
    protected final static int MO_INDEX_RC_CLIP_END = 17; //显示结束点


    protected final static int MO_INDEX_MIX_FACTOR = 18;
    protected final static int MO_INDEX_SPEED = 19;
    protected final static int MO_INDEX_ANGLE_OR_AUDIO_TYPE = 20;
    protected final static int MO_INDEX_FLIP = 21;
    protected final static int MO_INDEX_SHOW_ANGLE_PARAMS = 22;

    protected final static int DEFAULT_MEDIA_SOURCE_PATH_INDEX = 0;
    protected static final int RESULT_OK = 0;
    public static final String TAG = "MediaObject";
    protected static Matrix matrix = new Matrix();

    private static final native void native_init();

    static {
        // This runs once when the class loads, before any instance calls native_setup.
        native_init();
    }

    /**
     * No Java statement here assigns this handle. isRecycled treats zero as released, and recycle
     * and finalize call native_finalize only while it is nonzero.
     */
    protected long m_lNativeHandle;
    /**
     * Integer.MIN_VALUE marks "unset" for isDefaultSortWeight and resetSortWeight. The value is
     * held only in Java and travels first in the parcel.
     */
    private int sortWeight = Integer.MIN_VALUE;
    /**
     * External property 0 holds the bit set used by appendFlag, existsFlag and removeFlag.
     * BlendVideoObject writes its blend type to the same index 0.
     */
    protected final int EP_INDEX_FLAG = 0; // 外部属性
    /**
     * 存储扩展数据，必须是Serializable 或 Parcelable
     */
    private Object tag;

    /*
     * Construction
     */
    protected MediaObject() {
        // native_setup must come first, because both native_setData and a subclass's
        // getMediaObjectType write into the native object. The fade call then puts 100 into bit 16
        // of both fade slots.
        native_setup(null);
        native_setData(MO_INDEX_TYPE, getMediaObjectType());
        setFadeInOutMax(100, 100, 0);
    }

    /**
     * @param mo
     * @see #clone()
     */
    public MediaObject(MediaObject mo) {
        // The native side is built from mo's native data; a fresh id from this instance's hashCode
        // then replaces the copied one, and the type is written again.
        native_setup(mo);
        setId(hashCode());
        native_setData(MO_INDEX_TYPE, getMediaObjectType());
    }

    protected static float floor1(float value) {
        // Rounds down to one decimal, e.g. 2.37f gives 2.3 and -2.31f gives -2.4. NaN is returned
        // as is because BigDecimal cannot hold it.
        return Float.isNaN(value) ? value : new BigDecimal(value).setScale(1, BigDecimal.ROUND_FLOOR).floatValue();
    }

    /**
     * 计算Clip尺寸
     */
    public static void getClipDstRect(float screenWidthHeight, int srcWidth, int srcHeight, Rect dstRect) {
        float srcWidthHeight = (float) srcWidth / srcHeight; // 原始素材的分辨率比
        // Pads the source out to the target ratio instead of cropping. For a 1920x1080 source with
        // ratio 1.0, the width stays 1920 and the height becomes 1920, so the rect is (0, -420,
        // 1920, 1500) with negative top.
        int dstWidth = srcWidthHeight > screenWidthHeight ? srcWidth : Math.round(srcHeight * screenWidthHeight);
        int dstHeight = srcWidthHeight < screenWidthHeight ? srcHeight : Math.round(srcWidth / screenWidthHeight);
        dstRect.left = (srcWidth - dstWidth) / 2;
        dstRect.right = dstRect.left + dstWidth;
        dstRect.top = (srcHeight - dstHeight) / 2;
        dstRect.bottom = dstRect.top + dstHeight;
    }

    /**
     * 计算Clip对应的原始素材尺寸
     *
     * @param widthHeight 显示的宽高比
     */
    public static void getClipSrcRect(int srcWidth, int srcHeight, float widthHeight, Rect DstRect) {
        float srcWidthHeight = (float) srcWidth / srcHeight; // 原始素材的分辨率比
        // Crops inside the source to the display ratio, centred. For a 1920x1080 source with ratio
        // 1.0, both sides become 1080, giving (420, 0, 1500, 1080).
        int dstWidth = widthHeight > srcWidthHeight ? srcWidth : Math.round(srcHeight * widthHeight);
        int dstHeight = widthHeight < srcWidthHeight ? srcHeight : Math.round(srcWidth / widthHeight);
        DstRect.left = (srcWidth - dstWidth) / 2;
        DstRect.right = DstRect.left + dstWidth;
        DstRect.top = (srcHeight - dstHeight) / 2;
        DstRect.bottom = DstRect.top + dstHeight;
    }

    public static void getClipSrcRect(int srcWidth, int srcHeight, int showWidth, int showHeight, Rect DstRect) {
        // The ratio is taken with float division, so 1080 and 1920 give 0.5625 rather than 0.
        getClipSrcRect(srcWidth, srcHeight, (float) showWidth / showHeight, DstRect);
    }

    private final native void native_finalize();

    private final native void native_setup(MediaObject mo);

    protected void appendFlag(long flag) {
        // A negative stored value counts as no flags, so the OR starts from 0. For example, stored
        // 1 plus flag 4 gives 5.
        long longFlag = getExternalProperty(EP_INDEX_FLAG);
        if (longFlag < 0) {
            longFlag = 0;
        }
        setExternalProperty(EP_INDEX_FLAG, longFlag | flag);
    }

    /**
     * 复制
     */
    @Override
    public abstract MediaObject clone();

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of {@link #writeToParcel(Parcel, int)},
     * the return value of this method must include the
     * {@link #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this
     * Parcelable object instance.
     * @see #CONTENTS_FILE_DESCRIPTOR
     */
    @Override
    public int describeContents() {
        return 0;
    }

    protected boolean existsFlag(long flag) {
        long longFlag = getExternalProperty(EP_INDEX_FLAG);
        if (longFlag < 0) {
            longFlag = 0;
        }
        // Every bit of flag must be set, so stored 5 matches flag 4 but not flag 6, and flag 0
        // always matches.
        return (longFlag & flag) == flag;
    }

    @Override
    protected void finalize() throws Throwable {
        // The finally block makes sure super.finalize still runs if the native release throws.
        try {
            if (m_lNativeHandle != 0) {
                native_finalize();
            }
        } finally {
            super.finalize();
        }
    }

    public int getDuration() {
        return getDuration(false);
    }

    /**
     * @return 起始裁剪的时长
     */
    protected int getDuration(boolean withSrc) {
        // The result is the trimmed length and is never negative. With start 1000 and a stored end
        // of 0 on a 5000 ms clip, getTimeEnd returns 5000, so this gives 4000.
        return Math.max(getTimeEnd() - getTimeStart(), 0);
    }

    protected long getExternalProperty(int index) {
        return native_getArrayData(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY, index);
    }

    /**
     * @return the height
     */
    protected int getHeight() {
        // The mask keeps the low 32 bits as an unsigned value before the cast, so bits from the
        // width never leak in.
        long value = native_getLong(MO_INDEX_WIDTH_HEIGHT) & 0xffffffffL;
        return (int) value;
    }

    public int getId() {
        return native_getInteger(MO_INDEX_ID);
    }

    /**
     * @return 获取原始时长
     */
    public int getIntrinsicDuration() {
        return native_getInteger(MO_INDEX_INTRINSIC_DURATION);
    }

    /**
     * 图像，音频都是使用这个地址
     */
    public String getMediaFilePath() {
        return getMediaSourcePath(DEFAULT_MEDIA_SOURCE_PATH_INDEX);
    }

    protected abstract int getMediaObjectType();

    /**
     * @param index
     * @return 获取在指定的一段源路径
     */
    protected String getMediaSourcePath(int index) {

        // Returns null when the native slot holds no bytes. The bytes are decoded with the
        // platform default charset, the same one setMediaSourcePath uses to encode them.
        byte[] bytes = native_getByteArray(index + BYTES_INDEX_MEDIA_SOURCE_PATH0);
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    /**
     * @param index
     * @return 起始时间(单位ms)
     */
    protected long getMediaSourceTime(int index) {
        // Times are stored as milliseconds times 1000 and divided back here, so a stored 2500000
        // returns 2500. Any negative stored value returns 0.
        long ret = native_getArrayData(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME, index);
        if (ret >= 0) {
            ret = ret / 1000L;
        } else {
            ret = 0;
        }
        return ret;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * @return the timeTo
     */
    public int getTimeEnd() {
        int timeTo = native_getInteger(MO_INDEX_TIME_END);
        // A stored end of 0 means "to the end", so the intrinsic duration stands in.
        if (timeTo == 0) {
            timeTo = getIntrinsicDuration();
        }
        return timeTo;
    }

    public int getTimeStart() {
        return native_getInteger(MO_INDEX_TIME_START);
    }

    /**
     * @return ms
     */
    public int getTimelineFrom() {
        return native_getInteger(MO_INDEX_TIMELINE_FROM);
    }

    /**
     * @return ms
     */
    public int getTimelineTo() {
        return native_getInteger(MO_INDEX_TIMELINE_TO);
    }

    /**
     * @return the width
     */
    protected int getWidth() {
        // The shift keeps the high 32 bits, which is where setWidth puts the width.
        long value = native_getLong(MO_INDEX_WIDTH_HEIGHT) >> 32;
        return (int) value;
    }

    public boolean isDefaultSortWeight() {
        return sortWeight == Integer.MIN_VALUE;
    }

    public boolean isRecycled() {
        return m_lNativeHandle == 0;
    }

    protected Rect longToRect(long value) {
        Rect rect = new Rect();
        // Decodes the layout made by rectToLong: left in bits 0-15, top in 16-31, right in 32-47
        // and bottom in 48-63. Any field above 32767 is turned back into a negative by subtracting
        // 0xffff, so a stored 65530 reads as -5.
        rect.left = (int) (value & 0xffff);
        if (rect.left > Short.MAX_VALUE)
            rect.left = rect.left - 0xffff;
        rect.top = (int) ((value >> 16) & 0xffff);
        if (rect.top > Short.MAX_VALUE)
            rect.top = rect.top - 0xffff;
        rect.right = (int) ((value >> 32) & 0xffff);
        if (rect.right > Short.MAX_VALUE)
            rect.right = rect.right - 0xffff;
        rect.bottom = (int) ((value >> 48) & 0xffff);
        if (rect.bottom > Short.MAX_VALUE)
            rect.bottom = rect.bottom - 0xffff;
        return rect;
    }

    protected final native long native_getArrayData(int index, int value);

    protected final native int native_getArrayDataSize(int index);

    protected final native byte[] native_getByteArray(int index);

    protected final native int native_getInteger(int index);

    protected final native long native_getLong(int index);

    protected final native int native_removeArrayData(int value);

    protected final native void native_setArrayData(int index, int key, long value);

    protected final native int native_setData(int index, byte[] b);

    protected final native void native_setData(int index, int value);

    protected final native void native_setData(int index, long value);

    protected void readFromParcel(Parcel in) {
        // The read order must match writeToParcel exactly. This step also restores the type and id
        // slots from the parcel.
        sortWeight = in.readInt();
        for (int i = 0; i <= MO_INDEX_SHOW_ANGLE_PARAMS; i++) {
            native_setData(i, in.readLong());
        }
        int size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                long time = in.readLong();
                String value = in.readString();
                // On a freshly built object the segment count starts at 0, so each entry is
                // appended and lands at index i. The time read here is in ms and is multiplied by
                // 1000 again on the way in.
                setMediaSourcePath(i, time, value);
            }
        }
        size = in.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Every value is written with index -1, in the same order writeToParcel emitted
                // them by index.
                setExternalProperty(-1, in.readLong());
            }
        }
        // Marker 1 means Serializable and 2 means Parcelable. Marker 0 leaves the tag field
        // untouched.
        byte tagMarker = in.readByte();
        if (tagMarker == 1) {
            tag = in.readSerializable();
        } else if (tagMarker == 2) {
            tag = in.readParcelable(getClass().getClassLoader());
        }
    }

    protected long rectToLong(Rect rect) {
        if (rect == null) {
            return 0;
        }
        long rectLong = 0;
        long value = rect.left;
        if (value < 0) {
            // A negative coordinate is offset by 0xffff to fit its 16-bit field, so -5 is stored
            // as 65530. A value wider than 16 bits would spill its high bits into the next field.
            value += 0xffff;
        }
        rectLong |= value << 0;
        value = rect.top;
        if (value < 0) {
            value += 0xffff;
        }
        rectLong |= value << 16;
        value = rect.right;
        if (value < 0) {
            value += 0xffff;
        }
        rectLong |= value << 32;
        value = rect.bottom;
        if (value < 0) {
            value += 0xffff;
        }
        rectLong |= value << 48;
        return rectLong;
    }

    protected long rectToLong(RectF rc) {
        // Each float edge is rounded to the nearest int before packing.
        Rect rect = new Rect(Math.round(rc.left), Math.round(rc.top), Math.round(rc.right), Math.round(rc.bottom));
        return rectToLong(rect);
    }

    public void recycle() {
        if (m_lNativeHandle != 0) {
            native_finalize();
        }
    }

    protected void removeFlag(long flag) {
        long longFlag = getExternalProperty(EP_INDEX_FLAG);
        if (longFlag < 0) {
            longFlag = 0;
        }
        // Clears exactly the bits in flag and leaves the other bits unchanged, so stored 5 with
        // flag 4 gives 1.
        setExternalProperty(EP_INDEX_FLAG, longFlag & ~flag);
    }

    /**
     * 把排序值重置为初始状态
     */
    public void resetSortWeight() {
        sortWeight = Integer.MIN_VALUE;
    }

    protected void setExternalProperty(int index, long value) {
        native_setArrayData(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY, index, value);
    }

    /**
     * 设置片头，片尾砍切功能
     */
    public void setFadeInOut(int fadeInMS, int fadeOutMS) {
        // Replaces only the low 16 bits and keeps the high half. For example, a slot holding 100
        // << 16 with fadeInMS 500 becomes (100 << 16) | 500. Values of 65535 or more are ignored.
        if (fadeInMS >= 0 && fadeInMS < 65535) {

            int startInt = native_getInteger(MO_INDEX_FADE_IN);
            int value = startInt >> 16; // 获取高字节
            value = fadeInMS | (value << 16);
            native_setData(MO_INDEX_FADE_IN, value);
        }
        if (fadeOutMS >= 0 && fadeOutMS < 65535) {

            int startInt = native_getInteger(MO_INDEX_FADE_OUT);
            int value = startInt >> 16; // 获取高字节
            value = fadeOutMS | (value << 16);
            native_setData(MO_INDEX_FADE_OUT, value);
        }
    }

    /**
     * 设置片头，片尾(砍切，渐入，渐出)功能
     *
     * @param fadeInMS   片头参数(0-100)
     * @param fadeOutMS  片尾参数(0-100)
     * @param transType  0-100, 超出范围时为0
     */
    public void setFadeInOutMax(int fadeInMS, int fadeOutMS, int transType) {
        // Values outside 0-100 leave the matching slot unchanged. For fade-in with a slot holding
        // 500, fadeInMS 100 and transType 0, the result is 6553600 | 500 = 6554100.
        if (fadeInMS >= 0 && fadeInMS <= 100) {
            // 设置 fade in
            int startInt = native_getInteger(MO_INDEX_FADE_IN);
            // transType only affects fade-in, and it is reset to 0 when out of range before the
            // shift to bit 24.
            if (transType < 0 || transType > 100)
                transType = 0;
            int value = (fadeInMS << 16) | (transType << 24) | startInt;
            native_setData(MO_INDEX_FADE_IN, value);
        }
        if (fadeOutMS >= 0 && fadeOutMS <= 100) {

            int startInt = native_getInteger(MO_INDEX_FADE_OUT);
            int value = (fadeOutMS << 16) | startInt;
            native_setData(MO_INDEX_FADE_OUT, value);
        }
    }

    protected void setHeight(int height) {
        // A negative height is ignored. Otherwise the width in the high 32 bits is kept, so width
        // 1920 and height 1080 pack as (1920 << 32) | 1080.
        if (height < 0) {
            return;
        }
        long value = native_getLong(MO_INDEX_WIDTH_HEIGHT) >> 32; // 获取高字节
        value = (value << 32) | height;
        native_setData(MO_INDEX_WIDTH_HEIGHT, value);
    }

    /**
     * @param id
     */
    protected void setId(int id) {
        native_setData(MO_INDEX_ID, id);
    }

    /**
     * @param duration the intrinsicDuration to set
     */
    protected void setIntrinsicDuration(int duration) {
        native_setData(MO_INDEX_INTRINSIC_DURATION, duration);
    }

    protected void setMediaFilePath(String path) {
        setMediaSourcePath(DEFAULT_MEDIA_SOURCE_PATH_INDEX, 0, path);
    }

    /**
     * @param index
     * @return 设置在指定的一段源路径并设置此对象的源路径
     */
    protected boolean setMediaSourcePath(int index, long timeMs, String path) {

        final int count = native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME);
        boolean append = true;
        // An index inside the existing segment count overwrites that segment, and anything else
        // appends a new one.
        if (index >= 0 && index < count) {
            append = false;
        }

        native_setArrayData(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME, index, timeMs * 1000L);
        if (append) {
            // appended entry is now the last one
            index = native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME) - 1;
        }
        index += BYTES_INDEX_MEDIA_SOURCE_PATH0;
        int ret = native_setData(index, path == null ? null : path.getBytes());
        // Success means the native byte write returned zero or more.
        return ret >= 0;
    }

    /**
     * 设置排序值
     */
    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    /**
     * @param desc 可自行设定。
     */
    public void setTag(Object desc) {
        // No type check happens here; only Serializable or Parcelable tags survive writeToParcel.
        tag = desc;

    }

    public boolean setTimeRange(int timeFrom, int timeTo) {
        // The range is accepted when start is before end, or when both are 0 (meaning the whole
        // clip). Both ends are capped at the intrinsic duration, so (1000, 8000) on a 5000 ms clip
        // stores 1000 and 5000. A reversed range or equal nonzero ends returns false and stores
        // nothing.
        if (timeFrom < timeTo || (timeFrom == timeTo && timeFrom == 0)) {
            timeFrom = Math.min(timeFrom, getIntrinsicDuration());
            timeTo = Math.min(timeTo, getIntrinsicDuration());
            native_setData(MO_INDEX_TIME_START, timeFrom);
            native_setData(MO_INDEX_TIME_END, timeTo);
            return true;
        }
        return false;

    }

    /**
     * @param timelineFrom ms
     * @param timelineTo   ms
     */
    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        // Values are stored without checks here; BlendVideoObject adds its own check before
        // calling this.
        native_setData(MO_INDEX_TIMELINE_FROM, timelineFrom);
        native_setData(MO_INDEX_TIMELINE_TO, timelineTo);
        return true;
    }

    /**
     * @param width the width to set
     */
    protected void setWidth(int width) {
        if (width < 0) {
            return;
        }
        long value = native_getLong(MO_INDEX_WIDTH_HEIGHT);
        // getHeight supplies the low half, so the existing height is kept while the width replaces
        // the high 32 bits.
        value = ((long) width) << 32 | getHeight();
        native_setData(MO_INDEX_WIDTH_HEIGHT, value);
    }

    @Override
    public String toString() {
        // Uses the default locale and ends with Object.toString, so the class name and hash
        // identify the instance.
        return String.format(Locale.getDefault(), "Media path:%s,sort weight:%d,clip time(%d,%d),timeline(%d,%d),duration(%d,#%d),%s",
                getMediaFilePath(), getSortWeight(), getTimeStart(), getTimeEnd(),
                getTimelineFrom(), getTimelineTo(), getDuration(), getIntrinsicDuration(),
                super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slots are written as longs even when they hold ints, which lets readFromParcel restore
        // all 23 slots in one loop.
        dest.writeInt(sortWeight);
        for (int i = 0; i <= MO_INDEX_SHOW_ANGLE_PARAMS; i++) {
            dest.writeLong(native_getLong(i));
        }
        int size = native_getArrayDataSize(MO_ARRAY_INDEX_MEDIA_SOURCE_TIME);
        dest.writeInt(size);// 多段路径
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // The time is written in ms after getMediaSourceTime divides it, and
                // readFromParcel multiplies it back.
                dest.writeLong(getMediaSourceTime(i));// 多段时间
                dest.writeString(getMediaSourcePath(i));
            }
        }
        size = native_getArrayDataSize(MO_ARRAY_INDEX_TYPE_EXTERNAL_PROPERTY);
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeLong(getExternalProperty(i));
        }
        // Serializable is checked first, so a tag that implements both interfaces travels as
        // Serializable.
        if (tag instanceof Serializable) {
            dest.writeByte((byte) 1);
            dest.writeSerializable((Serializable) tag);
        } else if (tag instanceof Parcelable) {
            dest.writeByte((byte) 2);
            dest.writeParcelable((Parcelable) tag, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public enum if_ {
        MO_ANIMATION_TYPE_STATIC, ///<不动
        MO_ANIMATION_TYPE_MOVE, ///<移动
        MO_ANIMATION_TYPE_ZOOM_IN, ///<推
        MO_ANIMATION_TYPE_ZOOM_OUT, ///<拉
        MO_ANIMATION_TYPE_FADE_IN, ///<淡入
        MO_ANIMATION_TYPE_FADE_OUT, ///<淡出
        MO_ANIMATION_TYPE_EXPAND, ///<展开
        MO_ANIMATION_TYPE_SCROLL, ///<滚动
        MO_ANIMATION_TYPE_SHAKE, ///<抖动
        MO_ANIMATION_TYPE_STRETCH, ///<拉伸
        MO_ANIMATION_TYPE_USER; ///<自定义

        /**
         * An out-of-range ordinal falls back to MO_ANIMATION_TYPE_STATIC instead of throwing.
         */
        public static if_ valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                return MO_ANIMATION_TYPE_STATIC;
            }
            return values()[ordinal];
        }
    }

    public enum do_ {
        LINER,
        ACCELERATE_DECELERATE,
        ACCELERATE, DECELERATE, CYCLE;
        /**
         * An out-of-range ordinal falls back to LINER.
         */
        public static do_ valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                return LINER;
            }
            return values()[ordinal];
        }
    }

}
