/*
 * Holds the application context and runs start-up in a fixed order. It stores the context,
 * initialises the storage and network libraries and checks FFmpeg. It then sets up folders, copies
 * default assets, loads resources and initialises the editor with the root folder.
 */
package com.dalmeren.api;

import app.resources.ResourceLoader;

import android.content.Context;

import com.dalmeren.edit.EditHelper;
import com.tencent.mmkv.MMKV;
import com.yanzhenjie.nohttp.NoHttp;

import iknow.android.utils.BaseUtils;

import nl.bravobit.ffmpeg.FFmpeg;

public class EasyFunction {
    private static EasyFunction instance = new EasyFunction();
    private static Context appContext;

    private EasyFunction(){
    }

    public static EasyFunction get(){
        return instance;
    }

    public static Context getContext(){
        return appContext;
    }

    public static void init(Context context){
        // Must be set first, because AppDirs.initDirs and copyDefaultAssets read it through
        // getContext.
        appContext = context;
        MMKV.initialize(appContext);
        NoHttp.initialize(appContext);
        BaseUtils.init(appContext);


        if (!FFmpeg.getInstance(appContext).isSupported()) {
            // Thrown before any folder is created, so on a device without FFmpeg support init
            // stops here.
            throw new RuntimeException("FFmpeg not support");
        }
        // initDirs sets the root directory that copyDefaultAssets and getRootDir rely on.
        AppDirs.getInstance().initDirs();
        AppDirs.getInstance().copyDefaultAssets();
        ResourceLoader.getInstance().loadAll();
        EditHelper.init(appContext,AppDirs.getInstance().getRootDir());
    }

    public void clearCacheFiles(){
        AppDirs.getInstance().clearCache();
    }
}
