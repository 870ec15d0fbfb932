/*
 * Abstract base for a transition placed between a preceding and a following visual object. It
 * keeps the two originals given to the constructor and working copies of them, which come from
 * createOverlapObjects, setOverlapObjects or a parcel. On applyOutputRectangle it applies once per
 * output size: applyOverlapObjectsTime trims the copies' time ranges, the subclass's onApply does
 * the rest, and the copies' native handles go into native array slot 2 at positions 0 and 1. Once
 * applied, the transition's duration is the in copy's duration. Only the copies, the applied flag
 * and the transition time are parcelled, so the editor lookup by id is how an unparcelled
 * transition reaches the live objects.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;

import com.rd.xpk.editor.EnhanceVideoEditor;

/**
 * 转场效果的抽象类，使用时必须继承该类
 */
public abstract class Transition extends MediaObject implements for_ {

    /**
     * Requested transition length; it is the reported duration before applying and an upper bound
     * when the copies are trimmed.
     */
    protected int m_nTransitionTime = 0;
    /**
     * Set from onApply's result, so a false result makes the next applyOutputRectangle call try
     * again.
     */
    private boolean applied;
    private VisualMediaObject overlapIn;
    private VisualMediaObject overlapOut;
    private VisualMediaObject overlapInCopy;
    private VisualMediaObject overlapOutCopy;

    /**
     * 转场效果将夹在两个VisualMediaObject对象之间
     *
     * @param overlapIn  前一个VisualMediaObject对象
     * @param overlapOut 后一个VisualMediaObject对象
     */
    protected Transition(VisualMediaObject overlapIn, VisualMediaObject overlapOut) {
        this.overlapIn = overlapIn;
        this.overlapOut = overlapOut;
    }

    protected Transition() {
    }

    protected Transition(Transition other) {
        super(other);
    }

    /**
     * 解析前一个对象：checkOverlapIn 为 true 时优先返回构造时传入的对象，
     * 其次返回 editor 中与拷贝同 id 的对象，否则返回拷贝
     *
     * @param checkOverlapIn boolean
     * @param editor         EnhanceVideoEditor
     * @return VisualMediaObject
     */
    private VisualMediaObject resolveOverlapIn(boolean checkOverlapIn, EnhanceVideoEditor editor) {
        if (checkOverlapIn) {
            if (overlapIn != null)
                return overlapIn;
            else if (overlapInCopy != null && editor != null) {
                // The copy carries the original's id (see createOverlapObjects), so this finds the
                // live object in the editor.
                VisualMediaObject inCopy = (VisualMediaObject) editor.getMediaObjectById(overlapInCopy.getId());
                if (inCopy != null)
                    return inCopy;
            }
        }
        // With the check off, or when nothing is found, the copy is returned, and it may be null.
        return overlapInCopy;
    }

    private boolean applyTransition(EnhanceVideoEditor editor) {
        applyOverlapObjectsTime(editor);
        return onApply(editor);
    }

    /**
     * 解析后一个对象：checkOverlapOut 为 true 时优先返回构造时传入的对象，
     * 其次返回 editor 中与拷贝同 id 的对象，否则返回拷贝
     *
     * @param checkOverlapOut boolean
     * @param editor          EnhanceVideoEditor
     * @return VisualMediaObject
     */
    private VisualMediaObject resolveOverlapOut(boolean checkOverlapOut, EnhanceVideoEditor editor) {
        if (checkOverlapOut) {
            if (overlapOut != null)
                return overlapOut;
            else if (overlapOutCopy != null && editor != null) {
                VisualMediaObject outCopy = (VisualMediaObject) editor.getMediaObjectById(overlapOutCopy.getId());
                if (outCopy != null)
                    return outCopy;
            }
        }
        return overlapOutCopy;
    }


    /**
     * @param draw_width  int
     * @param draw_height int
     * @param editor      EnhanceVideoEditor
     */
    @Override
    public synchronized void applyOutputRectangle(int draw_width, int draw_height, EnhanceVideoEditor editor) {
        // A size change forces a reapply only if an earlier size was set; a 0 width or height
        // never resets the flag.
        if ((draw_width != getWidth() && getWidth() != 0) ||
                (draw_height != getHeight() && getHeight() != 0)) {
            applied = false;
        }

        setWidth(draw_width);
        setHeight(draw_height);

        if (!applied) {
            applied = applyTransition(editor);
        }

        // Runs on every call, and an absent copy is sent as handle 0.
        native_setArrayData(2, 0, overlapInCopy == null ? 0 : overlapInCopy.m_lNativeHandle);
        native_setArrayData(2, 1, overlapOutCopy == null ? 0 : overlapOutCopy.m_lNativeHandle);
    }

    /**
     * 调整 overlap in/out 拷贝对象的时间范围
     *
     * @param editor EnhanceVideoEditor
     */
    protected void applyOverlapObjectsTime(EnhanceVideoEditor editor) {
        int tailDuration;
        VisualMediaObject inCopy;
        if (overlapInCopy != null) {
            //Before
            inCopy = resolveOverlapIn(true, editor);

            tailDuration = 0;
            // Needs a non-null editor. The transition looked up through This() on the in object
            // shortens the room left for this one.
            Transition tailTransition = (Transition) (editor.getMediaObjectById(inCopy.This()));
            if (tailTransition != null)
                tailDuration = tailTransition.getDuration();

            // 调整 in 对象尾部的时间范围
            int timeEnd = overlapInCopy.getTimeEnd();
            // The in copy keeps its end, and its length is min(inDuration - 300 - tail, transition
            // time) but at least 300; for example, 5000, tail 1000 and time 2000 give 2000, while
            // 500, tail 0 give min(200, 2000)=200, raised to 300.
            int timeStart = timeEnd - Math.max(300, Math.min(inCopy.getDuration(true) - 300 - tailDuration, m_nTransitionTime));
            overlapInCopy.setTimeRange(timeStart, timeEnd);
        }

        VisualMediaObject outCopy;
        if (overlapOutCopy != null) {
            //After
            outCopy = resolveOverlapOut(true, editor);

            Transition tailTransition = (Transition) editor.getMediaObjectById(outCopy.thing());
            int frontDuration = 0;
            if (tailTransition != null) {
                frontDuration = tailTransition.getDuration();
                // When this transition, the neighbour and a 300 margin don't fit in the out
                // object, the neighbour's share is cut to half of the out object's duration.
                if ((m_nTransitionTime + frontDuration + 300) > outCopy.getDuration())
                    frontDuration = outCopy.getDuration(true) / 2;
            }

            // 调整 out 对象头部的时间范围
            int timeStart = overlapOutCopy.getTimeStart();
            // Unlike the in side, this length is capped at the transition time: for duration 4000,
            // front 1000 and time 2000, max(300, 2700)=2700, then min(2700, 2000)=2000.
            int timeEnd = timeStart + Math.min(Math.max(300, outCopy.getDuration(true) - 300 - frontDuration), m_nTransitionTime);
            overlapOutCopy.setTimeRange(timeStart, timeEnd);
        }

        // If the two trimmed copies differ in length, the longer one is shortened to match the
        // shorter.
        if (overlapInCopy != null && overlapOutCopy != null && overlapInCopy.getDuration() != overlapOutCopy.getDuration()) {
            outCopy = overlapOutCopy;
            inCopy = overlapInCopy;

            int min = Math.min(inCopy.getDuration(), outCopy.getDuration());
            int timeEnd;

            if (inCopy.getDuration() != min) {
                timeEnd = inCopy.getTimeEnd();
                int timeStart;
                if (inCopy instanceof VideoObject)
                    timeStart = timeEnd - ((int) (min * ((VideoObject) inCopy).getSpeed()));
                else
                    timeStart = timeEnd - min;
                inCopy.setTimeRange(timeStart, timeEnd);
            }

            if (outCopy.getDuration() != min) {
                int timeStart = outCopy.getTimeStart();
                if (outCopy instanceof VideoObject) {
                    timeEnd = timeStart + (int) (min * ((VideoObject) outCopy).getSpeed());
                } else
                    timeEnd = timeStart + min;
                outCopy.setTimeRange(timeStart, timeEnd);
            }
        }
    }

    /**
     * @return MediaObject
     * @throws RuntimeException 不支持拷贝
     */
    @Override
    public MediaObject clone() {
        // Transitions are copied through clone(overlapIn, overlapOut) instead.
        throw new RuntimeException("Not support!");
    }

    /**
     * 子类需要实现  {@link Transition} 的拷贝
     *
     * @param overlapIn  VisualMediaObject
     * @param overlapOut VisualMediaObject
     * @return Transition
     */
    public abstract Transition clone(VisualMediaObject overlapIn, VisualMediaObject overlapOut);

    /**
     * 返回该 Transition 的持续时间；已应用且存在 in 拷贝时返回该拷贝的持续时间
     *
     * @return int
     */
    @Override
    public int getDuration() {
        if (overlapInCopy != null && applied) {
            return overlapInCopy.getDuration();
        }
        return m_nTransitionTime;
    }

    @Override
    protected int getMediaObjectType() {
        setId(hashCode());
        return 2;
    }

    /**
     * 返回 {@link VisualMediaObject} 对象(前一个)
     *
     * @return VisualMediaObject
     */
    protected VisualMediaObject getOverlapIn() {
        return getOverlapIn(false);
    }

    protected VisualMediaObject getOverlapIn(boolean iteratorResolve) {
        // Passing a null editor skips the editor lookup, so a missing original falls back to the
        // copy.
        return resolveOverlapIn(iteratorResolve, null);
    }

    protected VisualMediaObject getOverlapOut() {
        return getOverlapOut(false);
    }

    protected VisualMediaObject getOverlapOut(boolean iteratorResolve) {
        return resolveOverlapOut(iteratorResolve, null);
    }

    @Override
    public int getIntrinsicDuration() {
        if (overlapInCopy != null && applied) {
            return overlapInCopy.getDuration();
        }
        return m_nTransitionTime;
    }

    protected boolean isOverlapObjectsSameId() {
        // False when either copy is absent.
        return overlapInCopy != null && overlapOutCopy != null &&
                overlapInCopy.getId() == overlapOutCopy.getId();
    }

    protected abstract boolean onApply(EnhanceVideoEditor editor);

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read in the same order writeToParcel writes: applied byte, time, then a presence byte
        // before each copy.
        applied = in.readByte() == 1;
        m_nTransitionTime = in.readInt();

        if (in.readByte() == 1)
            overlapInCopy = in.readParcelable(ImageObject.class.getClassLoader());

        if (in.readByte() == 1)
            overlapOutCopy = in.readParcelable(ImageObject.class.getClassLoader());
    }

    @Override
    public void recycle() {
        // Only the copies are recycled and released; the original in and out objects are left
        // alone.
        super.recycle();
        if (overlapInCopy != null) {
            overlapInCopy.recycle();
            overlapInCopy = null;
        }

        if (overlapOutCopy != null) {
            overlapOutCopy.recycle();
            overlapOutCopy = null;
        }
    }

    protected void setOverlapObjects(VisualMediaObject in,
                                     VisualMediaObject out) {
        // The given objects are kept as they are, without copying.
        overlapInCopy = in;
        overlapOutCopy = out;
    }

    /**
     * 设置转场效果的时间
     *
     * @param ms int
     */
    public abstract void setTransitionTime(int ms);

    protected void setOverlapObjectsSameId() {
        if (overlapInCopy != null)
            overlapInCopy.setId(overlapInCopy.hashCode());
        if (overlapOutCopy != null)
            overlapOutCopy.setId(overlapInCopy.hashCode());
    }

    /**
     * 在两个输入对象中记录该转场
     *
     * @param overlapIn  VisualMediaObject
     * @param overlapOut VisualMediaObject
     */
    protected void setTransitionInputObjectsStatus(
            VisualMediaObject overlapIn, VisualMediaObject overlapOut) {
        // applyOverlapObjectsTime later finds neighbouring transitions through This() on the in
        // object and thing() on the out object.
        overlapIn.thing(this);
        overlapOut.This(this);
    }

    /**
     * 复制in out 视频对象
     *
     * @param overlapIn  VisualMediaObject
     * @param overlapOut VisualMediaObject
     * @param blank      是否创建空白的{@link ImageObject}
     */
    protected void createOverlapObjects(VisualMediaObject overlapIn, VisualMediaObject overlapOut, boolean blank) {
        // A blank request makes an empty ImageObject, a video is copy-constructed, and anything
        // else is cloned; overlapIn must not be null even when blank, since its id is read.
        overlapInCopy = blank ? new ImageObject() :
                (overlapIn instanceof VideoObject ? new VideoObject((VideoObject) overlapIn) :
                        (VisualMediaObject) overlapIn.clone());

        // Giving the copy the original's id is what lets resolveOverlapIn find the original in the
        // editor.
        overlapInCopy.setId(overlapIn.getId());

        overlapOutCopy = blank ? new ImageObject() :
                (overlapOut instanceof VideoObject ? new VideoObject((VideoObject) overlapOut) :
                        (VisualMediaObject) overlapOut.clone());

        overlapOutCopy.setId(overlapOut.getId());
        if (!blank) {
            // Only real copies get the move animation type; blank placeholders keep their default.
            overlapInCopy.setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
            overlapOutCopy.setAnimationType(MediaObject.if_.MO_ANIMATION_TYPE_MOVE);
        }
    }

    /**
     * 拷贝in out 视频对象
     *
     * @param overlapIn  VisualMediaObject
     * @param overlapOut VisualMediaObject
     */
    protected void createOverlapObjects(VisualMediaObject overlapIn, VisualMediaObject overlapOut) {
        createOverlapObjects(overlapIn, overlapOut, false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // The copies are finalized directly because this transition is the only object here that
        // holds them.
        if (overlapInCopy != null) {
            overlapInCopy.finalize();
            overlapInCopy = null;
        }

        if (overlapOutCopy != null) {
            overlapOutCopy.finalize();
            overlapOutCopy = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (applied ? 1 : 0));
        dest.writeInt(m_nTransitionTime);

        // The original in and out objects are not written, only the copies.
        if (overlapInCopy != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(overlapInCopy, flags);
        } else
            dest.writeByte((byte) 0);

        if (overlapOutCopy != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(overlapOutCopy, flags);
        } else
            dest.writeByte((byte) 0);
    }
}
