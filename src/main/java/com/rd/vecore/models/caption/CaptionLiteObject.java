/*
 * Describes an image overlay, such as a watermark or sticker, placed on a video timeline. It holds
 * the source path, pixel size, time range, fade times, rotation angle, and filter and animation
 * lists, and places the image either by a rectangle or by four corner points. Constructors check
 * the source either by probing it as a visual media object or by checking that the path exists.
 * Parcel output starts with a marker string and a version number, and reading falls back to an
 * older layout when the marker is absent. clone deep-copies all nested state, the copy constructor
 * shares some of it, and moveToDraft copies the image file into a directory and returns a copy
 * pointing at it.
 */
package com.rd.vecore.models.caption;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AnimationObject;
import com.rd.vecore.models.VisualFilterConfig;
import com.rd.vecore.models.VisualFilterInterface;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.VisualM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 水印/贴图
 */
public class CaptionLiteObject implements Parcelable, VisualFilterInterface {
    /**
     * Asset-style path or local file path of the overlay image; it is accepted unchecked only
     * through the Parcel, clone and copy paths.
     */
    protected String path;
    private int width;
    private int height;
    private float timelineStart;
    private float timelineEnd;
    /**
     * Placement rectangle, used while showByRectF is true.
     */
    private RectF showRectF;
    private float fadeInTime = 0;
    private float fadeOutTime = 0;
    private CaptionAnimation captionAnimation;
    private List<VisualFilterConfig> filterList;
    private Object tag = null;
    private Object internalObject = null;
    private boolean appliedByMask;
    private List<AnimationObject> animationList;
    /**
     * Corner placement points, set together by setShowPointFs and used once showByRectF is false.
     */
    private PointF leftTop, rightTop, leftBottom, rightBottom;
    private int angle = 0;
    /**
     * Starts true and is only cleared by setShowPointFs; no shown setter turns it back on, though
     * Parcel reading and copying carry over whatever value the source had.
     */
    private boolean showByRectF = true;

    /**
     * Used only by clone, which then assigns every copied field directly, skipping path
     * validation.
     */
    private CaptionLiteObject() {
    }

    /**
     * 构建一个 CaptionLiteObject
     * <p>
     * 注意：可先使用{@link #CaptionLiteObject}，检查构建是否成功。再{@link #changeFilterList}添加滤镜效果
     *
     * @param context 上下文
     * @param source  asset路径/本地文件路径。
     * @throws IllegalArgumentException 如果无法创建媒体对象，或者不是可视媒体，则抛出异常
     */
    public CaptionLiteObject(Context context, String source) {
        // The media object is created only to read the image size; null or non-visual sources are
        // rejected before any field is set.
        M mediaObject = EnhanceVideoEditor.createMediaObject(context, source);
        if (mediaObject == null || !(mediaObject instanceof VisualM)) {
            throw new IllegalArgumentException("Invalid subtitle. path:" + source);
        }
        path = source;
        VisualM visualMedia = (VisualM) mediaObject;
        width = visualMedia.getWidth();
        height = visualMedia.getHeight();
        // Released once width and height are read, since nothing else from it is kept.
        mediaObject.recycle();
    }

    protected CaptionLiteObject(Parcel in) {
        // Saves the start position so the stream can be rewound if the first string is not the
        // version marker.
        int p = in.dataPosition();
        if ("180724SubObj".equals(in.readString())) {
            int v = in.readInt();
            // Angle exists only from version 2; writeToParcel always writes version 2, so angle is
            // read for current data and stays 0 for any lower version.
            if (v >= 2) {
                angle = in.readInt();
            }
            // These reads must match writeToParcel field for field and in the same order, or every
            // later value is misread.
            path = in.readString();
            width = in.readInt();
            height = in.readInt();
            timelineStart = in.readFloat();
            timelineEnd = in.readFloat();
            showRectF = in.readParcelable(RectF.class.getClassLoader());
            fadeInTime = in.readFloat();
            fadeOutTime = in.readFloat();
            captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
            filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
            appliedByMask = in.readByte() != 0;
            showByRectF = in.readByte() != 0;
            leftTop = in.readParcelable(PointF.class.getClassLoader());
            rightTop = in.readParcelable(PointF.class.getClassLoader());
            leftBottom = in.readParcelable(PointF.class.getClassLoader());
            rightBottom = in.readParcelable(PointF.class.getClassLoader());
            animationList = in.createTypedArrayList(AnimationObject.CREATOR);
        } else {
            // Rewinding is needed because readString already consumed the first value, which in
            // the old layout is the path.
            in.setDataPosition(p);
            readLegacyParcel(in);
        }
    }

    public static final Creator<CaptionLiteObject> CREATOR = new Creator<CaptionLiteObject>() {
        @Override
        public CaptionLiteObject createFromParcel(Parcel in) {
            return new CaptionLiteObject(in);
        }

        @Override
        public CaptionLiteObject[] newArray(int size) {
            return new CaptionLiteObject[size];
        }
    };

    @Override
    public String toString() {
        // Only path, time range and rectangle are printed; corner points, filters and animations
        // are left out.
        return "CaptionLiteObject{" +
                ", mPath='" + path + '\'' +
                ", mStartTimeline=" + timelineStart +
                ", mEndTimeline=" + timelineEnd +
                ", showRectF=" + showRectF +
                '}';
    }

    /**
     * 判断当前是否使用RectF区域显示
     *
     * @return true 使用 showRectF；否则使用四点坐标
     */
    public boolean isShowByRectF() {
        return showByRectF;
    }

    /**
     * 获取左上角坐标
     */
    public PointF getLt() {
        return leftTop;
    }

    /**
     * 获取右上角坐标
     */
    public PointF getRt() {
        return rightTop;
    }

    /**
     * 获取左下角坐标
     */
    public PointF getLb() {
        return leftBottom;
    }

    /**
     * 获取右下角坐标
     */
    public PointF getRb() {
        return rightBottom;
    }

    /**
     * 构建一个 CaptionLiteObject
     * <p>
     * 注意：可先使用{@link #CaptionLiteObject(String, int, int)}，检查构建是否成功。再{@link #changeFilter}添加滤镜效果
     *
     * @param source        asset路径/本地文件路径。
     * @param width         图片宽度
     * @param height        图片高度
     * @param applyedByMask 是否用蒙板的方式生效，true 用蒙板生效，如水印，logo等；false不用做蒙板，如普通贴图.
     * @param filterId      滤镜资源id
     * @throws IllegalArgumentException 如果路径为空，或者本地文件不存在，则抛出异常
     */
    public CaptionLiteObject(String source, int width, int height, boolean applyedByMask, int filterId) throws InvalidArgumentException {
        // Validation of the path happens in the delegated constructor, so an invalid path throws
        // before the mask flag or filter is applied.
        this(source, width, height);
        this.appliedByMask = applyedByMask;
        // Installs exactly one filter built from filterId with the single parameter 0.2, replacing
        // any list that existed.
        changeFilter(filterId, 0.2f);
    }

    /**
     * @param source 资源路径。
     * @param width  图片宽度
     * @param height 图片高度
     * @throws IllegalArgumentException 如果路径为空，或者本地文件不存在，则抛出异常
     */
    public CaptionLiteObject(String source, int width, int height) {
        // Empty paths fail; paths beginning with "asset" pass without a file check, while any
        // other path, e.g. "/sdcard/a.png", must exist on disk.
        if (TextUtils.isEmpty(source) || (!source.startsWith("asset") && !new File(source).exists())) {
            throw new IllegalArgumentException("Invalid subtitle path.");
        }
        this.path = source;
        this.width = width;
        this.height = height;
    }

    /**
     * 拷贝构造，四点坐标会新建
     */
    public CaptionLiteObject(CaptionLiteObject obj) {
        this.path = obj.getPath();
        this.width = obj.getWidth();
        this.height = obj.getHeight();
        this.timelineStart = obj.getTimelineStart();
        this.timelineEnd = obj.getTimelineEnd();
        // The rectangle, caption animation and animation list are shared references, so editing
        // them through one object changes the other; only the corner points are new instances.
        this.showRectF = obj.getShowRectF();
        this.fadeInTime = obj.getFadeInTime();
        this.fadeOutTime = obj.getFadeOutTime();
        this.captionAnimation = obj.getCaptionAnimation();
        this.animationList = obj.getAnimationList();

        this.showByRectF = obj.isShowByRectF();
        if (obj.leftTop != null) {
            this.leftTop = new PointF(obj.leftTop.x, obj.leftTop.y);
        }
        if (obj.rightTop != null) {
            this.rightTop = new PointF(obj.rightTop.x, obj.rightTop.y);
        }
        if (obj.leftBottom != null) {
            this.leftBottom = new PointF(obj.leftBottom.x, obj.leftBottom.y);
        }
        if (obj.rightBottom != null) {
            this.rightBottom = new PointF(obj.rightBottom.x, obj.rightBottom.y);
        }
        this.angle = obj.getAngle();
        this.appliedByMask = obj.isAppliedByMask();
        // changeFilterList copies the source's filters into a fresh list, though the filter
        // objects themselves are shared; a declared InvalidArgumentException is printed and
        // otherwise ignored, leaving the copy otherwise complete.
        try {
            changeFilterList(obj.getFilterList());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置区间
     *
     * @param timelineStart 时间轴开始时间
     * @param timelineEnd   时间轴结束时间
     * @return this
     */
    public CaptionLiteObject setTimelineRange(float timelineStart, float timelineEnd) {
        // No ordering check is made, so an end before the start is stored as given.
        this.timelineStart = timelineStart;
        this.timelineEnd = timelineEnd;
        return this;
    }

    /**
     * 兼容旧命名
     */
    @Deprecated
    public CaptionLiteObject setShowRectangle(RectF showRectangle) {
        // Same effect as setShowRectF.
        return setShowRectF(showRectangle);
    }

    /**
     * 设置显示矩形区域
     *
     * @param rect 矩形区域
     * @return this
     */
    public CaptionLiteObject setShowRectF(RectF rect) {
        // Stores the caller's instance; it does not switch showByRectF back to true after corner
        // points were set.
        this.showRectF = rect;
        return this;
    }

    /**
     * @hide
     */
    public int getAngle() {
        return angle;
    }

    /**
     * 设置水印图片旋转角度
     */
    public CaptionLiteObject setAngle(int angle) {
        this.angle = angle;
        return this;
    }

    /**
     * 使用四点坐标填充，之后不再使用RectF区域
     *
     * @param leftTop     左上角
     * @param rightTop    右上角
     * @param leftBottom  左下角
     * @param rightBottom 右下角
     */
    public CaptionLiteObject setShowPointFs(PointF leftTop, PointF rightTop,
                                            PointF leftBottom, PointF rightBottom) {
        // The points are stored by reference, so later changes to the caller's PointF objects move
        // the overlay.
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
        // From here on the rectangle is ignored in favour of the four points.
        this.showByRectF = false;
        return this;
    }

    /**
     * @param fadeInTime  淡入时间
     * @param fadeOutTime 淡出时间
     * @return CaptionLiteObject
     */
    public CaptionLiteObject setFadeInOut(float fadeInTime, float fadeOutTime) {
        this.fadeInTime = fadeInTime;
        this.fadeOutTime = fadeOutTime;
        return this;
    }

    /**
     * Package-private, so only code in the caption package can attach an animation.
     */
    CaptionLiteObject setCaptionAnimation(CaptionAnimation captionAnimation) {
        this.captionAnimation = captionAnimation;
        return this;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public CaptionAnimation getCaptionAnimation() {
        return captionAnimation;
    }

    /**
     * @hide
     */
    public boolean isAppliedByMask() {
        return appliedByMask;
    }

    /**
     * @hide
     */
    public CaptionLiteObject setAppliedByMask(boolean appliedByMask) {
        this.appliedByMask = appliedByMask;
        return this;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> filters) throws InvalidArgumentException {
        // The existing list instance is reused and emptied rather than replaced, so any reference
        // previously returned by getFilterList sees the new contents.
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        // Null or empty input leaves an empty, non-null list, which removes all filters.
        if (null != filters && filters.size() > 0) {
            filterList.addAll(filters);
        }
    }

    @Override
    public void changeFilter(int filterId, float... configArray) throws InvalidArgumentException {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        VisualFilterConfig config = new VisualFilterConfig(filterId, configArray);
        filterList.add(config);
    }

    @Override
    public void changeFilter(VisualFilterConfig config) throws InvalidArgumentException {
        if (filterList == null) {
            filterList = new ArrayList<>();
        } else {
            filterList.clear();
        }
        if (null != config) {
            filterList.add(config);
        }
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list, which is null until one of the change methods has been called.
        return filterList;
    }

    /**
     * 设置TAG
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取TAg
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @hide
     */
    public void bindInternalObject(Object asset) {
        // Opaque slot for internal use; neither clone nor the copy constructor copies it.
        this.internalObject = asset;
    }

    /**
     * @hide
     */
    public Object getBindInternalObject() {
        return internalObject;
    }

    /**
     * 获取当前动画列表；若无，则为null
     */
    public List<AnimationObject> getAnimationList() {
        return animationList;
    }

    /**
     * 设置动画列表
     *
     * @param list 动画列表，如果不需要可设置null去除
     * @see AnimationObject
     */
    public void setAnimationList(List<AnimationObject> list) {
        animationList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker lets the Parcel constructor tell this layout from the legacy one, and the
        // version number gates fields added later, such as angle.
        dest.writeString("180724SubObj");
        int v = 2;//版本 2
        dest.writeInt(v); //版本，入口
        dest.writeInt(angle);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);


        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        // Null Parcelables and null typed lists are written as null markers and read back as null,
        // so unset fields round-trip as null.
        dest.writeParcelable(showRectF, flags);
        dest.writeFloat(fadeInTime);
        dest.writeFloat(fadeOutTime);
        dest.writeParcelable(captionAnimation, flags);

        // Tag and internal object are not written, so they are lost after a Parcel round trip.
        dest.writeTypedList(filterList);
        dest.writeByte((byte) (appliedByMask ? 1 : 0));
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeParcelable(leftTop, flags);
        dest.writeParcelable(rightTop, flags);
        dest.writeParcelable(leftBottom, flags);
        dest.writeParcelable(rightBottom, flags);
        dest.writeTypedList(animationList);
    }

    /**
     * @return 拷贝 CaptionLiteObject
     */
    @Override
    public CaptionLiteObject clone() {
        // Unlike the copy constructor, every nested object is duplicated, so the clone can be
        // edited without affecting this object.
        CaptionLiteObject obj = new CaptionLiteObject();
        obj.path = path;
        obj.angle = angle;
        obj.width = width;
        obj.height = height;
        obj.timelineStart = timelineStart;
        obj.timelineEnd = timelineEnd;
        if (captionAnimation != null) {
            obj.captionAnimation = this.captionAnimation.clone();
        }
        obj.fadeInTime = this.fadeInTime;
        obj.fadeOutTime = this.fadeOutTime;
        obj.appliedByMask = appliedByMask;

        obj.showByRectF = showByRectF;
        //区域坐标 clone
        if (null != showRectF) {
            obj.showRectF = new RectF(showRectF);
        }
        if (null != leftTop) {
            obj.leftTop = new PointF(leftTop.x, leftTop.y);
        }
        if (null != rightTop) {
            obj.rightTop = new PointF(rightTop.x, rightTop.y);
        }
        if (null != leftBottom) {
            obj.leftBottom = new PointF(leftBottom.x, leftBottom.y);
        }
        if (null != rightBottom) {
            obj.rightBottom = new PointF(rightBottom.x, rightBottom.y);
        }

        //滤镜
        if (null != filterList && filterList.size() > 0) {
            obj.filterList = new ArrayList<>();
            for (int i = 0, len = filterList.size(); i < len; i++) {
                obj.filterList.add(filterList.get(i).clone());
            }
        }
        //动画
        if (null != animationList && animationList.size() > 0) {
            obj.animationList = new ArrayList<>();
            for (int i = 0, len = animationList.size(); i < len; i++) {
                obj.animationList.add(animationList.get(i).clone());
            }
        }
        return obj;
    }

    @Deprecated
    private void readLegacyParcel(Parcel in) {
        // Old layout: no marker, version or angle; fields after the caption animation keep their
        // defaults, so filters and animations are null, showByRectF is true and angle is 0.
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        fadeInTime = in.readFloat();
        fadeOutTime = in.readFloat();
        // Two integers from the old layout are read and discarded to keep the following read
        // aligned.
        in.readInt();//跳过不再使用的值
        in.readInt();//跳过不再使用的值
        captionAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
    }

    /**
     * copy水印的PNG到草稿箱，若水印已在草稿箱内，则直接创建新对象
     *
     * @param dir 草稿目录
     * @return 新对象；目录不存在时返回null
     */
    public CaptionLiteObject moveToDraft(String dir) {
        // Returns null when the directory is missing, and nothing is copied.
        if (!FileUtils.isExist(dir))
            return null;
        // A substring test on the path: with dir "/d/draft" and path "/d/draft/a.png" the file
        // counts as already inside and is not copied.
        if (!getPath().contains(dir)) {
            File src = new File(getPath());
            // The destination keeps the source file name inside the draft directory.
            File dest = new File(dir, src.getName());
            FileUtils.syncCopyFile(src, dest, null);
            CaptionLiteObject subObj = new CaptionLiteObject(this);
            // Only the copy's path is changed to the new absolute location; this object still
            // points at the original file.
            subObj.path = dest.getAbsolutePath();
            return subObj;
        }
        // Already in the draft directory, so a copy with the same path is returned.
        return new CaptionLiteObject(this);
    }
}
