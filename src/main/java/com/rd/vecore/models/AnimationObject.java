/*
 * Describes one keyframe of an animation: the time it applies at, an anchor point, a rotation, an
 * alpha, an interpolation mode, a clip rectangle, visual filter configs, and a display position
 * given either as a rectangle or as four corner points. The showByRectF flag records which of the
 * two position forms was set last; the other form's fields are left as they were. Instances are
 * written to a Parcel behind a marker string and a version number. The Parcel constructor falls
 * back to an older unmarked layout when the marker is absent. clone produces a deep copy of the
 * points, rectangles and filter configs.
 */
package com.rd.vecore.models;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AnimationObject implements Parcelable {

    public static final Creator<AnimationObject> CREATOR = new Creator<AnimationObject>() {
        @Override
        public AnimationObject createFromParcel(Parcel in) {
            return new AnimationObject(in);
        }

        @Override
        public AnimationObject[] newArray(int size) {
            return new AnimationObject[size];
        }
    };
    /**
     * Keyframe time, set by the constructor or setAtTime and returned as-is.
     */
    private float atTime = 0.0f;
    private PointF anchorPoint;
    private int rotate;
    private RectF rectPosition = null;
    private float alpha = 1.0f;
    private AnimationInterpolation animationInterpolation;
    private PointF lt;
    private PointF rt;
    private PointF lb;
    private PointF rb;
    /**
     * True selects rectPosition and false selects the four corner points; the setter for each form
     * flips it.
     */
    private boolean showByRectF = true;
    private List<VisualFilterConfig> visualFilterConfigList;//视觉滤镜属性
    private Rect clipRect;
    /**
     * Version number written after the marker. The reader consumes it but does not branch on it.
     */
    private final int defaultVersion = 1;


    public AnimationObject(float atTime) {
        this.atTime = atTime;
    }

    public AnimationObject setAtTime(float atTime) {
        this.atTime = atTime;
        return this;
    }

    @Override
    public String toString() {
        return "AnimationObject{" +
                "atTime=" + atTime +
                ", anchorPoint=" + anchorPoint +
                ", rotate=" + rotate +
                ", mVisualFilterConfigList=" + visualFilterConfigList +
                ", mShowRectF=" + rectPosition +
                ", mClipRect=" + clipRect +
                ", mAlpha=" + alpha +
                ", mAnimationInterpolation=" + animationInterpolation +
                ", mLt=" + lt +
                ", mRt=" + rt +
                ", mLb=" + lb +
                ", mRb=" + rb +
                ", mShowByRectF=" + showByRectF +
                '}';
    }

    /**
     * Null configs are ignored. The list is created on the first non-null add, so
     * getVisualFilterConfigList returns null until then.
     */
    public void addVisualFilterConfig(VisualFilterConfig visualFilterConfig) {
        if (visualFilterConfig != null) {
            if (visualFilterConfigList == null)
                visualFilterConfigList = new ArrayList<>();
            visualFilterConfigList.add(visualFilterConfig);
        }
    }

    public List<VisualFilterConfig> getVisualFilterConfigList() {
        return visualFilterConfigList;
    }

    public AnimationObject() {
    }

    protected AnimationObject(Parcel in) {

        // Saved so the read position can be rewound when the leading string is not the marker.
        final int i = in.dataPosition();
        final String s = in.readString();
        // The marker layout matches writeToParcel field for field, including the filter list and
        // clip rect that the legacy layout lacks.
        if ("180724AnimObj".equals(s)) {
            // 版本号
            in.readInt();
            this.atTime = in.readFloat();
            this.anchorPoint = in.readParcelable(PointF.class.getClassLoader());
            this.rotate = in.readInt();
            this.rectPosition = in.readParcelable(RectF.class.getClassLoader());
            this.alpha = in.readFloat();
            final int ordinal = in.readInt();
            // -1 is how writeToParcel encodes a null interpolation. An ordinal at or beyond the
            // enum size also maps to null instead of indexing past the array. Example: with five
            // values, ordinal 5 gives null and 2 gives ACCELERATE.
            this.animationInterpolation = (-1 == ordinal || ordinal >= AnimationInterpolation.values().length)
                    ? null : AnimationInterpolation.values()[ordinal];
            this.lt = in.readParcelable(PointF.class.getClassLoader());
            this.rt = in.readParcelable(PointF.class.getClassLoader());
            this.lb = in.readParcelable(PointF.class.getClassLoader());
            this.rb = in.readParcelable(PointF.class.getClassLoader());
            this.showByRectF = in.readByte() != 0;
            this.visualFilterConfigList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            this.clipRect = in.readParcelable(Rect.class.getClassLoader());
        } else {
            // Rewinds past the string just consumed, so the legacy reader starts at the first
            // float.
            in.setDataPosition(i);
            legacyReadFromParcel(in);
        }
    }

    /**
     * 设置摇镜头移动边界。默认全画面
     *
     * @param clipRect {@link #setShowPointFs(PointF, PointF, PointF, PointF)}
     */
    public AnimationObject setClipRect(Rect clipRect) {
        // Stores a copy, so later changes to the caller's Rect do not move the clip.
        this.clipRect = new Rect(clipRect);
        return this;
    }

    public boolean clipIsValid() {
        // A clip counts only when it is set and non-empty, that is with left below right and top
        // below bottom.
        return clipRect != null && !clipRect.isEmpty();
    }


    /**
     * 裁剪区，先在裁剪区裁剪，然后缩放显示操作
     *
     * @return
     */
    public Rect getClipRect() {
        return clipRect;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * 透明度
     *
     * @param alpha 1f-完全显示 0-完全透明
     */
    public void setAlpha(float alpha) {
        // Clamps into the range 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        this.alpha = Math.min(1.0f, Math.max(0.0f, alpha));
    }

    public AnimationInterpolation getAnimationInterpolation() {
        return animationInterpolation;
    }

    public AnimationObject setAnimationInterpolation(AnimationInterpolation animationInterpolation) {
        this.animationInterpolation = animationInterpolation;
        return this;
    }

    public float getAtTime() {
        return atTime;
    }

    public PointF getAnchorPoint() {
        return anchorPoint;
    }

    public AnimationObject setAnchorPoint(PointF anchorPoint) {
        this.anchorPoint = anchorPoint;
        return this;
    }

    public int getRotate() {
        return rotate;
    }

    /**
     * 角度
     *
     * @param rotate
     */
    public AnimationObject setRotate(int rotate) {
        this.rotate = rotate;
        return this;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    /**
     * 以矩形设置显示位置。
     *
     * @param rectPosition {@link #setShowPointFs(PointF, PointF, PointF, PointF)}
     */
    public AnimationObject setRectPosition(RectF rectPosition) {
        // Copies the rectangle and switches display to rectangle mode. The corner points stay
        // stored but are no longer selected.
        this.rectPosition = new RectF(rectPosition);
        showByRectF = true;
        return this;
    }

    /**
     * 以四个顶点设置显示位置。 {@link #setRectPosition(RectF)}
     *
     * @param lt
     * @param rt
     * @param lb
     * @param rb
     * @return
     */
    public AnimationObject setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        // Stores the caller's PointF references directly, whereas setRectPosition copies. Switches
        // display to corner-point mode.
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = false;
        return this;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the marker branch of the Parcel constructor. A null
        // interpolation is written as -1.
        dest.writeString("180724AnimObj");
        dest.writeInt(defaultVersion);
        dest.writeFloat(this.atTime);
        dest.writeParcelable(this.anchorPoint, flags);
        dest.writeInt(this.rotate);
        dest.writeParcelable(this.rectPosition, flags);
        dest.writeFloat(this.alpha);
        dest.writeInt(this.animationInterpolation == null ? -1 : this.animationInterpolation.ordinal());
        dest.writeParcelable(this.lt, flags);
        dest.writeParcelable(this.rt, flags);
        dest.writeParcelable(this.lb, flags);
        dest.writeParcelable(this.rb, flags);
        dest.writeByte(showByRectF ? (byte) 1 : (byte) 0);
        dest.writeTypedList(visualFilterConfigList);
        dest.writeParcelable(clipRect, flags);
    }

    @Override
    public AnimationObject clone() {
        // Each point and rectangle is rebuilt, so the copy shares no geometry objects with the
        // original. The interpolation is an enum value and is shared.
        final AnimationObject animationObject = new AnimationObject();
        animationObject.atTime = this.atTime;
        if (null != anchorPoint) {
            animationObject.anchorPoint = new PointF(anchorPoint.x, anchorPoint.y);
        }
        animationObject.rotate = this.rotate;
        if (null != rectPosition) {
            animationObject.rectPosition = new RectF(rectPosition);
        }
        animationObject.showByRectF = this.showByRectF;
        animationObject.alpha = this.alpha;
        animationObject.animationInterpolation = this.animationInterpolation;
        if (null != this.lt) {
            animationObject.lt = new PointF(this.lt.x, this.lt.y);
        }
        if (null != this.rt) {
            animationObject.rt = new PointF(this.rt.x, this.rt.y);
        }
        if (null != this.lb) {
            animationObject.lb = new PointF(this.lb.x, this.lb.y);
        }
        if (this.rb != null) {
            animationObject.rb = new PointF(this.rb.x, this.rb.y);
        }
        // A null or empty filter list leaves the copy's list null. Otherwise each config is cloned
        // one by one.
        if (null != this.visualFilterConfigList && visualFilterConfigList.size() > 0) {
            animationObject.visualFilterConfigList = new ArrayList<>();
            for (int i = 0, size = visualFilterConfigList.size(); i < size; i++) {
                animationObject.visualFilterConfigList.add(this.visualFilterConfigList.get(i).clone());
            }
        }
        if (this.clipRect != null) {
            animationObject.clipRect = new Rect(clipRect);
        }
        return animationObject;
    }


    @Deprecated
    private void legacyReadFromParcel(Parcel in) {
        // Older layout without marker, version, filter list or clip rect. Those fields keep their
        // defaults.
        this.atTime = in.readFloat();
        this.anchorPoint = in.readParcelable(PointF.class.getClassLoader());
        this.rotate = in.readInt();
        this.rectPosition = in.readParcelable(RectF.class.getClassLoader());
        this.alpha = in.readFloat();
        final int ordinal = in.readInt();
        this.animationInterpolation = -1 == ordinal ? null : AnimationInterpolation.values()[ordinal];
        this.lt = in.readParcelable(PointF.class.getClassLoader());
        this.rt = in.readParcelable(PointF.class.getClassLoader());
        this.lb = in.readParcelable(PointF.class.getClassLoader());
        this.rb = in.readParcelable(PointF.class.getClassLoader());
        this.showByRectF = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public enum AnimationInterpolation {
        /**
         * 线性
         */
        LINER,
        /**
         * 先加速后减速
         */
        ACCELERATE_DECELERATE,
        /**
         * 加速
         */
        ACCELERATE,
        /**
         * 减速
         */
        DECELERATE,
        /**
         * 循环（闪烁）
         */
        CYCLE;

        /**
         * Indexes values() directly by ordinal, so 0 maps to LINER and 4 to CYCLE.
         */
        public static AnimationInterpolation valueOf(int interpolation) {
            return values()[interpolation];
        }
    }

}
