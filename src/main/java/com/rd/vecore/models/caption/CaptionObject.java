/*
 * Holds one caption's text style, frame-animation settings, timeline range and placement, with
 * placement kept as fractions (0 to 1) of the player's word layout. While editing, a
 * CaptionEditView added to that layout is the live source of scale, position and text, and each
 * setter also pushes its value into it. apply() draws the optional frame background and the text
 * into PNG files through throwaway CaptionEditView instances, wraps each file as a
 * CaptionLiteObject with a show rectangle, and hands the caption to VirtualVideo. setVirtualVideo
 * must run before editCaptionMode or apply, since both throw InvalidArgumentException without a
 * bound video and player. State is carried through Parcel, the copy constructor and clone, each of
 * which copies a different set of fields.
 */
package com.rd.vecore.models.caption;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AspectRatioFitMode;
import com.rd.vecore.utils.canvas.RecorderHolder;
import com.rd.vecore.view.CaptionEditView;
import com.rd.xpk.editor.modal.SEO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptionObject implements Parcelable {
    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 2.8f;
    /**
     * setTextAlignment clamps its input into this 0..2 range, and layoutAlignment maps the values
     * to Layout.Alignment NORMAL, CENTER and OPPOSITE.
     */
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;
    /**
     * Delegates to the Parcel constructor, which must read the fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<CaptionObject> CREATOR = new Creator<CaptionObject>() {
        @Override
        public CaptionObject createFromParcel(Parcel in) {
            return new CaptionObject(in);
        }

        @Override
        public CaptionObject[] newArray(int size) {
            return new CaptionObject[size];
        }
    };
    private String TAG = "CaptionObject";
    // 编辑框
    private CaptionEditView editor = null;
    /**
     * Kept in step with every lite object by setTimelineRange, and copied into each new lite
     * object by createLiteObject.
     */
    private float timelineStart;
    private float timelineEnd;
    /**
     * Parcelled as its ordinal, with -1 standing for null.
     */
    private CaptionType captionType = CaptionType.sub;
    // 形成当前字幕的所有资源
    private ArrayList<CaptionLiteObject> liteObjects;
    /**
     * Plain form of the caption text; applyText hands styledText to the view instead whenever
     * styledText is non-null.
     */
    private String text;
    private int textAlignment;
    private boolean shadow;
    private boolean bold;
    private boolean italic;
    private int textColor;
    /**
     * Both alphas take 0-255 per their setters and start fully opaque at 255.
     */
    private int textColorAlpha;
    private int textStrokeAlpha;
    private float textStrokeWidth;
    private int shadowColor;
    private float shadowRadius;
    private String fontFilePath;
    private CaptionAnimation textAnim;
    private CaptionAnimation imageAnim;
    // 动画帧的裁剪区域
    private RectF frameRect;
    /**
     * Copies re-key the entries as 0..n-1 through append(i, valueAt(i)), so the original keys are
     * not kept; apply checks the file of valueAt(0) to decide whether a background is drawn.
     */
    private SparseArray<FrameInfo> frames;
    private ArrayList<TimeArray> timeArrays;
    private int frameMode;
    private boolean stretch;
    private boolean keepAspect;

    /**
     * The legacy fields are only carried through Parcel and the copy constructor; setFrameArray
     * resets legacyCount to 0.
     */
    @Deprecated
    private Rect legacyRect;

    @Deprecated
    private int legacyCount;

    @Deprecated
    private float legacyWidth;

    @Deprecated
    private int legacyIndex;

    @Deprecated
    private Rect legacyPixelRect;
    // 缩放旋转
    private float rotation;
    /**
     * While an editor is open, getScale re-reads this value from the editor, so it can be stale
     * until getScale or quitEditCaptionMode runs.
     */
    private float scale;
    //显示区域的百分比
    private RectF showRectF = new RectF(0.3f, 0.3f, 0.6f, 0.7f);
    //现在编辑面板的位置，相对比例
    private PointF relativeCenter;
    /**
     * Starts at 1x1, so relative coordinates have a nonzero divisor until setParentSize supplies
     * the real layout size.
     */
    private Point parentSize = new Point(1, 1);
    private RectF stretchRect;
    /**
     * Set from the first frame in setFrameArray and handed to every CaptionEditView.
     */
    private String firstFramePath = null;
    private VirtualVideo virtualVideo;
    private VirtualVideoView videoView;
    /**
     * Chooses the source of relativeCenter in updatePixelRect: displayRect's center when true
     * (after apply or moving the open editor), otherwise showRectF's center.
     */
    private boolean fromDisplayRect = false;
    /**
     * View bounds as fractions of the layout; written by updateDisplayRect from the open editor
     * and by each createLiteObject call.
     */
    private RectF displayRect = new RectF();
    // 编辑界面的中心点位
    private Point pixelCenter = new Point();
    // 编辑面板size
    private Rect pixelRect = new Rect(
            (int) (showRectF.left * 640),
            (int) (showRectF.top * 640),
            (int) (showRectF.right * 640),
            (int) (showRectF.bottom * 640));
    /**
     * setFrameArray writes this factor into both styleDisf and scale.
     */
    private float styleDisf = 1f;
    /**
     * Set by apply; until then updateCaption does not push this caption to VirtualVideo.
     */
    private boolean applied = false;
    /**
     * Used only for the KEEP_ASPECTRATIO_EXPANDING mapping in createLiteObject; 0 there means fall
     * back to the video size.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * recycle casts this to HashMap<String, ArrayList<SEO>>, so only such a map may be bound here.
     */
    private Object internalObject;//bind
    private CharSequence styledText;
    private Object tag;

    /**
     * Defaults give opaque white, centered, unscaled text placed at the middle of the layout; text
     * itself stays null until setText runs.
     */
    public CaptionObject() {
        liteObjects = new ArrayList<>();
        shadowColor = 0;
        shadow = false;
        textColor = 0xffffffff;
        textAlignment = TEXT_ALIGNMENT_CENTER;
        stretch = false;
        keepAspect = false;
        scale = 1;
        relativeCenter = new PointF(0.5f, 0.5f);
        shadowRadius = 14;
        textStrokeWidth = 2;
        textColorAlpha = 255;
        textStrokeAlpha = 255;
        bold = false;
        italic = false;
        legacyRect = new Rect();
        frameRect = new RectF(0.01f, 0.01f, 0.99f, 0.99f);
        frames = new SparseArray<>();
        legacyPixelRect = new Rect(1, 1, 2, 2);
        stretchRect = new RectF(0.1f, 0.1f, 0.99f, 0.99f);
        timeArrays = new ArrayList<>();
    }

    /**
     * this() runs first, so fields that are never parcelled (editor, tag, player binding,
     * internalObject, styledText, preview size) keep their defaults, and setVirtualVideo must be
     * called again before apply or editing.
     */
    protected CaptionObject(Parcel in) {
        this();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        textAnim = in.readParcelable(CaptionAnimation.class.getClassLoader());
        imageAnim = in.readParcelable(CaptionAnimation.class.getClassLoader());

        int tmpCaptionType = in.readInt();
        // -1 is the null marker that writeToParcel writes.
        captionType = tmpCaptionType == -1 ? null : CaptionType.values()[tmpCaptionType];

        parentSize = in.readParcelable(Point.class.getClassLoader());
        displayRect = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        pixelRect = in.readParcelable(Rect.class.getClassLoader());
        // Replaces the empty list made by this() with the parcelled lite objects.
        liteObjects = in.createTypedArrayList(CaptionLiteObject.CREATOR);
        text = in.readString();
        textAlignment = in.readInt();
        shadow = in.readByte() != 0;
        bold = in.readByte() != 0;
        italic = in.readByte() != 0;
        textColor = in.readInt();
        textColorAlpha = in.readInt();
        textStrokeAlpha = in.readInt();
        textStrokeWidth = in.readFloat();
        shadowColor = in.readInt();
        shadowRadius = in.readFloat();
        fontFilePath = in.readString();
        frameRect = in.readParcelable(RectF.class.getClassLoader());
        frames = in.readSparseArray(FrameInfo.class.getClassLoader());
        // readList appends into the list it is given, so a fresh list is created first.
        timeArrays = new ArrayList<>();
        in.readList(timeArrays, TimeArray.class.getClassLoader());
        frameMode = in.readInt();
        stretch = in.readByte() != 0;
        keepAspect = in.readByte() != 0;
        relativeCenter = in.readParcelable(PointF.class.getClassLoader());
        legacyRect = in.readParcelable(Rect.class.getClassLoader());
        legacyIndex = in.readInt();
        legacyPixelRect = in.readParcelable(Rect.class.getClassLoader());
        stretchRect = in.readParcelable(RectF.class.getClassLoader());
        firstFramePath = in.readString();
        legacyCount = in.readInt();
        legacyWidth = in.readFloat();
        rotation = in.readFloat();
        pixelCenter = in.readParcelable(Point.class.getClassLoader());
        applied = in.readByte() != 0;
        fromDisplayRect = in.readByte() != 0;
        styleDisf = in.readFloat();
    }

    /**
     * Shallow copy: the player binding, internalObject, styledText, the lite object instances and
     * the frame and time entries are shared with the source, unlike clone, which clones each lite
     * object. editor, applied, tag and preview size are not copied. A null source leaves the
     * defaults from this().
     */
    public CaptionObject(CaptionObject object) {
        this();
        if (object == null) {
            return;
        }
        this.virtualVideo = object.virtualVideo;
        this.videoView = object.videoView;
        this.fromDisplayRect = object.fromDisplayRect;
        // liteObjects is still empty here, so these setters only store copies of the animations
        // and skip the lite-object branch.
        this.setTextAnim(object.textAnim);
        this.setImageAnim(object.imageAnim);
        this.timelineStart = object.timelineStart;
        this.timelineEnd = object.timelineEnd;
        int tmpCaptionType = object.captionType.ordinal();
        this.captionType = tmpCaptionType == -1 ? null : CaptionType.values()[tmpCaptionType];

        if (object.liteObjects != null) {
            this.liteObjects.addAll(object.liteObjects);
        }
        this.scale = object.scale;
        if (object.showRectF != null)
            this.showRectF.set(object.showRectF);
        if (object.pixelRect != null)
            this.pixelRect.set(object.pixelRect);
        this.text = object.text;
        this.textAlignment = object.textAlignment;
        this.shadow = object.shadow;
        this.bold = object.bold;
        this.italic = object.italic;
        this.textColor = object.textColor;
        this.textColorAlpha = object.textColorAlpha;
        this.textStrokeAlpha = object.textStrokeAlpha;
        this.textStrokeWidth = object.textStrokeWidth;
        this.shadowColor = object.shadowColor;
        this.shadowRadius = object.shadowRadius;
        this.fontFilePath = object.fontFilePath;
        this.frameRect = new RectF(object.frameRect);
        this.frames = new SparseArray<>();
        // Re-keys the frames as 0..n-1, matching setFrameArray.
        if (object.frames != null) {
            int count = object.frames.size();
            for (int i = 0; i < count; i++) {
                this.frames.append(i, object.frames.valueAt(i));
            }
        }
        this.timeArrays = new ArrayList<>();
        if (object.timeArrays != null) {
            this.timeArrays.addAll(object.timeArrays);
        }
        this.frameMode = object.frameMode;
        this.stretch = object.stretch;
        this.keepAspect = object.keepAspect;
        // A new PointF keeps later moves of this caption from changing the source's center.
        if (object.relativeCenter != null) {
            this.relativeCenter = new PointF(object.relativeCenter.x, object.relativeCenter.y);
        }
        if (object.legacyRect != null)
            this.legacyRect = new Rect(object.legacyRect);
        this.legacyIndex = object.legacyIndex;
        if (object.legacyPixelRect != null) {
            this.legacyPixelRect.set(object.legacyPixelRect);
        }
        if (object.stretchRect != null) {
            this.stretchRect.set(object.stretchRect);
        }
        this.firstFramePath = object.firstFramePath;
        this.legacyCount = object.legacyCount;
        this.legacyWidth = object.legacyWidth;
        this.rotation = object.rotation;
        if (object.pixelCenter != null)
            this.pixelCenter = new Point(object.pixelCenter);
        if (object.displayRect != null)
            this.displayRect.set(object.displayRect);
        this.internalObject = object.internalObject;
        this.styleDisf = object.styleDisf;
        this.styledText = object.styledText;
        if (object.parentSize != null)
            this.parentSize.set(object.parentSize.x, object.parentSize.y);
    }

    @Override
    public String toString() {
        // objectId() is the identity hash, the same id used in the rendered PNG file names.
        return "CaptionObject{" +
                "mStartTimeline=" + timelineStart +
                ", mEndTimeline=" + timelineEnd +
                ", mText='" + text + '\'' +
                ", captionObjectId=" + objectId() +
                '}';
    }

    /**
     * @hide
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @hide
     */
    public void setTag(Object mTag) {
        tag = mTag;
    }

    /**
     * 绑定内部对象
     *
     * @param object
     * @rd.hide
     */
    public void bindInternalObject(Object object) {
        this.internalObject = object;
    }

    /**
     * @return
     * @rd.hide
     */
    public Object getBindInternalObject() {
        return internalObject;
    }

    /**
     * 获取复制后的对象
     *
     * @return 复制后的对象
     */
    @Override
    public CaptionObject clone() {
        CaptionObject object = new CaptionObject();
        object.timelineStart = timelineStart;
        object.timelineEnd = timelineEnd;
        object.scale = scale;
        object.previewWidth = previewWidth;
        object.previewHeight = previewHeight;

        object.displayRect = new RectF(displayRect);

        object.pixelRect = new Rect(pixelRect);
        if (frames != null) {
            int count = frames.size();
            for (int i = 0; i < count; i++) {
                object.frames.append(i, frames.valueAt(i));
            }
        }
        // The TimeArray entries themselves are shared, not cloned.
        object.timeArrays.addAll(timeArrays);
        object.relativeCenter = new PointF(relativeCenter.x, relativeCenter.y);
        object.parentSize = new Point(parentSize);
        object.styledText = styledText;
        object.text = text;
        object.textAlignment = textAlignment;
        object.shadow = shadow;
        object.bold = bold;
        object.italic = italic;
        object.textColor = textColor;
        object.textColorAlpha = textColorAlpha;
        object.textStrokeAlpha = textStrokeAlpha;
        object.textStrokeWidth = textStrokeWidth;
        object.shadowColor = shadowColor;
        object.shadowRadius = shadowRadius;
        object.fontFilePath = fontFilePath;
        object.rotation = rotation;
        object.frameMode = frameMode;
        object.frameRect = new RectF(frameRect);
        object.showRectF = new RectF(showRectF);
        object.stretch = stretch;
        object.keepAspect = keepAspect;
        object.stretchRect = new RectF(stretchRect);
        object.styleDisf = styleDisf;

        object.firstFramePath = firstFramePath;
        object.captionType = captionType;
        if (liteObjects != null) {
            int count = liteObjects.size();
            for (int i = 0; i < count; i++) {
                object.liteObjects.add(liteObjects.get(i).clone());
            }
        }
        return object;

    }

    /**
     * 绑定虚拟视频  VirtualVideo 和虚拟视频播放器VirtualVideoView
     *
     * @param virtualVideo     虚拟视频
     * @param virtualVideoView 虚拟视频播放器
     * @throws InvalidArgumentException
     */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView virtualVideoView) throws InvalidArgumentException {
        this.virtualVideo = virtualVideo;
        this.videoView = virtualVideoView;
        if (this.virtualVideo == null || this.videoView == null) {
            throw new InvalidArgumentException("setVirtualVideo 参数不能为null");
        }
        setParentSize(videoView.getWordLayout().getWidth(), videoView.getWordLayout().getHeight());
    }

    /**
     * 设置播放器画布大小(VirtualVideoView的layout size)
     *
     * @param parentWidth
     * @param parentHeight
     * @rd.hide
     */
    public void setParentSize(int parentWidth, int parentHeight) {
        parentSize.set(parentWidth, parentHeight);
    }

    /**
     * 获取播放器画布大小
     *
     * @return
     * @rd.hide
     */
    public Point getParentSize() {
        // Returns a copy so callers cannot resize the stored size.
        return (parentSize != null) ? new Point(parentSize) : null;
    }

    /**
     * 设置文字动画
     *
     * @param textAnim
     */
    public void setTextAnim(CaptionAnimation textAnim) {
        this.textAnim = (textAnim != null) ? new CaptionAnimation(textAnim) : null;
        int count = liteObjects.size();
        if (count >= 2) {
            CaptionLiteObject textObject = liteObjects.get(count - 1);
            textObject.setAnimation(textAnim);
        }
    }

    /**
     * 设置图片动画
     *
     * @param imageAnim
     */
    public void setImageAnim(CaptionAnimation imageAnim) {
        this.imageAnim = (imageAnim != null) ? new CaptionAnimation(imageAnim) : null;
        int count = liteObjects.size();
        if (count >= 2) {
            CaptionLiteObject imageObject = liteObjects.get(0);
            imageObject.setAnimation(imageAnim);
        }
    }

    /**
     * 子母屏类型
     *
     * @return
     */
    public CaptionType getCaptionType() {
        return captionType;
    }

    /**
     * 设置子母屏类型
     *
     * @param type
     */
    public void setCaptionType(CaptionType type) {
        this.captionType = type;
    }

    /**
     * 是否是编辑模式
     */
    public boolean isEditing() {
        return this.editor != null;
    }

    /*
     *进入caption编辑模式
     */
    public void editCaptionMode() throws InvalidArgumentException {
        if (videoView == null || virtualVideo == null) {
            throw new InvalidArgumentException("editCaptionMode   invalid  player. .");
        }
        if (isEditing()) {
            quitEditCaptionMode(false);
        }
        updatePixelRect();
        if (editor == null) {
            // With a 1080x1920 layout and center (0.5, 0.5), the editor is centered at (540, 960).
            pixelCenter.set((int) (parentSize.x * relativeCenter.x), (int) (parentSize.y * relativeCenter.y));
            float mScale = getScale();
            // shadowRadius is handed over truncated to int.
            editor = new CaptionEditView(videoView.getContext(), 0, getText(), getTextColor(), getFontFilePath(), styleDisf, new Point(
                    parentSize), new Point(pixelCenter), (int) shadowRadius(), getShadowColor(), firstFramePath, frameMode,
                    frameRect, stretch, keepAspect, frames, timeArrays, captionType, new PointF(this.relativeCenter.x,
                    this.relativeCenter.y), stretchRect, layoutAlignment(), new Rect(pixelRect), textColorAlpha,
                    textStrokeAlpha, textStrokeWidth, bold, italic, shadow);
            editor.setFrameParams(frameMode, frameRect, frames, timeArrays, stretch, keepAspect, new PointF(this.relativeCenter.x,
                    this.relativeCenter.y), stretchRect, pixelRect, styleDisf);
            applyText(editor);
            editor.setLayoutAlignment(layoutAlignment());
            editor.setTextColor(getTextColor());
            editor.setCaptionScale(mScale);
            editor.setCenter(new Point(pixelCenter));
            editor.rotateCaption(getRotateCaption());

            // The editor becomes a child of the player's word layout; quitEditCaptionMode removes
            // it again.
            videoView.getWordLayout().addView(editor);
            // Tagging the view with this caption lets code holding only the view find its owner.
            editor.setTag(this);
        }
    }

    // 刷新编辑框
    public void onResume() {
        if (editor != null) {
            editor.invalidate();
        }
    }

    // 获取编辑框的点列表
    public List<PointF> getListPoint() {
        if (editor != null) {
            return editor.getPointList();
        }
        return null;
    }

    /**
     * Without a bound video and player this only logs an error.
     */
    public void removeCaption() {
        if (virtualVideo != null && videoView != null) {
            virtualVideo.deleteCaption(videoView, this);
        } else {
            Log.e(TAG, "removeCaption: 没有绑定虚拟视频或播放器");
        }
    }

    /**
     * 退出编辑模式
     *
     * @param isRefresh 是否刷新
     */
    public void quitEditCaptionMode(boolean isRefresh) {
        if (editor != null) {
            if (videoView != null) {
                if (videoView.getWordLayout() != null) {
                    updateDisplayRect();
                    // For example, displayRect (0.2, 0.4, 0.8, 0.6) gives a new relativeCenter of
                    // (0.5, 0.5).
                    relativeCenter = new PointF(displayRect.centerX(), displayRect.centerY());
                    pixelCenter.set((int) (parentSize.x * relativeCenter.x), (int) (parentSize.y * relativeCenter.y));
                    scale = editor.getCaptionScale();
                    shadowColor = editor.getShadowColor();
                    // Both styledText and text are taken from the editor, so spans typed in the
                    // editor survive into the next apply.
                    styledText = editor.getText();
                    text = styledText.toString();
                    fontFilePath = editor.getFontFilePath();
                    videoView.getWordLayout().removeView(editor);
                } else {
                    Log.e(TAG, "quitEditCaptionMode: >>wordlayout is null");
                }
            }
            editor.release();
            editor = null;
        }
        if (isRefresh) {
            // Errors from apply, such as a missing player, are printed and swallowed here.
            try {
                apply();
                if (videoView != null)
                    videoView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 更新曾经应用过的字幕
            if (virtualVideo != null) {
                updateCaption(virtualVideo);
            }
            if (videoView != null)
                videoView.refresh();
        }
    }

    // 根据编辑框更新
    private void updateDisplayRect() {
        float pWidth = parentSize.x + 0.0f;
        float pHeight = parentSize.y + 0.0f;
        if (editor != null) {
            float l = editor.getLeft() / pWidth;
            float t = editor.getTop() / pHeight;
            float r = editor.getRight() / pWidth;
            float b = editor.getBottom() / pHeight;
            displayRect.set(l, t, r, b);
        }
    }

    /**
     * 获取编辑框中的字幕显示
     *
     * @return
     */
    public RectF getCaptionDisplayRectF() {
        updateDisplayRect();
        return new RectF(displayRect);
    }

    /**
     * 获取当前设置的缩放比例
     *
     * @return
     */
    public float getScale() {
        if (editor != null) {
            scale = editor.getCaptionScale();
        }
        return scale;
    }

    /**
     * 设置缩放比
     */
    public void setScale(float nScale) {
        this.scale = nScale;
        if (editor != null) {
            editor.setCaptionScale(scale);
        }
    }

    /**
     * 全局缩放
     *
     * @param factor 缩放偏移量
     */
    public void offSetScale(float factor) {
        if (factor != 0 && editor != null) {
            editor.offsetScale(factor);
        }
    }

    /**
     * RD.hide
     */
    public void recycle() {
        Object mInternalObject = getBindInternalObject();
        if (null != mInternalObject) {
            HashMap<String, ArrayList<SEO>> hashMap = (HashMap<String, ArrayList<SEO>>) mInternalObject;
            for (Map.Entry<String, ArrayList<SEO>> mapItem : hashMap.entrySet()) {
                if (null != mapItem) {
                    for (SEO seo : mapItem.getValue()) {
                        if (null != seo) {
                            seo.recycle();
                        }
                    }
                }
            }
            hashMap.clear();
            bindInternalObject(null);
        }
        liteObjects.clear();
    }

    /*设置完caption 后点击预览播放时需要调用apply，才能播放效果。
     */
    public void apply() throws InvalidArgumentException {
        apply(true);
    }

    // 根据编辑框应用
    public void apply(boolean isRefresh) throws InvalidArgumentException {
        if (videoView == null || virtualVideo == null) {
            throw new InvalidArgumentException("apply   invalid  player. .");
        }
        fromDisplayRect = true;
        float pWidth = parentSize.x + 0.0f;
        float pHeight = parentSize.y + 0.0f;

        float mscale = getScale();
        Point pt = new Point((int) (relativeCenter.x * pWidth), (int) (relativeCenter.y * pHeight));
        // 图片liteObject保存背景，文字liteObject保存文字
        CaptionLiteObject liteObjectImage = null;
        // The size check guards valueAt(0), which needs at least one entry.
        if (frames.size() >= 1) {
            if (FileUtils.isExist(frames.valueAt(0).path)) {
                liteObjectImage = createLiteObject(pt, mscale, CaptionEditView.SaveState.STATE_SAVE_BG,
                        pWidth, pHeight);
            }
        }
        // Drawn after the background, so displayRect ends up holding the text view's bounds.
        CaptionLiteObject liteObjectText = createLiteObject(pt, mscale, CaptionEditView.SaveState.STATE_SAVE_TEXT,
                pWidth, pHeight);
        // Replaces any previous lite objects with [image, text], or just [text] when no background
        // was drawn.
        setLiteObjects(liteObjectImage, liteObjectText);
        applied = true;
        if (isRefresh) {
            // 更新特效字幕
            if (virtualVideo != null) {
                updateCaption(virtualVideo);
            }
        }
    }

    /**
     * Renders one layer offscreen: a CaptionEditView is built with the current style and the given
     * save state, placed at the given center, scaled and rotated. Its bounds are stored in
     * displayRect as fractions, and it is saved to a PNG and released. The file name mixes the
     * layer role, the object id and System.nanoTime, so each apply writes new files.
     */
    private CaptionLiteObject createLiteObject(Point point, float mscale, CaptionEditView.SaveState state, float pw, float ph) {
        CaptionEditView captionView = new CaptionEditView(videoView.getContext(), 0, getText(), getTextColor(), getFontFilePath(), styleDisf,
                new Point(parentSize), new Point(point),
                (int) shadowRadius(), getShadowColor(), firstFramePath, frameMode, frameRect, stretch, keepAspect,
                frames, timeArrays, captionType, new PointF(this.relativeCenter.x, this.relativeCenter.y), stretchRect,
                layoutAlignment(), new Rect(pixelRect), textColorAlpha, textStrokeAlpha, textStrokeWidth, bold, italic,
                shadow);
        captionView.setSaveState(state);
        captionView.setFrameParams(frameMode, frameRect, frames, timeArrays, stretch, keepAspect, new PointF(this.relativeCenter.x,
                this.relativeCenter.y), stretchRect, pixelRect, styleDisf);
        applyText(captionView);
        captionView.setLayoutAlignment(layoutAlignment());
        captionView.setTextColor(getTextColor());
        captionView.setCaptionScale(mscale);
        captionView.setCenter(point);
        captionView.rotateCaption(getRotateCaption());
        Rect rect = new Rect(captionView.getLeft(), captionView.getTop(), captionView.getRight(), captionView.getBottom());
        displayRect.set(rect.left / pw, rect.top / ph, rect.right / pw, rect.bottom / ph);
        // 用于区分带文字的子母屏
        boolean isText = state == CaptionEditView.SaveState.STATE_SAVE_TEXT;
        String path = RecorderHolder.buildFilePath((isText ? "sub_text_" : "sub_")
                + objectId() + "_"
                + System.nanoTime(), "png");
        captionView.saveToFile(path);
        captionView.release();
        // The pixel bounds go on to the second overload for mapping into the show rectangle.
        return createLiteObject(path, rect, isText, pw, ph);
    }

    /**
     * Values of 0 make createLiteObject fall back to the video size on its next call.
     */
    public void setNewPreviewSize(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    /**
     * Maps the rendered bounds into the lite object's show rectangle. In
     * KEEP_ASPECTRATIO_EXPANDING mode the layout is treated as a centered window of a larger area
     * that has the preview's aspect ratio. The bounds are shifted by half the overflow and divided
     * by that larger size; in other cases displayRect is used directly.
     */
    private CaptionLiteObject createLiteObject(String captionPath, Rect rect, boolean isText, float pw, float ph) {
        CaptionLiteObject liteObject = new CaptionLiteObject(null, captionPath);
        liteObject.setTimelineRange(getTimelineStart(), getTimelineEnd());

        RectF toShowRect = new RectF();
        if (videoView.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {

            // The fallback is written into the fields, so later calls keep using the video size.
            if (previewWidth == 0 || previewHeight == 0) {
                previewWidth = videoView.getVideoWidth();
                previewHeight = videoView.getVideoHeight();
            }
            float previewRatio = previewWidth / (previewHeight + 0.0f);
            float parentRatio = pw / (ph + 0.0f);
            if (previewRatio != parentRatio) {
                float pivotX, pivotY;
                // For a 1080x1080 layout and a 1920x1080 preview, 0.5625 < 1, so the else branch
                // gives pivot (1920, 1080), dx=420 and dy=0. A rect left of 440 then maps to
                // (440+420)/1920, about 0.448.
                if (pw / (previewWidth + 0.0f) >= ph / (previewHeight + 0.0f)) {
                    pivotX = pw;
                    pivotY = pw / previewRatio;
                } else {
                    pivotX = ph * previewRatio;
                    pivotY = ph;
                }
                int dx = (int) ((pivotX - pw) / 2.0f);
                int dy = (int) ((pivotY - ph) / 2.0f);
                // Offsets truncate to int, so an overflow under 2 pixels gives 0 and falls back to
                // displayRect.
                if (dx > 0 || dy > 0) {
                    Rect toShowRectByResult = new Rect(rect.left + dx, rect.top + dy, rect.right + dx, rect.bottom + dy);
                    toShowRect.set(toShowRectByResult.left / (pivotX + 0f), toShowRectByResult.top / (pivotY + 0f),
                            toShowRectByResult.right / (pivotX + 0f), toShowRectByResult.bottom / (pivotY + 0f));
                } else {
                    toShowRect.set(displayRect);
                }
            } else {
                toShowRect.set(displayRect);
            }
        } else {
            toShowRect.set(displayRect);
        }

        // The text layer takes the stored text animation and the background takes the image
        // animation.
        if (isText) {
            liteObject.setAnimation(textAnim);
        } else {
            liteObject.setAnimation(imageAnim);
        }
        liteObject.setShowRectangle(toShowRect);
        return liteObject;
    }

    /**
     * 获取字幕xpk对象
     *
     * @return
     */
    public ArrayList<CaptionLiteObject> getList() {
        return liteObjects;
    }

    /**
     * Identity hash, used in file names and toString.
     */
    private int objectId() {
        return hashCode();
    }

    /**
     * Order matters: setImageAnim addresses index 0 and setTextAnim the last index.
     */
    private void setLiteObjects(CaptionLiteObject one, CaptionLiteObject two) {
        liteObjects.clear();
        if (one != null) {
            liteObjects.add(one);
        }
        if (two != null) {
            liteObjects.add(two);
        }
    }

    /**
     * Each lite object is replaced by the one its moveToDraft returns, so callers holding the old
     * instances see stale objects.
     */
    public void moveToDraft(String draftPath) {
        int itemSize = liteObjects.size();
        for (int i = 0; i < itemSize; i++) {
            CaptionLiteObject temp = liteObjects.get(i).moveToDraft(draftPath);
            liteObjects.set(i, temp);
        }
    }

    /**
     * Falls back to 0 when no player or layout is bound, and setCenter then computes a pixel
     * center of 0.
     */
    private int layoutWidth() {
        if (videoView != null) {
            View wordLayout = videoView.getWordLayout();
            if (wordLayout != null) {
                return wordLayout.getWidth();
            }
        }
        return 0;
    }

    private int layoutHeight() {
        if (videoView != null) {
            View wordLayout = videoView.getWordLayout();
            if (wordLayout != null) {
                return wordLayout.getHeight();
            }
        }
        return 0;
    }

    /**
     * @param start
     * @param end
     */
    public void setTimelineRange(float start, float end) {
        if (this.timelineStart != start || this.timelineEnd != end) {
            this.timelineStart = start;
            this.timelineEnd = end;
            if (liteObjects != null) {
                int len = liteObjects.size();
                for (int i = 0; i < len; i++) {
                    liteObjects.get(i).setTimelineRange(timelineStart, timelineEnd);
                }
                updateCaption(virtualVideo);
            }
        }
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    /**
     * Null becomes an empty string. Any earlier styledText is dropped, so the plain text is used.
     */
    public void setText(String text) {
        this.text = (null == text) ? "" : text;
        this.styledText = null;
        if (editor != null) {
            editor.setText(this.text);
        }
    }

    /**
     * A null argument stores "" as text and null as styledText, and the editor receives the
     * argument as given.
     */
    public void setText(CharSequence styledText) {
        this.styledText = styledText;
        text = (styledText != null) ? styledText.toString() : "";
        if (editor != null) {
            editor.setText(styledText);
        }
    }

    public String getText() {
        return text;
    }

    /**
     * 设置查找对齐方式
     * {@linkplain #TEXT_ALIGNMENT_LEFT}
     *
     * @param textAlign
     */
    public void setTextAlignment(int textAlign) {
        textAlignment = Math.max(TEXT_ALIGNMENT_LEFT, Math.min(TEXT_ALIGNMENT_RIGHT, textAlign));
        if (editor != null) {
            editor.setLayoutAlignment(layoutAlignment());
        }
    }

    /**
     * Any value other than LEFT or RIGHT falls through to centered.
     */
    private Layout.Alignment layoutAlignment() {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if (textAlignment == TEXT_ALIGNMENT_LEFT) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (textAlignment == TEXT_ALIGNMENT_RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        return alignment;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    /**
     * 设置阴影
     *
     * @param shadow
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        if (editor != null) {
            editor.setShadow(this.shadow);
        }
    }

    public boolean getShadow() {
        return shadow;
    }

    /**
     * 是否加粗
     */
    public void setBold(boolean bold) {
        this.bold = bold;
        if (editor != null) {
            editor.setBold(this.bold);
        }
    }

    public boolean getBold() {
        return bold;
    }

    /**
     * 是否斜体
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
        if (editor != null) {
            editor.setItalic(this.italic);
        }
    }

    public boolean getItalic() {
        return italic;
    }

    /**
     * 设置字幕颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (editor != null) {
            editor.setTextColor(this.textColor);
        }
    }

    /**
     * 设置字幕颜色透明度
     *
     * @param textColorAlpha 0-255
     */
    public void setTextColorAlpha(int textColorAlpha) {
        this.textColorAlpha = textColorAlpha;
        if (editor != null) {
            editor.setTextColorAlpha(this.textColorAlpha);
        }
    }

    /**
     * 设置描边透明度
     *
     * @param textStrokeAlpha 0-255
     */
    public void setTextStrokeAlpha(int textStrokeAlpha) {
        this.textStrokeAlpha = textStrokeAlpha;
        if (editor != null) {
            editor.setTextStrokeAlpha(this.textStrokeAlpha);
        }
    }

    /**
     * 设置描边宽度
     *
     * @param textStrokeWidth
     */
    public void setTextStrokeWidth(float textStrokeWidth) {
        this.textStrokeWidth = textStrokeWidth;
        if (editor != null) {
            editor.setTextStrokeWidth(this.textStrokeWidth);
        }
    }

    /**
     * 获取字体设置颜色
     *
     * @return
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取字幕颜色透明度
     *
     * @return
     */
    public int getTextColorAlpha() {
        return textColorAlpha;
    }

    /**
     * 获取描边透明度
     *
     * @return
     */
    public int getTextStrokeAlpha() {
        return textStrokeAlpha;
    }

    /**
     * 获取描边宽度
     *
     * @return
     */
    public float getTextStrokeWidth() {
        return textStrokeWidth;
    }

    /**
     * 设置阴影颜色
     *
     * @param shadowColor
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        if (editor != null) {
            editor.setShadowColor(this.shadowColor);
        }
    }

    /**
     * 获取阴影颜色
     *
     * @return
     */
    public int getShadowColor() {
        return shadowColor;
    }

    private float shadowRadius() {
        return shadowRadius;
    }

    /**
     * 通过字体path设置字体
     *
     * @param fontFilePath
     * @see Typeface
     */
    public void setFontByFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
        if (editor != null) {
            editor.setFontFilePath(this.fontFilePath);
        }
    }

    /**
     * 更新一个缩放系数
     *
     * @param mStyleDisf
     * @rd.hide
     */
    public void updateStyleDisf(float mStyleDisf) {
        this.styleDisf = mStyleDisf;
    }

    /**
     * 设置动画图片参数
     *
     * @param frameMode   显示模式
     * @param showRectF   动画裁剪相对于原图的区域，(0,0 ~~1.0 1.0)
     * @param frameRect   动画帧的裁剪区域, (0,0 ~~1.0 1.0)
     * @param frames      动画帧列表
     * @param timeArrays  动画帧的播放顺序, 可重复，null表示顺序播放
     * @param stretch     是否将缩放至填充showRectF，false表示使用 setShowRectangle()参数进行缩放
     * @param stretchRect 拉伸模式下的拉伸区域,  e.g. 原图90*100, 拉伸区域(0.1,0.1,0.8,0.9)
     *                    左侧保留原图的(0,0)~(9,10),  Y轴中间(10,10)~(80,90)部分拉伸，右侧保留原图(90,10)~(90,100)
     *                    stretch==false 时，参数无效
     * @param keepAspect  采用keep横竖比例，并剪裁模式，否则采用缩放模式，可能会出现白边
     * @throws InvalidArgumentException 无效的参数
     */
    @Deprecated
    public void setFrameArray(int frameMode, RectF showRectF, RectF frameRect,
                              SparseArray<FrameInfo> frames, ArrayList<TimeArray> timeArrays, boolean stretch, RectF stretchRect,
                              boolean keepAspect) throws InvalidArgumentException {
        setFrameArray(frameMode, showRectF, frameRect, frames, timeArrays, stretch, stretchRect, keepAspect, styleDisf);
    }

    /**
     * 设置动画图片参数
     *
     * @param frameMode   显示模式
     * @param showRectF   动画裁剪相对于原图的区域，(0,0 ~~1.0 1.0)
     * @param frameRect   动画帧的裁剪区域, (0,0 ~~1.0 1.0)
     * @param frames      动画帧列表
     * @param timeArrays  动画帧的播放顺序, 可重复，null表示顺序播放
     * @param stretch     是否将缩放至填充showRectF，false表示使用 setShowRectangle()参数进行缩放
     * @param stretchRect 拉伸模式下的拉伸区域,  e.g. 原图90*100, 拉伸区域(0.1,0.1,0.8,0.9)
     *                    左侧保留原图的(0,0)~(9,10),  Y轴中间(10,10)~(80,90)部分拉伸，右侧保留原图(90,10)~(90,100)
     *                    stretch==false 时，参数无效
     * @param keepAspect  采用keep横竖比例，并剪裁模式，否则采用缩放模式，可能会出现白边
     * @param styleDisf   相对当前尺寸的缩放比，默认1
     * @throws InvalidArgumentException 无效的参数
     */
    public void setFrameArray(int frameMode, RectF showRectF, RectF frameRect,
                              SparseArray<FrameInfo> frames, ArrayList<TimeArray> timeArrays, boolean stretch, RectF stretchRect,
                              boolean keepAspect, float styleDisf) throws InvalidArgumentException {
        if (showRectF == null || frameRect == null || frames == null) {
            throw new InvalidArgumentException("setFrameArray 参数不能为null");
        } else if (showRectF.isEmpty() || frameRect.isEmpty() || frames.size() == 0) {
            throw new InvalidArgumentException("setFrameArray 参数异常");
        }
        if (stretch) {
            if (stretchRect == null || stretchRect.isEmpty()) {
                throw new InvalidArgumentException("setFrameArray 拉伸区域异常");
            }
        }
        legacyCount = 0;

        scale = styleDisf;
        updateStyleDisf(styleDisf);

        this.showRectF = new RectF(showRectF);
        this.frameMode = frameMode;
        this.frameRect = new RectF(frameRect);
        this.stretchRect = new RectF(stretchRect);
        if (this.frames == null) {
            this.frames = new SparseArray<>();
        } else {
            this.frames.clear();
        }
        if (frames != null) {
            // Entries are re-keyed 0..n-1, so keys {5, 9} become {0, 1}.
            int count = frames.size();
            for (int i = 0; i < count; i++) {
                this.frames.append(i, frames.valueAt(i));
            }
        }
        if (this.frames.size() > 0) {
            firstFramePath = this.frames.valueAt(0).path;
        }
        if (this.timeArrays == null) {
            this.timeArrays = new ArrayList<>();
        } else {
            this.timeArrays.clear();
        }
        // A null timeArrays leaves the list empty.
        if (timeArrays != null) {
            for (int i = 0, count = timeArrays.size(); i < count; i++) {
                this.timeArrays.add(timeArrays.get(i));
            }
        }
        this.stretch = stretch;
        this.keepAspect = keepAspect;
        // updateDisplayRect only changes anything while editing; updatePixelRect recomputes
        // pixelRect and relativeCenter.
        updateDisplayRect();
        updatePixelRect();
        // An open editor gets the new frame parameters and is moved to the recomputed center.
        if (editor != null) {
            editor.setFrameParams(this.frameMode, this.frameRect, this.frames, this.timeArrays, this.stretch, this.keepAspect,
                    new PointF(this.relativeCenter.x, this.relativeCenter.y), this.stretchRect, pixelRect, this.styleDisf);
            this.pixelCenter = new Point((int) (parentSize.x * this.relativeCenter.x),
                    (int) (parentSize.y * this.relativeCenter.y));
            editor.setCenter(new Point(pixelCenter));
        }
    }

    /**
     * Wraps a single image as frame key 0 with no time array.
     */
    public void setFrameArray(int frameMode, RectF showRectF, RectF frameRect,
                              String imagePath, boolean stretch, RectF stretchRect, boolean keepAspect, float styleDisf) throws InvalidArgumentException {
        SparseArray<FrameInfo> frames = new SparseArray<>();
        frames.put(0, new FrameInfo(0, imagePath));
        setFrameArray(frameMode, showRectF, frameRect, frames, null, stretch, stretchRect, keepAspect, styleDisf);
    }

    /**
     * ShowRectangle
     *
     * @param showRectF 显示区域，相当于VideoView
     */
    public void setShowRectF(RectF showRectF) {
        this.showRectF = new RectF(showRectF);
    }

    /**
     * With a 1080x1920 layout and the default showRectF (0.3, 0.3, 0.6, 0.7), pixelRect becomes
     * (324, 576, 648, 1344). While fromDisplayRect is false, relativeCenter is reset to
     * showRectF's center (0.45, 0.5), replacing any center set earlier.
     */
    private void updatePixelRect() {
        if (videoView != null) {
            int lw = layoutWidth();
            int lh = layoutHeight();
            pixelRect = new Rect(
                    (int) (showRectF.left * lw),
                    (int) (showRectF.top * lh),
                    (int) (showRectF.right * lw),
                    (int) (showRectF.bottom * lh));
            if (fromDisplayRect) {
                relativeCenter = new PointF(displayRect.centerX(), displayRect.centerY());
            } else {
                relativeCenter = new PointF(showRectF.centerX(), showRectF.centerY());
            }
        }
    }

    /**
     * 获取字体类型
     *
     * @return
     * @rd.hide
     */
    public String getFontFilePath() {
        return fontFilePath;
    }

    /**
     * 获取旋转度数
     *
     * @return
     */
    public float getRotateCaption() {
        return rotation;
    }

    /**
     * 设置字幕旋转
     *
     * @param rotationValue
     */
    public void rotateCaption(float rotationValue) {
        rotation = rotationValue;
        if (editor != null) {
            editor.rotateCaption(rotation);
        }
    }

    /**
     * 设置字幕中心坐标(相对宽高0~1)
     *
     * @param relativeCenter
     */
    public void setCenter(PointF relativeCenter) {
        if (relativeCenter != null) {
            int x = (int) (relativeCenter.x * layoutWidth());
            int y = (int) (relativeCenter.y * layoutHeight());
            this.relativeCenter.set(relativeCenter);

            if (pixelCenter.equals(x, y)) {
                return;
            }
            pixelCenter.set(x, y);
            if (editor != null) {
                fromDisplayRect = true;
                editor.setCenter(new Point(pixelCenter));
            }
        }
    }

    /**
     * 偏移中心坐标(相对于宽或高的百分比)
     *
     * @param offsetX
     * @param offsetY
     */
    public void offSetCenter(float offsetX, float offsetY) {
        if (0 != offsetX || 0 != offsetY) {
            if (editor != null) {
                fromDisplayRect = true;
                int iOffsetX = (int) (offsetX * parentSize.x);
                int iOffsetY = (int) (offsetY * parentSize.y);
                editor.offsetCenter(iOffsetX, iOffsetY);
            }
        }
    }

    /**
     * The video is stored even when nothing is pushed. Updates go out only after an apply, with a
     * bound view, and while playback is stopped.
     */
    public void updateCaption(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
        if (applied && virtualVideo != null && videoView != null && !videoView.isPlaying()) {
            virtualVideo.updateCaption(videoView, this);
        }
    }

    /**
     * Styled text takes priority, so spans reach the view; otherwise the plain text is used.
     */
    private void applyText(CaptionEditView mEditor) {
        if (mEditor != null) {
            if (null != styledText) {
                mEditor.setText(styledText);
            } else {
                mEditor.setText(getText());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.timelineStart);
        dest.writeFloat(this.timelineEnd);
        dest.writeParcelable(this.textAnim, flags);
        dest.writeParcelable(this.imageAnim, flags);
        dest.writeInt(this.captionType == null ? -1 : this.captionType.ordinal());
        dest.writeParcelable(this.parentSize, flags);
        dest.writeParcelable(this.displayRect, flags);
        dest.writeFloat(this.scale);
        dest.writeParcelable(this.showRectF, flags);
        dest.writeParcelable(this.pixelRect, flags);
        dest.writeTypedList(this.liteObjects);
        dest.writeString(this.text);
        dest.writeInt(this.textAlignment);
        dest.writeByte(this.shadow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.italic ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textColor);
        dest.writeInt(this.textColorAlpha);
        dest.writeInt(this.textStrokeAlpha);
        dest.writeFloat(this.textStrokeWidth);
        dest.writeInt(this.shadowColor);
        dest.writeFloat(this.shadowRadius);
        dest.writeString(this.fontFilePath);
        dest.writeParcelable(this.frameRect, flags);
        dest.writeSparseArray(this.frames);
        dest.writeList(this.timeArrays);
        dest.writeInt(this.frameMode);
        dest.writeByte(this.stretch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepAspect ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.relativeCenter, flags);
        dest.writeParcelable(this.legacyRect, flags);
        dest.writeInt(this.legacyIndex);
        dest.writeParcelable(this.legacyPixelRect, flags);
        dest.writeParcelable(this.stretchRect, flags);
        dest.writeString(this.firstFramePath);
        dest.writeInt(this.legacyCount);
        dest.writeFloat(this.legacyWidth);
        dest.writeFloat(this.rotation);
        dest.writeParcelable(this.pixelCenter, flags);
        dest.writeByte(this.applied ? (byte) 1 : (byte) 0);
        dest.writeByte(fromDisplayRect ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.styleDisf);
    }

    /**
     * Parcels store the ordinal, so reordering these constants changes how parcels already written
     * are read back.
     */
    public enum CaptionType {
        /**
         * 子屏
         */
        sub,

        /**
         * 特效
         */
        special,
    }
}
