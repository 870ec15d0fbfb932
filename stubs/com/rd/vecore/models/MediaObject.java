// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): one media file placed in a scene.
package com.rd.vecore.models;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.vecore.exception.InvalidArgumentException;

import java.io.File;

public class MediaObject implements Parcelable {
    private final String mediaPath;
    private float startTime;
    private float endTime;
    private int mixFactor = 100;
    private float speed = 1;
    private float timelineStart;
    private float timelineEnd;
    private boolean clearImageDefaultAnimation;
    private RectF showRectF;

    public MediaObject(String mediaPath) throws InvalidArgumentException {
        if (TextUtils.isEmpty(mediaPath) || !new File(mediaPath).exists()) {
            throw new InvalidArgumentException("Media file not found: " + mediaPath);
        }
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** The part of the file used, in seconds; 0, 0 means all of it. */
    public void setTimeRange(float start, float end) {
        startTime = start;
        endTime = end;
    }

    /** @param factor volume of the media's own sound, 0 to 100 */
    public void setMixFactor(int factor) {
        mixFactor = factor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Where the media shows on the video's timeline, in seconds. */
    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    /** Whether a picture is shown still, without the engine's default motion. */
    public void setClearImageDefaultAnimation(boolean clear) {
        clearImageDefaultAnimation = clear;
    }

    /** Where the media shows in the frame, as fractions (0 to 1) of its width and height. */
    public void setShowRectF(RectF rect) {
        showRectF = rect;
    }

    private MediaObject(Parcel in) {
        mediaPath = in.readString();
        startTime = in.readFloat();
        endTime = in.readFloat();
        mixFactor = in.readInt();
        speed = in.readFloat();
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        clearImageDefaultAnimation = in.readInt() != 0;
        showRectF = in.readParcelable(RectF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeInt(mixFactor);
        dest.writeFloat(speed);
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
        dest.writeInt(clearImageDefaultAnimation ? 1 : 0);
        dest.writeParcelable(showRectF, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };
}
