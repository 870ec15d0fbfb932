/*
 * Public, mutable fields are read and written directly, with their defaults set by the
 * initializers; the section comments split them into album and edit, export, camera, trim and
 * compression options.
 */
package com.library.plugins.rd;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * Options of the editor, camera and compression screens (RdConfigTool builds the SDK
 * configurations from them). Saved and restored as a serialized object through
 * SdkService.restoreObject; the watermark areas are not saved.
 */
public class ConfigData implements Serializable {
    /**
     * Fixed at 1 so saved objects stay readable across compatible changes. Deserialization skips
     * the field initializers, so a field added later reads as false, 0 or null from an older saved
     * object, not its default here.
     */
    private static final long serialVersionUID = 1L;

    // 相册、编辑
    public boolean useCustomAlbum = false;
    public boolean enableWizard = false;
    public boolean enableAutoRepeat = true;
    public int voiceLayoutType = 1;
    public int albumSupportFormatType = 0;
    public int videoProportionType = 0;
    public int filterLayoutType = 0;
    public int albumMediaCountLimit = 0;
    public boolean enableAlbumCamera = true;
    public boolean enableSoundTrack = true;
    public boolean enableDubbing = true;
    public boolean enableFilter = true;
    public boolean enableTitling = true;
    public boolean enableSpecialEffects = true;
    public boolean enableClipEditing = true;
    public boolean enableImageDuration = true;
    public boolean enableEdit = true;
    public boolean enableTrim = true;
    public boolean enableVideoSpeed = true;
    public boolean enableSplit = true;
    public boolean enableCopy = true;
    public boolean enableProportion = true;
    public boolean enableSort = true;
    public boolean enableText = true;
    public boolean enableReverse = true;
    public boolean enableNewApi = false;
    public String customApi;
    public boolean enableMV = true;
    public boolean enableLocalMusic = true;
    public boolean enableTitlingAndSpecialEffectOuter = true;

    // 导出
    public String videoTrailerPath;
    /**
     * A duration of 0 is the default.
     */
    public float exportVideoDuration = 0;
    public boolean enableWatermark = false;
    public boolean enableTextWatermark = false;
    /**
     * RectF is not Serializable, so this field is transient to keep saving from failing; after a
     * restore it is null and must be set again before use.
     */
    public transient RectF watermarkShowRectF;

    // 相机
    public int cameraMinTime = 0;
    public int cameraMaxTime = 0;
    public boolean useMultiShoot = true;
    public boolean isSaveToAlbum = false;
    public boolean isDefaultFace = false;
    public boolean isDefaultRearCamera = false;
    public boolean enableAlbum = true;
    public boolean hideMV = false;
    public boolean hidePhoto = false;
    public boolean hideRec = false;
    /**
     * MV recording defaults to a range of 3 to 15, while the general camera limits cameraMinTime
     * and cameraMaxTime default to 0.
     */
    public int cameraMVMinTime = 3;
    public int cameraMVMaxTime = 15;
    public boolean enableCameraWatermark = false;
    /**
     * A float, unlike the int camera times above, defaulting to 2.
     */
    public float cameraWatermarkEnd = 2;
    public boolean enableAntiChange = false;
    public boolean enableFrontMirror = false;
    public int mRecordOrientation = 0;
    public boolean enablePlayMusic = false;
    public boolean enableBeauty = true;

    // 截取
    public int mTrimType = 0;
    public int mTrimReturnMode = 0;
    public boolean default1x1CropMode = false;
    public boolean enable1x1 = true;
    /**
     * The two preset trim lengths default to 15 and 30, and the single fixed trim length below
     * also to 15.
     */
    public float trimTime1 = 15;
    public float trimTime2 = 30;
    public float trimSingleFixedDuration = 15;

    // 压缩
    public boolean enableHWCode = true;
    /**
     * The only double option, defaulting to 4.
     */
    public double compressBitRate = 4;
    public boolean enableCompressWatermark = false;
    /**
     * Transient for the same reason as watermarkShowRectF, so it is null after a restore.
     */
    public transient RectF compressWatermarkShowRect;
    /**
     * Width and height both default to 0.
     */
    public int compressVideoWidth = 0;
    public int compressVideoHeight = 0;
}
