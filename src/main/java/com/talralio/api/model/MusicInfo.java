/*
 * Holds one music track's file path, icon URL, title, author and an arbitrary extra object, and
 * flattens them into a Parcel so the track can pass between Android components, for example inside
 * an Intent extra. Fields are changed only through plain getters and setters, and writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.talralio.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音乐信息，代表每一个music，可根据music_path创建对应的music实例，可通过parcelable传递
 */
public class MusicInfo implements Parcelable {
    /**
     * Key under which a MusicInfo is put into or read from an Intent's extras.
     */
    public static final String INTENT_EXTRA_KEY_NAME = "music_info";

    protected String mMusicPath;
    protected String mMusicIconUrl;
    protected String mTitle;
    protected String mAuthor;
    /**
     * Any object the caller attaches; it is written with Parcel.writeValue, so it must be a type
     * that method supports or writing throws.
     */
    protected Object mExtraInfo;

    public MusicInfo() {
    }

    public MusicInfo(String musicPath, String musicIconUrl, String title, String author, Object extraInfo) {
        mMusicPath = musicPath;
        mMusicIconUrl = musicIconUrl;
        mTitle = title;
        mAuthor = author;
        mExtraInfo = extraInfo;
    }

    /**
     * 获取外部数据
     *
     * @return 外部数据
     */
    public Object getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * 保存外部数据
     *
     * @param info 外部数据
     */
    public void setExtraInfo(Object info) {
        this.mExtraInfo = info;
    }

    /**
     * 返回music_path字段数据
     */
    public String getMusicPath() {
        return mMusicPath;
    }

    /**
     * 保存music_path字段数据
     *
     * @param musicPath music_path字段数据
     */
    public void setMusicPath(String musicPath) {
        this.mMusicPath = musicPath;
    }

    /**
     * 返回音乐图标url
     */
    public String getMusicIconUrl() {
        return mMusicIconUrl;
    }

    /**
     * 保存音乐图标url
     *
     * @param musicIconUrl 音乐图标url
     */
    public void setMusicIconUrl(String musicIconUrl) {
        this.mMusicIconUrl = musicIconUrl;
    }

    /**
     * 返回title字段数据
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 保存title字段数据
     *
     * @param music_name title字段数据
     */
    public void setTitle(String music_name) {
        this.mTitle = music_name;
    }

    /**
     * 返回author字段数据
     */
    public String getAuthor() {
        return mAuthor;
    }

    /**
     * 保存author字段数据
     *
     * @param author author字段数据
     */
    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: path, icon URL, title, author, then
        // the extra value.
        dest.writeString(this.mMusicPath);
        dest.writeString(this.mMusicIconUrl);
        dest.writeString(this.mTitle);
        dest.writeString(this.mAuthor);
        dest.writeValue(this.mExtraInfo);
    }

    protected MusicInfo(Parcel in) {
        this.mMusicPath = in.readString();
        this.mMusicIconUrl = in.readString();
        this.mTitle = in.readString();
        this.mAuthor = in.readString();
        // The extra value is read with this class's class loader so that custom Parcelable extras
        // can be rebuilt.
        this.mExtraInfo = in.readValue(getClass().getClassLoader());
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
