/*
 * Starts and configures the video editing SDK through a lazily created shared instance. initRdSdk
 * initializes SdkEntry once, using the app context, the media root directory, the key and secret
 * from ConfigsManager, and a SdkHandler callback. initConfig then restores the saved ConfigData
 * and builds from it the editor UI, export, camera and compression configurations handed to
 * SdkService. initUIAblumConfig, initCameraShortVideoConfig and initTrimConfig instead push fixed,
 * feature-specific configurations. The configData field is shared state, and initCameraConfig and
 * initCompressConfig read it without a null check, so initConfig must run first.
 */
package com.library.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.RdMediaFileUtil;
import com.library.plugins.rd.ConfigData;
import com.library.plugins.rd.SdkHandler;
import com.library.plugins.rd.authpack;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.callback.ISdkCallBack;
import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.CompressConfiguration;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.TrimConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;
import com.rd.veuisdk.manager.VEOSDBuilder;

import java.io.File;

/**
 * 配置工具
 */
public class RdConfigTool {

    private static RdConfigTool instance;
    private static final byte[] lock = new byte[0];
    /**
     * Replaced on each initConfig by the copy restored from SharedPreferences. Every
     * configData-based builder below reads it.
     */
    private ConfigData configData;
    //水印图的系统路径
    private String EDIT_WATERMARK_PATH = Environment.getExternalStorageDirectory() + "/watermark.png";

    private RdConfigTool() {}

    /**
     * Same lazy creation as the other singletons; lock serves only as the monitor.
     */
    public static RdConfigTool getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    synchronized (lock) {
                        instance = new RdConfigTool();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经初始化
     */
    public boolean isInitialized() {
        return SdkEntry.isInitialized();
    }

    /**
     * 初始化
     */
    public void initRdSdk() {
        // Guards against reinitializing the SDK. When it is already initialized, nothing here
        // runs, not even enableDebugLog.
        if(!SdkEntry.isInitialized()) {
            Context context = AppUtil.getInstance().getContext();
            //关闭SDK调试日志
            SdkEntry.enableDebugLog(false);
            //设置SDK工作目录，录音、录像、缩略图、滤镜等文件存放的路径
            String path = RdMediaFileUtil.getMediaRootDir().getAbsolutePath();
            //若需要加载网络滤镜等资源，需要提供用于下载资源的接口实现
            ISdkCallBack iSdkCallBack = new SdkHandler().getCallBack();
            //SDK初始化
            SdkEntry.initialize(context, path, ConfigsManager.getInstance().getRdAppKey(), ConfigsManager.getInstance().getRdSecret(), iSdkCallBack);
        }
    }

    /**
     * 初始化编辑、相机、压缩等配置
     */
    public void initConfig() {
        // Order matters: restoreConfigInstanceState sets configData before the builders read it.
        // Camera UI type 1 is used here, while initCameraShortVideoConfig and
        // initCameraAntiChangeConfig use types 2 and 3.
        restoreConfigInstanceState();
        initEditorUIAndExportConfig();
        initCameraConfig(1);
        initCompressConfig();
    }

    /**
     * 取得用户文件目录,主要用于输出目录路径
     */
    private File getExternalFilesDirEx(Context context, String path) {
        // Uses the app-specific external directory only when storage is mounted and
        // getExternalFilesDir returned an existing directory. Otherwise it falls back to the same
        // relative path under the external storage root; for example, path "video" gives <external
        // root>/video, which is not created here.
        boolean hasExternalStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File externalFilesDir;
        if (hasExternalStorage && ((externalFilesDir = context.getExternalFilesDir(path)) != null) && externalFilesDir.isDirectory()) {
            return externalFilesDir;
        }
        return new File(Environment.getExternalStorageDirectory(), path);
    }


    /**
     * 获取配置参数
     */
    private void restoreConfigInstanceState() {
        Context context = AppUtil.getInstance().getContext();
        // Reads the private preferences file "demo" under key "CONFIG_DATA". The default argument
        // is evaluated first, so configData already holds an existing or fresh ConfigData, and
        // whatever restoreObject returns then replaces it.
        SharedPreferences sp = context.getSharedPreferences("demo", Activity.MODE_PRIVATE);
        configData = SdkService.restoreObject(sp, "CONFIG_DATA", initAndGetConfigData());
    }

    private ConfigData initAndGetConfigData() {
        // Creates a default ConfigData only when none exists, so builders have values even before
        // anything is restored.
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * 视频编辑参数配置
     * 包含：相册参数，编辑参数，导出参数
     */
    private void initEditorUIAndExportConfig() {
        // Read through initAndGetConfigData, so a fresh default is used if configData is still
        // null.
        ConfigData configData = initAndGetConfigData();
        // Every module switch below comes from configData except TRANSITION, which is set to true
        // regardless of configData.
        UIConfiguration.Builder builder = new UIConfiguration.Builder()
                .useCustomAlbum(configData.useCustomAlbum)// 是否在录制完成后直接从列表中选择视频，进行编辑
                .enableWizard(configData.enableWizard)
                .enableAutoRepeat(configData.enableAutoRepeat)
                .setVoiceLayoutType(configData.voiceLayoutType)
                .setAlbumSupportFormat(configData.albumSupportFormatType)// 设置相册支持的格式
                .setVideoProportion(configData.videoProportionType)// 设置导出的视频比例
                .setFilterType(configData.filterLayoutType)// 设置滤镜显示样式
                .setMediaCountLimit(configData.albumMediaCountLimit)// 设置一次选择视频的个数
                .enableAlbumCamera(configData.enableAlbumCamera)// isEnableCamera, true 启动相机，false 关闭
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, configData.enableSoundTrack)// 音乐
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, configData.enableDubbing)// 配音
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, configData.enableFilter)// 滤镜
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, configData.enableTitling)// 字幕
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, configData.enableSpecialEffects)// 特效
                .setEffectUrl("http://cdn.example/filemanage2/public/filemanage/file/appData")
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, configData.enableClipEditing)// 片段编辑
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, configData.enableImageDuration)// 图片帧调整
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, configData.enableEdit)// 编辑
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, configData.enableTrim)// 裁剪
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, configData.enableVideoSpeed)// 速度
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, configData.enableSplit)// 分割
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, configData.enableCopy)// 复制
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, configData.enableProportion)// 比例
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, configData.enableSort)// 排序
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, configData.enableText)// 文字
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, configData.enableReverse)// 反转
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true) // 转场
        ;

        // enableNewApi chooses the resource source. With it, initThridServer points MV, titling,
        // font, effect, filter, transition and music lists at configData.customApi. Without it, MV
        // and music use fixed legacy endpoints and the other resource URLs are not set here.
        if (configData.enableNewApi) {
            //新 URL
            initThridServer(builder, configData);
        } else {
            //旧 URL
            builder.enableMV(configData.enableMV, "http://dianbook.17rd.com/api/shortvideo/getmvprop3")
                    .setMusicUrl("http://dianbook.17rd.com/api/shortvideo/getbgmusic")
                    .setCloudMusicUrl("http://dianbook.17rd.com/api/shortvideo/getcloudmusic");
        }

        // Local music and the outer titling/effect switch apply in both branches, so they are
        // added after the branch, and get() then builds the UIConfiguration.
        UIConfiguration configuration = builder.enableLocalMusic(configData.enableLocalMusic)

                .enableTitlingAndSpecialEffectOuter(configData.enableTitlingAndSpecialEffectOuter)// 初始化字幕和贴纸 更多按钮是否可用

                .get();

        //导出参数配置
        ExportConfiguration exportConfiguration = new ExportConfiguration.Builder()
                .useExportVideoSizeDialog(true)// 导出完成后弹框显示视频大小
                .setSavePath(null)// 设置导出路径, 使用默认路径
                .setVideoMaxWH(640)// 设置导出视频宽高
                .setVideoBitRate(8)// 设置导出视频码率
                .setVideoFrameRate(30)// 视频帧率
                .setTrailerPath(configData.videoTrailerPath)// 设置导出时附加片头路径
                .setTrailerDuration(2f)// 设置导出时附加片头时长, 单位秒
                .setVideoDuration(configData.exportVideoDuration)// 导出时限制视频最大时长, 单位秒
                .setImportVideoDuration(0)// 导出时限制导入视频最长时长, 单位秒
                .setWatermarkPath(configData.enableWatermark ? EDIT_WATERMARK_PATH : null)// 设置导出水印图片路径
                .enableTextWatermark(configData.enableTextWatermark)// 文字水印
                .setTextWatermarkContent("watarmark")// 设置导出文字水印内容
                .setTextWatermarkSize(10)// 设置导出文字水印大小
                .setTextWatermarkColor(Color.WHITE)// 设置导出文字水印颜色
                .setTextWatermarkShadowColor(Color.BLACK)// 设置导出文字水印阴影颜色
                .setWatermarkPosition(configData.watermarkShowRectF)// 设置水印显示位置
                .get();
        //配置初始化
        SdkService sdkService = SdkEntry.getSdkService();
        // The export settings built above cap width and height at 640, with bit rate 8, 30 fps and
        // a 2-second trailer from configData.videoTrailerPath. The image watermark at
        // EDIT_WATERMARK_PATH is used only when enableWatermark is set. With no SDK service,
        // neither export nor UI configuration is applied and no error is raised.
        if (sdkService != null) {
            sdkService.initConfiguration(exportConfiguration, configuration);
        }
    }

    private void initThridServer(UIConfiguration.Builder builder, ConfigData configData) {
        // The same customApi domain is passed to every resource setter, so all of these resources
        // share one base address.
        String domain = configData.customApi;
        builder.enableNewMV(configData.enableMV, domain)//启用新MV
                .setTitlingUrl(domain)//配置字幕资源的URL
                .setFontUrl(domain)//配置字体资源的URL
                .setSpecialEffectsUrl(domain)//配置特效资源的URL
                .setFilterUrl(domain)//配置滤镜资源的URL
                .setTransitionUrl(domain)//配置转场资源的URL
                .setNewMusicUrl(domain)//新背景音乐路径
                .setNewCloudMusicUrl(domain)//新云音乐列表
        ;
    }

    /**
     * 配置相册界面
     */
    public void initUIAblumConfig(int albumMediaCountLimit) {
        // Album-only profile: the caller sets how many items may be picked. The sort, proportion,
        // image duration, transition, edit and copy clip tools are hidden, and the album camera is
        // off.
        UIConfiguration uiConfiguration = new UIConfiguration.Builder()
                .useCustomAlbum(false)//是否在录制完成后直接从列表中选择视频，进行编辑
                .setAlbumSupportFormat(0)// 设置相册支持的格式
                .setMediaCountLimit(albumMediaCountLimit)// 设置一次选择视频的个数

                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, false)// 排序
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, false)// 比例
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, false)// 图片帧调整
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, false)// 转场
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, false)// 编辑
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, false)// 复制

                .enableAlbumCamera(false)// isEnableCamera, true 启动相机，false 关闭
                .get();
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            // Only the UI configuration is supplied here; null is passed for export.
            sdkService.initConfiguration(null, uiConfiguration);
        }
    }

    /**
     * 配置相机界面
     */
    public void initCameraConfig(int cameraUiType) {
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        // Nearly every option comes from configData, so this must run after
        // restoreConfigInstanceState. cameraUiType is the only value the caller chooses. The
        // header trailer is fixed at 2 seconds, while the end trailer uses
        // configData.cameraWatermarkEnd.
        CameraConfiguration cameraConfiguration = builder.setVideoMinTime(configData.cameraMinTime)// 设置录制视频的最短时长, 单位秒
                .setVideoMaxTime(configData.cameraMaxTime)// 设置录制视频的最长时长, 单位秒
                .useMultiShoot(configData.useMultiShoot)// 是否开启拍照和分段录制
                .setCameraUIType(cameraUiType)// 相机UI类型
                .setSingleCameraSaveToAlbum(configData.isSaveToAlbum)// 录制后是否保存到相册
                .setAudioMute(false)// 录制时是否静音
                .enableFaceu(configData.isDefaultFace)// 是否开启人脸特效
                .setPack(authpack.A())// 人脸特效授权包
                .setDefaultRearCamera(configData.isDefaultRearCamera)// 是否默认后置相机
                .enableAlbum(configData.enableAlbum)// 是否显示相册
                .useCustomAlbum(configData.useCustomAlbum)// 是否使用自定义相册
                .hideMV(configData.hideMV)// 隐藏MV
                .hidePhoto(configData.hidePhoto)// 隐藏照片
                .hideRec(configData.hideRec)// 隐藏录制
                .setCameraMVMinTime(configData.cameraMVMinTime)// 与setCameraMVMaxTime成对出现,使用MV的功能
                .setCameraMVMaxTime(configData.cameraMVMaxTime)// 与setCameraMVMinTime成对出现,使用MV的功能
                .enableWatermark(configData.enableCameraWatermark)// 水印是否开启
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f)// 片头时长, 单位秒
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configData.cameraWatermarkEnd)// 片尾时长, 单位秒
                .enableAntiChange(configData.enableAntiChange)// 防篡改功能

                .enableFrontMirror(configData.enableFrontMirror)// 是否为前镜像

                .setOrientation(configData.mRecordOrientation)// 相机方向

                .enablePlayMusic(configData.enablePlayMusic)
                // 美白滤镜
                .enableBeauty(configData.enableBeauty)
                .get();

        SdkEntry.getSdkService().initConfiguration(cameraConfiguration);// 在进入相机前调用有效果
    }

    private void initCameraAntiChangeConfig() {
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        // Fixed anti-tamper recording profile: UI type 3, with anti-change, front mirror and
        // beauty on. MV and photo are hidden, recordings are saved to the album, and the end
        // trailer is 1 second. Only durations, face effects and the watermark flag come from
        // configData; the watermark follows enableWatermark, not the enableCameraWatermark used by
        // initCameraConfig.
        CameraConfiguration cameraConfiguration = builder.setVideoMinTime(configData.cameraMinTime)// 设置录制视频的最短时长, 单位秒
                .setVideoMaxTime(configData.cameraMaxTime)// 设置录制视频的最长时长, 单位秒
                .useMultiShoot(false)// 是否开启拍照和分段录制
                .setCameraUIType(3)// 相机UI类型
                .setSingleCameraSaveToAlbum(true)// 录制后是否保存到相册
                .setAudioMute(false)// 录制时是否静音
                .enableFaceu(configData.isDefaultFace)// 是否开启人脸特效
                .setPack(authpack.A())// 人脸特效授权包
                .setDefaultRearCamera(false)// 是否默认后置相机
                .enableAlbum(true)// 是否显示相册
                .hideMV(true)// 隐藏MV
                .hidePhoto(true)// 隐藏照片
                .hideRec(false)// 隐藏录制
                .setCameraMVMinTime(configData.cameraMVMinTime)// 与setCameraMVMaxTime成对出现,使用MV的功能
                .setCameraMVMaxTime(configData.cameraMVMaxTime)// 与setCameraMVMinTime成对出现,使用MV的功能
                .enableWatermark(configData.enableWatermark)// 水印是否开启
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f)// 片头时长, 单位秒
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, 1)// 片尾时长, 单位秒
                .enableAntiChange(true)// 防篡改功能
                .enableFrontMirror(true)// 是否为前镜像
                .enableBeauty(true)// 美白滤镜
                .get();
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            sdkService.initConfiguration(cameraConfiguration);// 在进入相机前调用有效果
        }
    }

    /**
     * 配置相机界面
     */
    public void initCameraShortVideoConfig() {
        // Short-video profile whose camera values are all fixed rather than read from configData,
        // so it does not depend on initConfig having run. It uses UI type 2, MV capture of 3 to 15
        // seconds, and hides photo and plain recording.
        CameraConfiguration cameraConfiguration = new CameraConfiguration.Builder()

                .useMultiShoot(false)// 是否开启拍照和分段录制
                .setCameraUIType(2)// 相机UI类型
                .setSingleCameraSaveToAlbum(true)// 录制后是否保存到相册

                .setAudioMute(false)// 录制时是否静音

                .enableFaceu(false)// 是否开启人脸特效

                .setPack(authpack.A())// 人脸特效授权包

                .setDefaultRearCamera(false)// 是否默认后置相机

                .enableAlbum(true)// 是否显示相册
                .useCustomAlbum(false)// 是否使用自定义相册

                .hideMV(false)// 隐藏MV
                .hidePhoto(true)// 隐藏照片
                .hideRec(true)// 隐藏录制

                .setCameraMVMinTime(3)// 与setCameraMVMaxTime成对出现,使用MV的功能
                .setCameraMVMaxTime(15)// 与setCameraMVMinTime成对出现,使用MV的功能
                // 美白滤镜
                .enableBeauty(true)

                .get();
        // The matching editor UI allows one album item and uses proportion and format codes 1.
        // Among the modules it sets, only the soundtrack is shown. Auto repeat is on, and MV comes
        // from the legacy endpoint.
        UIConfiguration uiConfiguration = new UIConfiguration.Builder()
                .useCustomAlbum(false)//是否在录制完成后直接从列表中选择视频，进行编辑
                .enableMV(true, "http://dianbook.17rd.com/api/shortvideo/getmvprop3")
                .setVideoProportion(1)// 设置导出的视频比例
                .setAlbumSupportFormat(1)// 设置相册支持的格式
                .setMediaCountLimit(1)// 设置一次选择视频的个数

                .enableAlbumCamera(false)// isEnableCamera, true 启动相机，false 关闭
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, true)// 音乐
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, false)// 配音
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, false)// 字幕
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, false)// 片段编辑
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, false)// 特效


                .enableAutoRepeat(true)// 自动重复
                .get();
        // Camera and UI are applied together in one call with null export. initTrimConfig then
        // applies the trim configuration as well.
        SdkEntry.getSdkService().initConfiguration(null, uiConfiguration, cameraConfiguration);// 在进入相机前调用有效果
        initTrimConfig();
    }

    /**
     * Compression settings come from configData: hardware codec, bit rate, watermark and output
     * size. Output goes to xpkVideos under the external storage root. Nothing is applied when no
     * SDK service is available.
     */
    private void initCompressConfig() {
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
     * 裁剪界面
     */
    public void initTrimConfig() {
        SdkService sdkService = SdkEntry.getSdkService();
        if (sdkService != null) {
            TrimConfiguration.Builder builder = new TrimConfiguration.Builder();
            // Fixed trim profile: maximum width and height 1080, bit rate 8.0, trim type 1, return
            // mode 0 and a 15-second trim duration. 1x1 cropping is neither the default nor
            // offered.
            TrimConfiguration trimConfiguration = builder.setVideoMaxWH(1080)// 设置导出视频宽高
                    .setVideoBitRate(8.0)// 设置导出视频码率
                    .setDefault1x1CropMode(false)// 设置是否1x1裁剪模式
                    .setTrimReturnMode(0)// 设置确定后返回方式
                    .setTrimType(1)// 设置裁剪类型
                    .enable1x1(false)// 是否显示1x1功能
                    .setTrimDuration(15)// 设置裁剪时长, 单位秒
                    .get();
            sdkService.initTrimConfiguration(trimConfiguration);
        }
    }

}
