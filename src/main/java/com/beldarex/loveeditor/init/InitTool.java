/*
 * Builds the video SDK's editor, export, camera, compress and trim configurations and hands them
 * to the service from SdkEntry, mostly from one ConfigData restored from SharedPreferences. A
 * lazily created singleton holds that ConfigData. init() restores it first and then installs the
 * editor UI and export, camera (UI type 1) and compress configurations in that order, because
 * those builders read its fields. Other public methods pass fixed presets for album picking and
 * short-video recording that do not read ConfigData. initCameraConfig reads configData, so init()
 * must have run before it is called.
 */
package com.beldarex.loveeditor.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import com.library.plugins.rd.ConfigData;
import com.library.plugins.rd.authpack;
import com.library.common.utils.AppUtils;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.CompressConfiguration;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.TrimConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;
import com.rd.veuisdk.manager.VEOSDBuilder;

public class InitTool {
    /**
     * The watermark image path is built once, when the instance is created, as watermark.png at
     * the root of external storage. It is used only when configData.enableWatermark is true.
     */
    private String EDIT_WATERMARK_PATH = Environment.getExternalStorageDirectory() + "/watermark.png";
    private static InitTool instance;
    /**
     * A zero-length array used only as the monitor for the singleton's creation.
     */
    private static final byte[] lock = new byte[0];
    /**
     * This ConfigData is shared by all the builders below. It is null until init() restores it,
     * and the methods that read it without a guard need init() to have run first.
     */
    private ConfigData configData;

    private InitTool() {
    }

    /**
     * Creates the single instance on the first call. The check is repeated under the lock, so two
     * threads racing on the first call do not both construct one. It does not call init(); callers
     * must do that themselves.
     */
    public static InitTool getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new InitTool();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: the config has to be restored before any builder reads configData. The
     * camera step is given UI type 1 here.
     */
    public void init(){
        restoreConfigInstanceState();
        initEditorUIAndExportConfig();
        initCameraConfig(1);
        initCompressConfig();
    }

    /**
     * Reads the saved object from the private SharedPreferences file "demo" under the key
     * "CONFIG_DATA". The default argument is evaluated before the call, so configData is already
     * non-null when restoreObject runs, and its return value then replaces the field.
     */
    private void restoreConfigInstanceState() {
        Context context = AppUtils.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("demo", Context.MODE_PRIVATE);
        configData = SdkService.restoreObject(sp, "CONFIG_DATA", initAndGetConfigData());
    }

    /**
     * Creates configData only when it is null; otherwise it returns the existing instance
     * unchanged, so repeated calls never discard restored values.
     */
    private ConfigData initAndGetConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * 初始化编辑主页UI配置、导出配置.
     */
    private void initEditorUIAndExportConfig() {
        // Makes sure configData is non-null before the long chain of field reads below, without
        // touching an instance that is already loaded.
        initAndGetConfigData();

        // Each editing module's visibility comes from a ConfigData flag, except TRANSITION, which
        // is always set to visible whatever the config says.
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder()
                .useCustomAlbum(configData.useCustomAlbum)//是否使用自定义相册界面.
                .enableWizard(configData.enableWizard)//是否显示向导入口
                .enableAutoRepeat(configData.enableAutoRepeat)//是否开启自动重复
                .setVoiceLayoutType(configData.voiceLayoutType)// 设置编辑目录录音模块布局类型
                .setAlbumSupportFormat(configData.albumSupportFormatType)//设置相册格式选择
                .setVideoProportion(configData.videoProportionType)//设置视频剪辑比例
                .setFilterType(configData.filterLayoutType)//设置滤镜布局样式
                .setMediaCountLimit(configData.albumMediaCountLimit)
                .enableAlbumCamera(configData.enableAlbumCamera)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, configData.enableSoundTrack)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, configData.enableDubbing)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, configData.enableFilter)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, configData.enableTitling)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, configData.enableSpecialEffects)
                .setEffectUrl("http://d.56show.com/filemanage2/public/filemanage/file/appData")
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, configData.enableClipEditing)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, configData.enableImageDuration)//图片时长
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, configData.enableEdit)//镜头编辑
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, configData.enableTrim)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, configData.enableVideoSpeed)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, configData.enableSplit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, configData.enableCopy)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, configData.enableProportion)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, configData.enableSort)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, configData.enableText)//片头
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, configData.enableReverse) //倒放
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true); // 转场
        //新旧接口切换
        if (configData.enableNewApi) {
            // With enableNewApi set, every resource type (MV, titling, fonts, effects, filters,
            // transitions and both music lists) is fetched from configData.customApi. Otherwise
            // only MV, music and cloud music are set, each to its own fixed endpoint.
            initThridServer(uiBuilder,configData);
        } else {
            uiBuilder.enableMV(configData.enableMV,"http://dianbook.17rd.com/api/shortvideo/getmvprop2")
                    .setMusicUrl("http://dianbook.17rd.com/api/shortvideo/getbgmusic")
                    .setCloudMusicUrl("http://dianbook.17rd.com/api/shortvideo/getcloudmusic");
        }

        // The local-music and outer titling/effect flags are applied after the branch, so they
        // take effect on either API path before get() builds the UI configuration.
        UIConfiguration uiConfiguration = uiBuilder.enableLocalMusic(configData.enableLocalMusic) // 是否显示推荐音乐本地音乐
                .enableTitlingAndSpecialEffectOuter(configData.enableTitlingAndSpecialEffectOuter)  //是否启用开启外部片头、特效
                .get();
        // The export settings are fixed at a longest side of 640, a bitrate of 4.0, 30 fps and a
        // 2-second trailer. The image watermark path is set only when enableWatermark is true and
        // is null otherwise, while the text watermark follows enableTextWatermark separately, so
        // with enableWatermark false and enableTextWatermark true only the text watermark is
        // configured.
        ExportConfiguration exportConfiguration = new ExportConfiguration.Builder()
                .useExportVideoSizeDialog(true) // 设置是否显示参数选择对话框
                .setSavePath(null)
                .setVideoMaxWH(640) // 设置输出分辨率最长边
                .setVideoBitRate(4.0)  // 设置比特率
                .setVideoFrameRate(30) // 设置帧率
                .setTrailerPath(configData.videoTrailerPath) //视频片尾
                .setTrailerDuration(2f) //片尾持续时间
                .setVideoDuration(configData.exportVideoDuration)//导出视频长度
                .setImportVideoDuration(0)//导入视频长度
                .setWatermarkPath(configData.enableWatermark ? EDIT_WATERMARK_PATH : null) // 设置水印路径
                .enableTextWatermark(configData.enableTextWatermark)//文字水印
                .setTextWatermarkContent("watarmark")//文字水印内容
                .setTextWatermarkSize(10)//文字水印大小
                .setTextWatermarkColor(Color.WHITE) //文字水印颜色
                .setTextWatermarkShadowColor(Color.BLACK)//文字阴影颜色
                .setWatermarkPosition(configData.watermarkShowRectF)//水印位置和大小
                .get();

        // When the service is null, both configurations built above are dropped without any error.
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            sdkService.initConfiguration(exportConfiguration, uiConfiguration);

        }
    }

    /**
     * Changes the caller's builder in place, so the caller's chain goes on with these URLs already
     * set. The configData parameter hides the field; init passes the field itself, so the two
     * refer to the same object.
     */
    private void initThridServer(UIConfiguration.Builder uiBuilder, ConfigData configData) {
        // 所有资源都使用同一个自定义接口地址
        String customApi = configData.customApi;

        // The same customApi string goes to each resource setter. If it is null or empty, it is
        // passed through as it is.
        uiBuilder.enableNewMV(configData.enableMV, customApi)
                .setTitlingUrl(customApi)
                .setFontUrl(customApi)
                .setSpecialEffectsUrl(customApi)
                .setFilterUrl(customApi)
                .setTransitionUrl(customApi)
                .setNewMusicUrl(customApi)
                .setNewCloudMusicUrl(customApi);
    }

    /**
     * 初始化编辑页相册UI.
     *
     * @param mediaCountLimit 媒体选择最大个数限制
     */
    public void initUIAblumConfig(int mediaCountLimit) {

        // This builds a UI configuration from scratch, without ConfigData: a built-in album, a
        // caller-chosen media count limit, several clip-editing modules hidden and the album
        // camera turned off.
        UIConfiguration uiConfiguration = new UIConfiguration.Builder()
                .useCustomAlbum(false) // 是否使用自定义相册类
                .setAlbumSupportFormat(0) // 设置支持的图片或视频选择格式
                .setMediaCountLimit(mediaCountLimit) // 设置媒体选择最大个数
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, false)
                .enableAlbumCamera(false)
                .get();

        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            // Passes null for the export configuration, so only the UI configuration is supplied
            // in this call.
            sdkService.initConfiguration(null, uiConfiguration);
        }
    }


    /**
     * 初始化相机配置,详细参数请查看SDK中 UIConfiguration.java 和 CameraConfiguration.java.
     * @param cameraUiType  相机界面类型
     */
    public void initCameraConfig(int cameraUiType) {
        // Everything except the camera UI type is read from configData, so this needs
        // restoreConfigInstanceState to have run first. If configData is still null, the first
        // field read throws NullPointerException.
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .setVideoMinTime(configData.cameraMinTime) //录制最小时长.
                .setVideoMaxTime(configData.cameraMaxTime) //设置录制最大时长
                .useMultiShoot(configData.useMultiShoot) // 是否使用多段录制
                .setCameraUIType(cameraUiType)
                .setSingleCameraSaveToAlbum(configData.isSaveToAlbum)
                .setAudioMute(false)  //是否静音
                .enableFaceu(configData.isDefaultFace)//是否打开FaceU
                .setPack(authpack.A())
                .setDefaultRearCamera(configData.isDefaultRearCamera)
                .enableAlbum(configData.enableAlbum)
                .useCustomAlbum(configData.useCustomAlbum)//是否使用自定义的相册.
                .hideMV(configData.hideMV)
                .hidePhoto(configData.hidePhoto)
                .hideRec(configData.hideRec)
                .setCameraMVMinTime(configData.cameraMVMinTime)//最小录制时间
                .setCameraMVMaxTime(configData.cameraMVMaxTime)//最大录制时间
                .enableWatermark(configData.enableCameraWatermark) // 是否开启水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f) // 片头持续时间
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configData.cameraWatermarkEnd) // 片尾持续时间
                .enableAntiChange(configData.enableAntiChange)//设置是否开启防抖
                .enableFrontMirror(configData.enableFrontMirror) //前置摄像头镜像
                .setOrientation(configData.mRecordOrientation)
                .enablePlayMusic(configData.enablePlayMusic) //是否播放recMV中的音乐
                .enableBeauty(configData.enableBeauty)//启动美颜功能
                .get();

        // The service from getSdkService() is used directly here, so it must exist when this runs.
        SdkEntry.getSdkService().initConfiguration(configuration);
    }

    /**
     * 初始化支持录制防抖相机配置,详细参数请查看SDK中 CameraConfiguration.java.
     */
    private void initCameraAntiChangeConfig() {
        // Builds a stabilised single-shot camera preset: UI type 3, saving to the album, only
        // recording shown, and front mirroring and beauty turned on. Only the durations, FaceU and
        // the watermark flag come from configData.
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .setVideoMinTime(configData.cameraMinTime) //录制最小时长.
                .setVideoMaxTime(configData.cameraMaxTime) //设置录制最大时长
                .useMultiShoot(false) //只能单段录制
                .setCameraUIType(3)
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false)  //是否静音
                .enableFaceu(configData.isDefaultFace)//是否打开FaceU
                .setPack(authpack.A())
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .hideMV(true)
                .hidePhoto(true)
                .hideRec(false)
                .setCameraMVMinTime(configData.cameraMVMinTime)//最小录制时间
                .setCameraMVMaxTime(configData.cameraMVMaxTime)//最大录制时间
                .enableWatermark(configData.enableWatermark) // 是否开启水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f) // 片头持续时间
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, 1.0f) // 片尾持续时间
                .enableAntiChange(true)//设置是否开启防抖
                .enableFrontMirror(true) //前置摄像头镜像
                .enableBeauty(true)
                .get();
        // As elsewhere, the camera configuration is installed only when the service exists.
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            sdkService.initConfiguration(configuration);
        }

    }

    /**
     * 初始化短视频录制配置.
     */
    public void initCameraShortVideoConfig() {
        // Builds a short-video camera preset with fixed values: UI type 2, a single shot, MV
        // recording between 3 and 15 with photo and rec hidden, and beauty turned on.
        CameraConfiguration cameraConfiguration = new CameraConfiguration.Builder()
                .useMultiShoot(false)
                .setCameraUIType(2)
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false) // 是否静音
                .enableFaceu(false) // 是否打开FaceU
                .setPack(authpack.A())
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .useCustomAlbum(false)
                .hideMV(false)
                .hidePhoto(true)//拍照入口
                .hideRec(true)
                .setCameraMVMinTime(3)
                .setCameraMVMaxTime(15)
                .enableBeauty(true)//打开美颜
                .get();

        // The UI preset allows one media item from the album and shows MV and soundtrack. Dubbing,
        // titling, clip editing and special effects are hidden, and auto repeat is turned on.
        UIConfiguration uiConfiguration = new UIConfiguration.Builder()
                .useCustomAlbum(false) // 是否使用自定义相册界面
                .enableMV(true, "http://dianbook.17rd.com/api/shortvideo/getmvprop2") //是否显示MV入口, 参数mvListUrl为获取MV列表的接口地址
                .setVideoProportion(1) //设置剪辑比例(参数为比例类型)
                .setAlbumSupportFormat(1) //设置相册能够选择的格式
                .setMediaCountLimit(1)
                .enableAlbumCamera(false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, true)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, false) //片头
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, false) //剪接主页
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, false) //视频特效
                .enableAutoRepeat(true)  //视频重复
                .get();

        // The trim duration of 15 is the same value as the MV maximum time of 15 above, so a
        // recording and its trim share that limit. Output is capped at a longest side of 1080 and
        // a bitrate of 4.0.
        TrimConfiguration trimConfiguration = new TrimConfiguration.Builder()
                .setVideoMaxWH(1080)
                .setVideoBitRate(4.0)
                .setDefault1x1CropMode(true)//默认剪裁模式
                .setTrimReturnMode(1) // 剪裁返回的类型
                .setTrimType(1)
                .enable1x1(false)//是否显示自由模式
                .setTrimDuration(15)
                .get();

        // The UI and camera configurations are installed together with a null export
        // configuration, and the trim configuration goes in separately just after. Both calls use
        // getSdkService() directly, so the service must exist.
        SdkEntry.getSdkService().initConfiguration(null, uiConfiguration, cameraConfiguration);
        SdkEntry.getSdkService().initTrimConfiguration(trimConfiguration);
    }


    /**
     * 视频压缩,详细参数请查看SDK中 CompressConfiguration.java.
     * @see CompressConfiguration
     */
    private void initCompressConfig() {
        // Compression is configured only when the service exists. The bitrate, the watermark and
        // its position, and the width and height all come from configData.
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            CompressConfiguration compressConfiguration = new CompressConfiguration.Builder()
                    .enableHWCode(configData.enableHWCode)
                    .setBitRate(configData.compressBitRate)
                    .enableWatermark(configData.enableCompressWatermark)
                    .setWatermarkPosition(configData.compressWatermarkShowRect)
                    .setVideoSize(configData.compressVideoWidth, configData.compressVideoHeight)
                    .setSavePath(Environment.getExternalStorageDirectory() + "/xpkVideos/")
                    .get();
            sdkService.initCompressConfiguration(compressConfiguration);
        }
    }

    /**
     * 初始化视频裁剪配置,详细参数请查看SDK中 TrimConfiguration.java.
     * @see TrimConfiguration
     */
    private void initTrimConfig() {
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            // The longest side is fixed at 640 and the bitrate at 4.0. The crop mode, the 1x1
            // option, the return mode, the trim type and both the two-value and the single fixed
            // trim durations are read from configData.
            TrimConfiguration trimConfiguration = new TrimConfiguration.Builder()
                    .setVideoMaxWH(640)
                    .setVideoBitRate(4.0)
                    .setDefault1x1CropMode(configData.default1x1CropMode)
                    .enable1x1(configData.enable1x1)
                    .setTrimReturnMode(configData.mTrimReturnMode)
                    .setTrimType(configData.mTrimType).setTrimDuration(configData.trimTime1,configData.trimTime2)
                    .setTrimDuration(configData.trimSingleFixedDuration)
                    .get();
            // This trim configuration is installed only when the service exists.
            sdkService.initTrimConfiguration(trimConfiguration);
        }
    }
}
