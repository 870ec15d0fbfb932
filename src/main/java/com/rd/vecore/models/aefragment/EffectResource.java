/*
 * Holds a filter id, an effect type and a start and end time. Optional data calls are passed on to
 * a store taken from the first constructor argument. The range helpers treat times as half-open
 * spans, which lets callers test containment and overlap and merge resources of the same kind.
 * copy, and clone through it, produce a new range that shares the same store and argument array.
 */
package com.rd.vecore.models.aefragment;

import com.rd.vecore.models.EffectInfo;
import com.rd.vecore.models.EffectResourceStore;
import com.rd.vecore.models.EffectType;

import java.util.Arrays;
import java.util.List;

/**
 * 特效数据类<br>
 * Effect resource with a time range; data calls go to an optional {@link EffectResourceStore}.
 */
public final class EffectResource implements EffectResourceStore {
    /**
     * Starts at -1 for the private constructor; copy always overwrites it.
     */
    private int filterId = -1;
    private EffectType mEffectType;
    private float startTime;
    private float endTime;
    /**
     * Null unless the first vararg implements EffectResourceStore; setData and getData do nothing
     * without it.
     */
    private EffectResourceStore mResourceStore;
    private Object[] extraArgs;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so it never actually throws.
        return copy();
    }

    private EffectResource() {

    }

    /**
     * 创建特效资源
     *
     * @param filterId  特效id<br>
     *                  effect's id
     * @param type      特效类型<br>
     *                  effect's type
     * @param startTime 特效有效时间：起始点<br>
     *                  effect's start time
     * @param endTime   特效有效时间：结束点<br>
     *                  effect's end time
     * @param args      若需要实现{@link EffectResourceStore}接口，第一个参数直接传
     *                  对象。
     *                  若需要传入额外数据，使用 new Object[]{your
     *                  EffectResourceStore,Extra Data}
     */
    public EffectResource(int filterId, EffectType type, float startTime, float endTime,
                          Object... args) {
        this.filterId = filterId;
        mEffectType = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.extraArgs = args;
        // Only the first argument is checked. Any further values stay reachable only through
        // getExtraArgs.
        if (args != null && args.length > 0
                && args[0] != null
                && args[0] instanceof EffectResourceStore) {
            mResourceStore = (EffectResourceStore) args[0];
        }
    }

    /**
     * Takes only the id, type and times; the store and extra args stay null.
     */
    public EffectResource(EffectInfo info) {
        this.filterId = info.getFilterId();
        this.mEffectType = info.getEffectType();
        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();
    }

    public Object[] getExtraArgs() {
        return extraArgs;
    }

    public int getFilterId() {
        return filterId;
    }

    /**
     * The store and the extraArgs array are the same references as in this object, not copies.
     */
    public EffectResource copy() {
        EffectResource result = new EffectResource();
        result.mEffectType = mEffectType;
        result.filterId = filterId;
        result.startTime = startTime;
        result.endTime = endTime;
        result.mResourceStore = mResourceStore;
        result.extraArgs = extraArgs;
        return result;
    }

    @Override
    public String toString() {
        return "EffectResource{mEffectType=" + mEffectType + ", nFilterId=" + filterId + ", mTimeStart=" + startTime
                + ", mTimeEnd=" + endTime + ", mResourceStore=" + mResourceStore + ", extraArgs="
                + Arrays.toString(extraArgs) + "}";
    }

    /**
     * Calls the varargs constructor with no extras, so extraArgs becomes an empty array and there
     * is no store.
     */
    public EffectResource(EffectResource info) {
        this(info.getFilterId(), info.getEffectType(), info.getStartTime(), info.getEndTime());
    }

    /**
     * An empty or reversed range encloses nothing. For example, [1,5] encloses [2,4] and [1,5],
     * but [3,3] encloses nothing.
     */
    public boolean encloses(EffectResource other) {
        return startTime < endTime && startTime <= other.startTime && endTime >= other.endTime;
    }

    public boolean overlaps(EffectResource other) {
        // Strict comparisons mean ranges that only touch, such as [0,2] and [2,4], do not overlap.
        return startTime < other.endTime && endTime > other.startTime;
    }

    public boolean overlapsAny(List<EffectResource> other) {
        for (EffectResource info : other) {
            if (this.overlaps(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries every element without stopping early. Because mergeWith returns true on a mismatch,
     * the result is true when at least one element differs in type or filter id.
     */
    public boolean mergeAllWith(List<EffectResource> results) {
        boolean result = false;
        for (EffectResource r : results) {
            if (this.mergeWith(r)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Widens this range to cover {@code other} when type and filter id match.
     *
     * @return false if merged, true if the resources differ
     */
    public boolean mergeWith(EffectResource other) {
        // Ranges need not overlap to merge. For example, [2,5] merged with a matching [7,9]
        // becomes [2,9].
        if (other.getEffectType() != getEffectType() || other.getFilterId() != getFilterId()) {
            return true;
        }
        if (other.getStartTime() < startTime) {
            startTime = other.getStartTime();
        }
        if (other.getEndTime() > endTime) {
            endTime = other.getEndTime();
        }
        return false;
    }

    public EffectType getEffectType() {
        return mEffectType;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public EffectResourceStore getResourceStore() {
        return mResourceStore;
    }

    @Override
    public void setData(Object data) {
        if (mResourceStore != null) {
            mResourceStore.setData(data);
        }
    }

    @Override
    public Object getData() {

        if (mResourceStore != null) {
            return mResourceStore.getData();
        }
        return null;

    }

}
