/*
 * Text caption built from a speech-recognition word. It extends FrameText with a start and end
 * time in milliseconds, a selection flag and a snippet id. Both public constructors set white text
 * with a transparent border of width 5, and convertToFrameText maps AudioConvertText items into
 * these captions. Parceling appends the extra fields after FrameText's own, so the write order and
 * the read order must match.
 */
package com.dalmeren.func.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmeren.anime.entity.FrameText;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音转的文本。特殊的FrameText
 */
public class FrameTextWord extends FrameText {

    //开始时间间隔,毫秒
    private int startTimeMs;
    /**
     * A value of 0 means no end time; hasEndTime checks for this.
     */
    private int endTimeMs = 0;
    private boolean isSelect;//是否是选择的

    /**
     * 片段id
     */
    private long snippetId;


    /**
     * Empty text with no times; endTimeMs stays 0.
     */
    public FrameTextWord() {
        super();
        setText("");
        this.setTextColor("#FFFFFF");
        this.setBorderColor("#00000000");
        this.setBorderWidth(5);
    }

    /**
     * Copies the int times unchanged, so they are taken to be milliseconds.
     */
    public FrameTextWord(AudioConvertText data) {
        super();
        setStartTimeMs(data.getStartTime());
        setEndTimeMs(data.getEndTime());
        setText(data.getWord());
        this.setTextColor("#FFFFFF");
        this.setBorderColor("#00000000");
        this.setBorderWidth(5);
    }

    /**
     * Returns an empty, non-null list for null or empty input; otherwise it makes one word per
     * entry, in input order.
     */
    public static List<FrameTextWord> convertToFrameText(List<AudioConvertText> converts) {
        List<FrameTextWord> dataList = new ArrayList<>();
        if (converts != null && !converts.isEmpty()) {
            for (AudioConvertText text : converts) {
                FrameTextWord data = new FrameTextWord(text);
                dataList.add(data);
            }
        }
        return dataList;
    }

    public int getEndTimeMs() {
        return endTimeMs;
    }

    /**
     * Example: 1500 ms gives 1.5 seconds.
     */
    public float getEndTimeS() {
        return endTimeMs / 1000f;
    }

    public long getSnippetId() {
        return snippetId;
    }

    public int getStartTimeMs() {
        return startTimeMs;
    }

    public float getStartTimeS() {
        return startTimeMs / 1000f;
    }

    public boolean hasEndTime() {
        return endTimeMs != 0;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setEndTimeMs(int endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSnippetId(long snippetId) {
        this.snippetId = snippetId;
    }

    public void setStartTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Parent fields go first; the Parcel constructor reads them with super(in) before these
        // four, in exactly this order.
        super.writeToParcel(dest, flags);
        // The boolean is stored as one byte and read back as true when non-zero.
        dest.writeByte((byte) (this.isSelect ? 1 : 0));
        dest.writeInt(this.startTimeMs);
        dest.writeInt(this.endTimeMs);
        dest.writeLong(this.snippetId);
    }

    protected FrameTextWord(android.os.Parcel in) {
        super(in);
        this.isSelect = in.readByte() != 0;
        this.startTimeMs = in.readInt();
        this.endTimeMs = in.readInt();
        this.snippetId = in.readLong();
    }

    public static final Parcelable.Creator<FrameTextWord> CREATOR = new Parcelable.Creator<FrameTextWord>() {
        @Override
        public FrameTextWord createFromParcel(android.os.Parcel source) {
            return new FrameTextWord(source);
        }

        @Override
        public FrameTextWord[] newArray(int size) {
            return new FrameTextWord[size];
        }
    };
}
