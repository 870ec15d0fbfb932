/*
 * Downloadable font entry with an id, title, preview and download URL, parcelable between
 * components. Its local file name is the title plus ".ttf", placed in the app font directory, and
 * isExist checks that file for a positive size. The no-argument constructor sets the three strings
 * to empty, so a default-built font gives ".ttf" rather than "null.ttf".
 */
package com.dalmeren.func.entity;

import app.util.FileUtils2;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmeren.api.AppDirs;

import java.io.File;

public class TextFont extends BaseObject implements Parcelable {

    private int id;
    private String title;
    private String preview;
    private String downloadUrl;

    public TextFont() {
        title = "";
        preview = "";
        downloadUrl = "";
    }

    public TextFont(int id, String title, String preview, String downloadUrl) {
        this.id = id;
        this.title = title;
        this.preview = preview;
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Example: title "Kai" gives "Kai.ttf".
     */
    public String getName() {
        return title + ".ttf";
    }

    /**
     * The path is the font directory, a slash, then getName; two fonts with the same title map to
     * the same file.
     */
    public String getPath() {
        return AppDirs.getInstance().getFontDir() + "/" + getName();
    }

    public String getPreview() {
        return preview;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A missing file and an empty file both count as absent, since only a size above 0 passes.
     */
    public boolean isExist() {
        return FileUtils2.getFileSize(new File(getPath())) > 0;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.preview);
        dest.writeString(this.downloadUrl);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: id, title, preview, downloadUrl.
     */
    protected TextFont(android.os.Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.preview = in.readString();
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<TextFont> CREATOR = new Parcelable.Creator<TextFont>() {
        @Override
        public TextFont createFromParcel(android.os.Parcel source) {
            return new TextFont(source);
        }

        @Override
        public TextFont[] newArray(int size) {
            return new TextFont[size];
        }
    };
}
