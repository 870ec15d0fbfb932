/*
 * Room entity for the audio_id_records table, one row per audioId, holding the audio's name,
 * download URL, local file path, a download-succeeded flag and a free-form data string.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 音频 id 与本地下载文件的对应记录
 */
@Entity(tableName = "audio_id_records")
public class AudioIdInfo {

    @PrimaryKey
    @NonNull
    private String audioId = "";
    private String audioName;
    private String downloadUrl;
    private String filePath;
    /**
     * Defaults to false on a new object, so it reads true only after setDownloadSuccessful(true).
     */
    private boolean downloadSuccessful;
    private String data;

    @NonNull
    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(@NonNull String audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isDownloadSuccessful() {
        return downloadSuccessful;
    }

    public void setDownloadSuccessful(boolean downloadSuccessful) {
        this.downloadSuccessful = downloadSuccessful;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Lists all six fields; a null field appears as null inside the quotes.
        return "AudioIdInfo{audioId='" + audioId + "', audioName='" + audioName + "', downloadUrl='" + downloadUrl
                + "', filePath='" + filePath + "', downloadSuccessful=" + downloadSuccessful + ", data='" + data + "'}";
    }
}
