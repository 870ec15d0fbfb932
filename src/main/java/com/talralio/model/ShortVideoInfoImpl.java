/*
 * greenDAO entity for one short video, either being edited or saved as a draft. Scalar fields map
 * to columns. Clips, effects, music and extra info map to four BLOB columns: the get*Bytes methods
 * write them with Parcel.marshall, and the constructor decodes them through the set*Bytes methods.
 * The editing and reverse video paths have no column of their own; they travel inside the extra
 * info bytes. The flag int packs three booleans as bits. moveToDraft, deleteTempFiles and delete
 * manage the files on disk that this record points to.
 */
package com.talralio.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.talralio.TalraLioImpl;
import com.talralio.api.model.MusicInfo;
import com.talralio.api.model.ShortVideoInfo;
import com.talralio.utils.PathUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.vecore.VirtualVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频（编辑中或草稿）信息，表SHORT_VIDEO_INFO_IMPL的一行（见ShortVideoInfoImplDao）。
 * 片段、特效、配乐和附加信息以Parcel字节存入BLOB列；videoInfoType 1为编辑中，2为草稿。
 */
public class ShortVideoInfoImpl implements ShortVideoInfo {
    /**
     * Bits of the flag column; flag 5, for example, means imported and saved to the gallery, with
     * original audio off.
     */
    private static final int FLAG_IMPORTED = 1;
    private static final int FLAG_ORIGINAL_AUDIO = 2;
    private static final int FLAG_SAVE_TO_GALLERY = 4;

    private Long id;
    private String title;
    private String topic;
    private int originalMixFactor = 100;
    private int musicMixFactor = 100;
    private byte videoInfoType = 1;
    private int flag;
    private int filterType;
    private long modifyTime;
    private String basePath;

    /**
     * Lists start empty so that getDuration and getFirstVideoClip work before any clip is added.
     */
    private List<ClipVideoInfo> mClipVideos = new ArrayList<>();
    private List<EffectInfo> mEffectInfos = new ArrayList<>();
    private MusicInfoImpl mMusicInfo;
    private Object mExtraInfo;
    /**
     * Not a column; saved and restored through getExtraInfoBytes and setExtraInfoBytes.
     */
    private String mEditingVideoPath;
    private String mEditingReverseVideoPath;

    public ShortVideoInfoImpl() {
        // New instances are stamped with the current time, and moveToDraft names the draft folder
        // after this value.
        refreshModifyTime();
    }

    /**
     * Called by the DAO when it loads a row. The BLOBs are decoded at once; null or empty arrays
     * give empty lists and null music, while extra info keeps its defaults.
     */
    public ShortVideoInfoImpl(Long id, String title, String topic, int originalMixFactor, int musicMixFactor,
                              byte videoInfoType, int flag, int filterType, long modifyTime, String basePath,
                              byte[] clipVideosBytes, byte[] effectInfosBytes, byte[] musicInfoBytes,
                              byte[] extraInfoBytes) {
        this.id = id;
        this.title = title;
        this.topic = topic;
        this.originalMixFactor = originalMixFactor;
        this.musicMixFactor = musicMixFactor;
        this.videoInfoType = videoInfoType;
        this.flag = flag;
        this.filterType = filterType;
        this.modifyTime = modifyTime;
        this.basePath = basePath;
        setClipVideosBytes(clipVideosBytes);
        setEffectInfosBytes(effectInfosBytes);
        setMusicInfoBytes(musicInfoBytes);
        setExtraInfoBytes(extraInfoBytes);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getOriginalMixFactor() {
        return originalMixFactor;
    }

    public void setOriginalMixFactor(int originalMixFactor) {
        this.originalMixFactor = originalMixFactor;
    }

    public int getMusicMixFactor() {
        return musicMixFactor;
    }

    public void setMusicMixFactor(int musicMixFactor) {
        this.musicMixFactor = musicMixFactor;
    }

    public byte getVideoInfoType() {
        return videoInfoType;
    }

    public void setVideoInfoType(byte videoInfoType) {
        this.videoInfoType = videoInfoType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void refreshModifyTime() {
        modifyTime = System.currentTimeMillis();
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    private boolean hasFlag(int bit) {
        return (flag & bit) != 0;
    }

    private void setFlag(int bit, boolean on) {
        // Sets or clears one bit and keeps the others; with flag 3, clearing bit 2 gives 3 & ~2 =
        // 1.
        flag = on ? (flag | bit) : (flag & ~bit);
    }

    public boolean isImportedVideo() {
        return hasFlag(FLAG_IMPORTED);
    }

    public void setImporedVideo(boolean imported) {
        setFlag(FLAG_IMPORTED, imported);
    }

    public boolean getOriginalAudioEnabled() {
        return hasFlag(FLAG_ORIGINAL_AUDIO);
    }

    public void setOriginalAudioEnabled(boolean enabled) {
        setFlag(FLAG_ORIGINAL_AUDIO, enabled);
    }

    public boolean getSaveToGallery() {
        return hasFlag(FLAG_SAVE_TO_GALLERY);
    }

    public void setSaveToGallery(boolean save) {
        setFlag(FLAG_SAVE_TO_GALLERY, save);
    }

    /**
     * Returns the live list, so callers add or remove clips directly, and the changes reach the
     * BLOB on the next save.
     */
    public List<ClipVideoInfo> getClipVideos() {
        return mClipVideos;
    }

    public List<EffectInfo> getEffectInfos() {
        return mEffectInfos;
    }

    public void setEffectInfos(List<EffectInfo> effectInfos) {
        mEffectInfos = effectInfos;
    }

    @Override
    public MusicInfo getMusicInfo() {
        return mMusicInfo;
    }

    public void setMusicInfo(MusicInfoImpl musicInfo) {
        mMusicInfo = musicInfo;
    }

    @Override
    public Object getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public void setExtraInfo(Object info) {
        mExtraInfo = info;
    }

    public String getEditingVideoPath() {
        return mEditingVideoPath;
    }

    public void setEditingVideoPath(String path) {
        mEditingVideoPath = path;
    }

    public String getEditingReverseVideoPath() {
        return mEditingReverseVideoPath;
    }

    public void setEditingReverseVideoPath(String path) {
        mEditingReverseVideoPath = path;
    }

    /**
     * 时长（秒）：录制片段之和；导入视频未拆成片段时取编辑文件的时长
     */
    @Override
    public float getDuration() {
        // Sums the clip durations, so clips of 2.5 and 3.0 give 5.5. The editing file is probed
        // only when the sum is exactly 0, and it is probed again on every such call.
        float duration = 0;
        for (ClipVideoInfo clip : mClipVideos) {
            duration += clip.getDuration();
        }
        if (duration == 0 && !TextUtils.isEmpty(mEditingVideoPath)) {
            duration = VirtualVideo.getMediaInfo(mEditingVideoPath, null);
        }
        return duration;
    }

    @Override
    public String getFirstVideoClip() {
        // With no clips, this falls back to the editing path, which may be null.
        return mClipVideos.size() > 0 ? mClipVideos.get(0).getVideoPath() : mEditingVideoPath;
    }

    /**
     * 转为草稿：片段文件移入草稿目录
     */
    public void moveToDraft() {
        // Marks the record as a draft, then moves each clip's files into a folder named after
        // modifyTime.
        videoInfoType = 2;
        String draftPath = PathUtils.getDraftPath(String.valueOf(modifyTime));
        for (ClipVideoInfo clip : mClipVideos) {
            // Only clip files move; the editing and reverse paths are left as they are.
            clip.setPaths(moveFile(clip.getVideoPath(), draftPath), moveFile(clip.getAudioPath(), draftPath));
        }
        // delete(true) later removes this whole folder.
        basePath = draftPath;
    }

    private static String moveFile(String path, String dir) {
        // Null, empty and missing paths come back unchanged, so clips without audio pass through.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return path;
        }
        if (PathUtils.moveFile(path, dir)) {
            // The new path is the target folder plus the original file name: moving /a/b/c.mp4
            // into /d gives /d/c.mp4. If the move fails, the old path is kept.
            return new File(dir, new File(path).getName()).getAbsolutePath();
        }
        return path;
    }

    /**
     * 删除编辑时生成的临时文件（拼接和倒放的视频）
     */
    public void deleteTempFiles() {
        // For an imported video the editing file is left in place; the reverse file is removed in
        // every case. Both paths are set to null so that later calls do not use deleted files.
        if (!isImportedVideo() && !TextUtils.isEmpty(mEditingVideoPath)) {
            FileUtils.deleteAll(mEditingVideoPath);
            mEditingVideoPath = null;
        }
        if (!TextUtils.isEmpty(mEditingReverseVideoPath)) {
            FileUtils.deleteAll(mEditingReverseVideoPath);
            mEditingReverseVideoPath = null;
        }
    }

    /**
     * 删除此短视频的文件
     */
    public void delete(boolean deleteFiles) {
        // With false, nothing happens here; removing the database row is done only in delete().
        // The order is clip files, then temp files, then the whole base folder.
        if (deleteFiles) {
            for (ClipVideoInfo clip : mClipVideos) {
                clip.deleteFiles();
            }
            deleteTempFiles();
            if (!TextUtils.isEmpty(basePath)) {
                FileUtils.deleteAll(basePath);
            }
        }
    }

    /**
     * 删除此短视频（文件和记录）
     */
    @Override
    public void delete() {
        delete(true);
        // The row is removed through the TalraLioImpl singleton after the files are gone.
        TalraLioImpl.getInstance().deleteShortVideoInfo(this);
    }

    /**
     * writeTypedList writes the count and then each clip through its writeToParcel.
     */
    public byte[] getClipVideosBytes() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(mClipVideos);
        return marshall(parcel);
    }

    public void setClipVideosBytes(byte[] bytes) {
        // The list is replaced even when the bytes are empty, so a null column leaves an empty
        // list rather than the earlier clips.
        mClipVideos = new ArrayList<>();
        Parcel parcel = unmarshall(bytes);
        if (parcel != null) {
            parcel.readTypedList(mClipVideos, ClipVideoInfo.CREATOR);
            parcel.recycle();
        }
    }

    public byte[] getEffectInfosBytes() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(mEffectInfos);
        return marshall(parcel);
    }

    public void setEffectInfosBytes(byte[] bytes) {
        mEffectInfos = new ArrayList<>();
        Parcel parcel = unmarshall(bytes);
        if (parcel != null) {
            parcel.readTypedList(mEffectInfos, EffectInfo.CREATOR);
            parcel.recycle();
        }
    }

    public byte[] getMusicInfoBytes() {
        // With no music, the column stores null, which setMusicInfoBytes turns back into null.
        if (mMusicInfo == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        mMusicInfo.writeToParcel(parcel, 0);
        return marshall(parcel);
    }

    public void setMusicInfoBytes(byte[] bytes) {
        mMusicInfo = null;
        Parcel parcel = unmarshall(bytes);
        if (parcel != null) {
            mMusicInfo = MusicInfoImpl.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
    }

    /**
     * 附加信息，连同编辑中的视频路径
     */
    public byte[] getExtraInfoBytes() {
        // Order is extra value, editing path, reverse path, and setExtraInfoBytes reads them back
        // in that order. mExtraInfo must be a type Parcel.writeValue can write, such as String,
        // Integer, Parcelable or Serializable.
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(mExtraInfo);
        parcel.writeString(mEditingVideoPath);
        parcel.writeString(mEditingReverseVideoPath);
        return marshall(parcel);
    }

    public void setExtraInfoBytes(byte[] bytes) {
        // Unlike the other setters, null or empty bytes leave the current values untouched.
        Parcel parcel = unmarshall(bytes);
        if (parcel != null) {
            // The class loader is needed to rebuild Parcelable values inside the extra info.
            mExtraInfo = parcel.readValue(getClass().getClassLoader());
            mEditingVideoPath = parcel.readString();
            mEditingReverseVideoPath = parcel.readString();
            parcel.recycle();
        }
    }

    private static byte[] marshall(Parcel parcel) {
        // The bytes are copied out before recycle returns the parcel to the pool.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static Parcel unmarshall(byte[] bytes) {
        // Null or empty input means nothing was stored, and callers skip decoding when they get
        // null.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // reading.
        parcel.setDataPosition(0);
        return parcel;
    }
}
