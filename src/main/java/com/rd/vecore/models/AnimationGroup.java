/*
 * Holds a list of AnimationObject keyframes together with a timeline span (lineFrom to lineTo),
 * trim start and end values and an audio-mute flag, and moves all of it through an Android Parcel.
 * The span, trim and list are set only by the constructors; the mute flag is the only field with a
 * setter. clone builds a new group whose fresh list holds the same AnimationObject instances.
 * getLineDuration derives the span length rounded to three decimals.
 */
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AnimationGroup implements Parcelable {

    public static final Creator<AnimationGroup> CREATOR = new Creator<AnimationGroup>() {
        @Override
        public AnimationGroup createFromParcel(Parcel in) {
            return new AnimationGroup(in);
        }

        @Override
        public AnimationGroup[] newArray(int size) {
            return new AnimationGroup[size];
        }
    };
    /**
     * Timeline span and trim bounds. Constructors that omit them leave them at 0.
     */
    private float lineFrom = 0, lineTo = 0, trimStart = 0, trimEnd = 0;
    private List<AnimationObject> animationObjects;
    private boolean mAudioMute = false;

    public AnimationGroup(float lineFrom, float lineTo, float trimStart, float trimEnd, List<AnimationObject> animationObjects) {
        this.lineFrom = lineFrom;
        this.lineTo = lineTo;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.animationObjects = animationObjects;
    }

    public AnimationGroup(float lineFrom, float lineTo, List<AnimationObject> animationObjects) {
        this.lineFrom = lineFrom;
        this.lineTo = lineTo;
        this.animationObjects = animationObjects;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    protected AnimationGroup(Parcel in) {
        lineFrom = in.readFloat();
        lineTo = in.readFloat();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        animationObjects = in.createTypedArrayList(AnimationObject.CREATOR);
        mAudioMute = in.readByte() == 1;
    }

    public AnimationGroup(List<AnimationObject> animationObjects) {
        this.animationObjects = animationObjects;
    }


    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public boolean isAudioMute() {
        return mAudioMute;
    }

    public void setAudioMute(boolean audioMute) {
        mAudioMute = audioMute;
    }

    @Override
    public String toString() {
        return "AnimationGroup{" +
                "lineFrom=" + lineFrom +
                ", lineTo=" + lineTo +
                ", trimStart=" + trimStart +
                ", trimEnd=" + trimEnd +
                ", mAudioMute=" + mAudioMute +
                '}';
    }

    @Override
    public AnimationGroup clone() {
        // The new list is filled only when the group is valid, so a null or empty source gives an
        // empty, non-null list in the copy. The AnimationObject instances are shared, not cloned.
        List<AnimationObject> animationObjects = new ArrayList<>();
        if (isValid()) {
            animationObjects.addAll(this.animationObjects);
        }
        final AnimationGroup animationGroup = new AnimationGroup(getLineFrom(),
                getLineTo(), getTrimStart(), getTrimEnd(), animationObjects);
        animationGroup.setAudioMute(mAudioMute);
        return animationGroup;
    }

    /**
     * True only for a non-null list with at least one keyframe.
     */
    public boolean isValid() {
        return animationObjects != null && animationObjects.size() > 0;
    }

    public float getLineFrom() {
        return lineFrom;
    }


    public float getLineTo() {
        return lineTo;
    }

    public float getLineDuration() {
        // Example: lineFrom 0 and lineTo 1.23456 give 1.23456, which rounds half-up at three
        // decimals to 1.235. The BigDecimal step also turns float noise such as 2.3000002 into
        // 2.3.
        float duration = lineTo - lineFrom;
        BigDecimal bigDecimal = new BigDecimal(duration);
        return bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public List<AnimationObject> getAnimationObjectList() {
        return animationObjects;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(lineFrom);
        dest.writeFloat(lineTo);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeTypedList(animationObjects);
        dest.writeInt(mAudioMute ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
