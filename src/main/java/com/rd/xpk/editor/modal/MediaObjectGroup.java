/*
 * Groups a list of pictures and videos into one visual media object whose timeline is built from
 * its children. Children go into both an ordered list and an id-keyed map through addChild, and
 * the map is what rejects a second child with the same id. updateTimeline lays the children out
 * and pushes their native handles into native array slot 5. Bulk loaders (the list constructor,
 * the copy constructor and readFromParcel) pass endStep as true only for the last child, so the
 * timeline is rebuilt once. Parcelling writes the child list into a Bundle after the superclass
 * fields.
 */
package com.rd.xpk.editor.modal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.rd.xpk.editor.EnhanceVideoEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个图片视频组成的合集
 */
public class MediaObjectGroup extends VisualMediaObject {

    /**
     * Insertion order here is the playback order that updateTimeline uses.
     */
    private ArrayList<VisualMediaObject> children = new ArrayList<>();
    /**
     * Looked up by child id to reject duplicates; addChild puts each accepted child here.
     */
    private SparseArray<VisualMediaObject> childrenById = new SparseArray<>();

    /**
     * Flag bit that addChild sets when a child reports media type 0 or 1; clear() removes it
     * again.
     */
    private static final long FLAG_SINGLE_SLIDE_GROUP = 4;

    public static final Parcelable.Creator<MediaObjectGroup> CREATOR = new Parcelable.Creator<MediaObjectGroup>() {
        @Override
        public MediaObjectGroup createFromParcel(Parcel source) {
            return new MediaObjectGroup(source);
        }

        @Override
        public MediaObjectGroup[] newArray(int size) {
            return new MediaObjectGroup[size];
        }
    };

    public MediaObjectGroup() {
        // The cast selects the List constructor; a bare null would match both it and the copy
        // constructor.
        this((List<VisualMediaObject>) null);
    }

    public MediaObjectGroup(List<VisualMediaObject> children) {
        // Starts with the flag cleared, so a group with no type 0 or 1 child reports false.
        setSingleSlideGroupEnabled(false);
        if (children != null) {
            for (int n = 0; n < children.size(); ++n) {
                VisualMediaObject mediaObject = children.get(n);
                addChild(mediaObject, n == children.size() - 1);
            }
        }
    }

    private MediaObjectGroup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 拷贝构造，子对象按原顺序加入
     */
    public MediaObjectGroup(MediaObjectGroup other) {
        super(other);
        for (int i = 0; i < other.children.size(); i++) {
            VisualMediaObject child = other.children.get(i);
            // The copy holds the same child objects as the source, not clones, and rebuilds its
            // timeline once on the last child.
            addChild(child, i == other.children.size() - 1);
        }
    }

    private MediaObjectGroup setSingleSlideGroupEnabled(boolean enabled) {
        if (enabled)
            appendFlag(FLAG_SINGLE_SLIDE_GROUP);
        else
            removeFlag(FLAG_SINGLE_SLIDE_GROUP);

        return this;
    }

    private static IndexOutOfBoundsException indexOutOfBounds(int index, int size) {
        throw new IndexOutOfBoundsException("Invalid index " + index
                + ", size is " + size);
    }

    private void updateTimeline() {
        // Clears native slot 5 first so that each child's handle is added back once, in list
        // order.
        native_removeArrayData(5);
        int newDuration = 0;

        for (MediaObject mediaObj : children) {
            // A child with no range yet (both ends at most 0) is placed right after the running
            // end; for example, unplaced durations 2000 and 3000 get [0,2000] and [2000,5000], and
            // the intrinsic duration becomes 5000.
            if (mediaObj.getTimelineFrom() <= 0 && mediaObj.getTimelineTo() <= 0) {
                mediaObj.setTimelineRange(newDuration, mediaObj.getDuration() + newDuration);
                newDuration += mediaObj.getDuration();

            } else
                newDuration = Math.max(newDuration, mediaObj.getTimelineTo());

            native_setArrayData(5, -1, mediaObj.m_lNativeHandle);
        }
        setIntrinsicDuration(newDuration);
    }

    public boolean addChild(VisualMediaObject child) {
        return addChild(child, true);
    }

    /**
     * @param child   VisualMediaObject
     * @param endStep 是否为最后一步。为 {@code false} 时，不更新时间线和本地数据。
     * @return 是否添加成功
     */
    public boolean addChild(VisualMediaObject child, boolean endStep) {
        // Duplicate ids are rejected with false and nothing changes; a null child throws on getId.
        if (childrenById.get(child.getId()) == null) {
            children.add(child);
            childrenById.put(child.getId(), child);
            // With endStep false the child is stored, but the timeline and native slot 5 are only
            // rebuilt by a later call with endStep true.
            if (endStep)
                updateTimeline();

            // Children of other types leave the flag as it is.
            if (child.getMediaObjectType() == 0
                    || child.getMediaObjectType() == 1)
                setSingleSlideGroupEnabled(true);

            return true;
        }
        return false;
    }

    @Override
    public void applyOutputRectangle(int draw_width, int draw_height, EnhanceVideoEditor editor) {
        // Children get the output size first; the group then falls back to the full draw area only
        // when its intrinsic width or height is 0.
        for (VisualMediaObject child : children) {
            child.applyOutputRectangle(draw_width, draw_height, editor);
        }
        if (getIntrinsicWidth() == 0 || getIntrinsicHeight() == 0) {
            setWidth(draw_width);
            setHeight(draw_height);
        }
    }

    /**
     * 清空子数据
     */
    public void clear() {
        children.clear();
        childrenById.clear();
        setIntrinsicDuration(0);
        // Also empties native slot 5 so that it matches the emptied lists.
        native_removeArrayData(5);
        setSingleSlideGroupEnabled(false);
    }

    @Override
    public MediaObject clone() {
        return new MediaObjectGroup(this);
    }

    public MediaObject getChildAt(int index) {
        // Both negative and too-large indexes throw IndexOutOfBoundsException with the index and
        // the current size in the message.
        if (index < 0 || index >= getChildCount()) {
            throw indexOutOfBounds(index, getChildCount());
        }
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    protected int getMediaObjectType() {
        // Calling this also sets the group's id to its hash code.
        setId(hashCode());
        return 4;
    }

    public boolean isSingleSlideGroupEnabled() {
        return existsFlag(FLAG_SINGLE_SLIDE_GROUP);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The class loader lets the Bundle create the parcelled child objects, whose key must
        // match the one writeToParcel uses.
        Bundle bundle = new Bundle(getClass().getClassLoader());
        bundle.readFromParcel(in);

        List<VisualMediaObject> children = bundle.getParcelableArrayList("chlid");
        // Drops any current children before the parcelled ones are added back in order.
        clear();
        if (children != null)
            for (int n = 0; n < children.size(); ++n) {
                VisualMediaObject mediaObject = children.get(n);
                addChild(mediaObject, n == children.size() - 1);
            }
        bundle.clear();
    }

    public boolean removeChild(MediaObject child) {
        MediaObject currentChild = childrenById.get(child.getId());
        if (currentChild != null) {
            children.remove(child);
            childrenById.remove(child.getId());
            // Rebuilds the timeline at once, so that unplaced children after the removed one move
            // up to close the gap.
            updateTimeline();
            return true;
        }

        return false;
    }

    public void setFilterType(int filterType) {
        // Only children that are ImageObject instances receive the filter; the others are skipped.
        for (MediaObject child : children) {
            if (child instanceof ImageObject)
                ((ImageObject) child).setFilterType(filterType);
        }
    }

    @Override
    public boolean setTimelineRange(int startTimeMS, int endTimeMS) {
        return super.setTimelineRange(startTimeMS, endTimeMS);
    }

    @Override
    public String toString() {
        return String.format("%s,gray apng path:%s,childCount(%d)", super.toString(),
                getGrayOrAPNGMediaFilePath(), getChildCount());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The superclass fields are written first, then this Bundle, which is the same order
        // readFromParcel reads them in.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("chlid", children);
        bundle.writeToParcel(dest, flags);
        bundle.clear();
    }

}
