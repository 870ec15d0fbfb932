/*
 * Models one animation layer: its name, refId, role and a list of time spans stored as fractions
 * of a shared duration in seconds. Spans are kept in insertion order, and start, end and ordering
 * are worked out by scanning them. Start and end use the smallest start and largest end fractions,
 * while sorting and compareStart use the earliest span, with the shorter span winning a tie. A
 * media object, path, aspect ratio and callback attach user content. The min, max and start-time
 * helpers cast every span to TimeLineImpl, so only that type should be added.
 */
package com.rd.vecore.models.aefragment;

import android.graphics.RectF;

import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.AEFragmentInfo.LayerCallBack;
import com.rd.vecore.models.AEFragmentInfo.LayerInfo;
import com.rd.vecore.models.AEFragmentInfo.LayerType;
import com.rd.vecore.models.AEFragmentInfo.TimeLine;
import com.rd.vecore.models.MediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayerInfoImpl implements LayerInfo, Comparable {
    private String name;
    private String refId;
    private float duration;
    private List<TimeLine> timeLines;
    private String path;
    /**
     * Stays UNKNOWN until classified by setLayerType or AEFragmentInfoImpl.initLayers.
     */
    private LayerType layerType = LayerType.UNKNOWN;
    private MediaObject mediaObject;
    private LayerCallBack callBack;
    private float aspectRatio = 1f;

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException if the argument is not a LayerInfoImpl.
        return compareStart((LayerInfoImpl) another);
    }

    /**
     * The media object is cloned and the span list is a new list, but the span objects themselves
     * are shared. The callback is not copied.
     */
    private LayerInfoImpl(LayerInfoImpl another) {
        this.name = another.name;
        this.refId = another.refId;
        this.duration = another.duration;
        this.layerType = another.layerType;
        this.path = another.path;
        if (another.mediaObject != null) {
            mediaObject = another.mediaObject.clone();
        }
        timeLines = new ArrayList<>();
        if (another.timeLines != null) {
            timeLines.addAll(another.timeLines);
        }
        this.aspectRatio = another.aspectRatio;
    }

    public LayerInfoImpl(String name, String refId, float duration) {
        this.name = name;
        this.refId = refId;
        this.duration = duration;
        timeLines = new ArrayList<>();
    }

    /**
     * Orders by the start of the first time line; equal starts are ordered by the end.
     */
    public int compareStart(LayerInfoImpl other) {
        AEFragmentInfo.TimeLine mine = this.getFirstTimeLine();
        AEFragmentInfo.TimeLine otherTime = other.getFirstTimeLine();

        if (mine == null || otherTime == null) {
            return 0;
        }
        if (mine.getStartTime() < otherTime.getStartTime()) {
            return -1;
        } else if (mine.getStartTime() == otherTime.getStartTime()) {
            if (mine.getEndTime() < otherTime.getEndTime()) {
                return -1;
            }
            return mine.getEndTime() > otherTime.getEndTime() ? 1 : 0;
        } else {
            return 1;
        }
    }

    @Override
    public LayerType getLayerType() {
        return layerType;
    }

    @Override
    public LayerInfo setLayerType(LayerType layerType) {
        this.layerType = layerType;
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    @Override
    public MediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * Defaults to 1 when there are no spans, so an empty layer starts at the full duration.
     */
    public float getMinStart() {
        float result = 1f;
        for (TimeLine t : getTimeLine()) {
            TimeLineImpl tImpl = (TimeLineImpl) t;
            if (tImpl.getStartFraction() < result) {
                result = tImpl.getStartFraction();
            }
        }
        return result;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setAspectRatio(RectF rectF) {
        if (rectF != null) {
            // Width divided by height; for example, a 200 by 100 rectangle gives 2. A null
            // rectangle resets the value to 1.
            aspectRatio = rectF.width() / rectF.height();
        } else {
            aspectRatio = 1f;
        }
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public float getAsp() {
        return aspectRatio;
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    public static class TimeLineImpl implements TimeLine {
        private float startFraction;
        private float endFraction;
        private float duration;

        public TimeLineImpl(float startFraction, float endFraction, float duration) {
            // Fractions are clamped to the range 0 to 1; for example, 1.2 becomes 1 and -0.1
            // becomes 0.
            this.startFraction = Math.min(1f, Math.max(0f, startFraction));
            this.endFraction = Math.min(1f, Math.max(0f, endFraction));
            this.duration = duration;
        }

        public float getStartFraction() {
            return startFraction;
        }

        public float getEndFraction() {
            return endFraction;
        }

        boolean approximatelyEqual(float float1, float float2) {
            // Compared against a tolerance of 0.0001, applied by equals to times in seconds.
            return Math.abs(float1 - float2) < 0.0001;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o instanceof AEFragmentInfo.TimeLine) {
                AEFragmentInfo.TimeLine info = (AEFragmentInfo.TimeLine) o;
                // Compares converted times, not fractions, so spans with different durations can
                // still be equal if their times match.
                if (approximatelyEqual(getStartTime(), info.getStartTime())
                        && approximatelyEqual(getEndTime(), info.getEndTime()))
                    return true;
                else
                    return false;

            } else {
                return super.equals(o);
            }
        }

        @Override
        public String toString() {
            return "Timeline{" +
                    "start:" + startFraction +
                    "end:" + endFraction +
                    '}';
        }

        @Override
        public float getStartTime() {
            // The fraction times the duration; for example, 0.25 of 8 seconds is 2 seconds.
            return startFraction * duration;
        }

        @Override
        public float getEndTime() {
            return endFraction * duration;
        }
    }

    /**
     * Defaults to 0 when there are no spans.
     */
    public float getMaxEnd() {
        float result = 0;
        for (TimeLine t : getTimeLine()) {
            TimeLineImpl tImpl = (TimeLineImpl) t;
            if (tImpl.getEndFraction() > result) {
                result = tImpl.getEndFraction();
            }
        }
        return result;
    }

    @Override
    public float getEndTime() {
        return getMaxEnd() * duration;
    }

    @Override
    public float getStartTime() {
        return getMinStart() * duration;
    }

    @Override
    public List<TimeLine> getTimeLine() {
        // Returns the live list, not a copy.
        return timeLines;
    }

    @Override
    public void setCallBack(LayerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public LayerInfoImpl clone() {
        return new LayerInfoImpl(this);
    }

    public LayerCallBack getCallBack() {
        return callBack;
    }

    /**
     * Spans equal to line0 within tolerance, itself included, are skipped. Open-interval checks
     * mean spans that only touch do not count as overlapping.
     */
    public boolean hasOverlap() {
        boolean hasOverlap = false;
        for (AEFragmentInfo.TimeLine line0 : timeLines) {
            for (AEFragmentInfo.TimeLine line1 : timeLines) {
                if (line1.equals(line0)) {
                    continue;
                }
                if (line0.getStartTime() < line1.getEndTime() && line0.getEndTime() > line1.getStartTime()) {
                    hasOverlap = true;
                    break;
                }
            }
            if (hasOverlap) {
                break;
            }
        }
        return hasOverlap;
    }

    public List<AEFragmentInfo.TimeLine> getSortedTimeLines() {
        // Sorts a copy, so the stored insertion order is left as it is.
        List<AEFragmentInfo.TimeLine> timeLines = new ArrayList<>(this.timeLines);
        Collections.sort(timeLines, TIMELINE_START_COMPARATOR);
        return timeLines;
    }

    private static final Comparator<AEFragmentInfo.TimeLine> TIMELINE_START_COMPARATOR = new Comparator<AEFragmentInfo.TimeLine>() {
        @Override
        public int compare(AEFragmentInfo.TimeLine a, AEFragmentInfo.TimeLine b) {
            return Float.compare(a.getStartTime(), b.getStartTime());
        }
    };

    /**
     * Returns null when there are no spans. On equal starts the shorter span is chosen, and on a
     * full tie the earlier-added span is kept.
     */
    public AEFragmentInfo.TimeLine getFirstTimeLine() {
        AEFragmentInfo.TimeLine timeLine = null;
        if (timeLines != null && timeLines.size() > 0) {
            timeLine = timeLines.get(0);
            for (int index = 1, count = timeLines.size(); index < count; ++index) {
                AEFragmentInfo.TimeLine item = timeLines.get(index);
                if (item.getStartTime() < timeLine.getStartTime()) {
                    timeLine = item;
                } else if (item.getStartTime() == timeLine.getStartTime()) {
                    // 起点一样比较下结束点，短的在前面
                    // check end points if start points are same,
                    // shorter one then goes first
                    if (item.getEndTime() < timeLine.getEndTime()) {
                        timeLine = item;
                    }
                }
            }
        }
        return timeLine;
    }

    public void addTimeLine(AEFragmentInfo.TimeLine line) {
        this.timeLines.add(line);
    }

    @Override
    public String toString() {
        return "LayerInfoImpl{" +
                "name='" + name + '\'' +
                ", refId='" + refId + '\'' +
                ", mDuration=" + duration +
                ", mListTimeLine=" + timeLines +
                ", path='" + path + '\'' +
                ", mLayerType=" + layerType +
                ", mMediaObject=" + mediaObject +
                ", asp=" + aspectRatio +
                " ,line=" + getStartTime() + " <>" + getEndTime() +
                '}';
    }
}
