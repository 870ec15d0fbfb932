package com.rd.vecore.models;

import com.rd.vecore.VirtualVideo;
import com.rd.vecore.utils.canvas.CanvasBinding;
import com.rd.vecore.utils.canvas.OsdUtils;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 无渲染整条时间线副屏自定义绘制对象{@link #draw(CanvasObject, float)}
 */
public abstract class CustomDrawObject {

    private final float duration;
    private final float timelineFrom;
    private String tag = "CustomDrawObject";
    private CanvasBinding binding;
    private CanvasObject canvasObject;
    private VirtualVideo.Size canvasSize;
    /**
     * 编辑过程中实时添加的对象
     */
    private List<MediaObject> addedMediaObjects;
    /**
     * 用户设置的媒体列表
     */
    private List<MediaObject> mediaList;
    private List<MGroup> mGroupList;
    private List<AudioObject> originalAudios;

    public CustomDrawObject(float duration) {
        this(0f, duration);
    }

    /**
     * @param timelineFrom 开始绘制的时间
     * @param duration     绘制时长
     */
    public CustomDrawObject(float timelineFrom, float duration) {
        this.duration = duration;
        this.timelineFrom = timelineFrom;
        // All four lists start empty and non-null; only recycle sets them to null.
        mediaList = new ArrayList<>();
        originalAudios = new ArrayList<>();
        mGroupList = new ArrayList<>();
        addedMediaObjects = new ArrayList<>();

    }

    public void recycle() {
        if (null != mGroupList) {
            mGroupList.clear();
            mGroupList = null;
        }
        if (null != originalAudios) {
            originalAudios.clear();
            originalAudios = null;
        }
        if (null != mediaList) {
            mediaList.clear();
            mediaList = null;
        }
        if (null != addedMediaObjects) {
            addedMediaObjects.clear();
            addedMediaObjects = null;
        }
        this.binding = null;
    }

    /**
     * 设置需要渲染数据
     *
     * @param mediaList 需要渲染的媒体列表
     */
    public void setMediaList(List<MediaObject> mediaList) {
        this.mediaList.clear();
        if (null != mediaList && mediaList.size() > 0) {
            this.mediaList.addAll(mediaList);
        }
    }


    /**
     * 编辑过程添加实时render时候 需要 fixMediaList之后
     *
     * @param mediaObject 已经可操作MediaObject
     */

    public void addMediaObject(MediaObject mediaObject) {
        if (null != mediaObject) {
            MGroup mGroup = toMGroup(mediaObject);
            binding.add(mGroup);
            addedMediaObjects.add(mediaObject);
        }
    }


    /**
     * 移除实时render编辑图
     *
     * @param mediaObject
     */
    public void remove(MediaObject mediaObject) {
        if (null != mediaObject) {
            // The binding entry is looked up by the id of the media object's internal object.
            binding.remove(mediaObject.getInternalObj().getId());
            addedMediaObjects.remove(mediaObject);
        }
    }

    public void update(MediaObject mediaObject) {
        if (null != mediaObject) {
            // Update is a remove followed by a fresh conversion and add, so the object moves to
            // the end of addedMediaObjects.
            remove(mediaObject);
            addMediaObject(mediaObject);
        }
    }


    /**
     * 转化 MGroup 与渲染时候添加音乐合并
     *
     * @param canvasSize
     */
    public void fixMediaList(VirtualVideo.Size canvasSize) {
        this.canvasSize = canvasSize;
        // Both lists are rebuilt from scratch, so calling this again does not duplicate groups or
        // audio entries.
        mGroupList.clear();
        originalAudios.clear();
        for (int i = 0, size = mediaList.size(); i < size; i++) {
            addFixedGroup(mediaList.get(i));
        }

    }

    /**
     * 将mediaObject转化成MGroup
     *
     * @param mediaObject
     */
    private void addFixedGroup(MediaObject mediaObject) {
        MGroup mGroup = toMGroup(mediaObject);
        // Media for which the conversion returns null are skipped.
        if (null != mGroup) {
            mGroupList.add(mGroup);
        }
    }

    private MGroup toMGroup(MediaObject mediaObject) {
        return OsdUtils.createMGroup(timelineFrom, duration, mediaObject, canvasSize, originalAudios);
    }

    public List<MGroup> getMGroupList() {
        return mGroupList;
    }

    public List<AudioObject> getOriginalAudios() {
        return originalAudios;
    }


    /**
     * @return 绘制时长
     */
    public float getDuration() {
        return duration;
    }

    /**
     * 开始绘制的时间
     *
     * @return
     */
    public float getTimelineFrom() {
        return timelineFrom;
    }

    /**
     * 结束绘制的时间
     *
     * @return
     */
    public float getTimelineTo() {
        // Example: timelineFrom 2 and duration 5 end at 7.
        return timelineFrom + duration;
    }

    /**
     * 绘制
     *
     * @param canvasObject 特别注意save() 和restore()。
     * @param time         0-self.getDuration()*1f
     */
    abstract public void draw(CanvasObject canvasObject, float time);

    public CanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * SDK 自动调用，不可外用
     *
     * @param canvasObject
     * @param o
     */
    public void bindCanvasObjectInternal(CanvasObject canvasObject, Object o) {
        // The cast requires the SDK to pass a CanvasBinding; it becomes the binding used by
        // addMediaObject and remove.
        this.canvasObject = canvasObject;
        this.binding = (CanvasBinding) o;
    }

    /**
     * deep copy
     *
     * @return
     */
    @Override
    public abstract CustomDrawObject clone();

}
