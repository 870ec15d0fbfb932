/*
 * Application subclass that sets up AppUtils, then Fresco, then TalraLio when the process starts.
 * The same initializeTalraLio method can be called again later.
 */
package com.talralio.demo;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.library.common.utils.AppUtils;
import com.talralio.api.TalraLio;
import com.talralio.api.exception.InitializeException;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;

import java.io.File;

/**
 * demo的Application：启动时初始化Fresco（特效图标等）和TalraLio（占位的AppKey和AppSecret，授权由SDK校验）
 */
public class AppImp extends Application {
    private static final String TAG = "AppImp";

    @Override
    public void onCreate() {
        super.onCreate();
        // TalraLioImpl发布时经AppUtils取Context
        AppUtils.getInstance().init(this);
        Fresco.initialize(this);
        initializeTalraLio();
    }

    /**
     * 初始化录制编辑；没有存储权限等原因失败时，MainActivity拿到权限后再调用
     */
    public void initializeTalraLio() {
        try {
            // The work directory is a talralio folder at the external storage root. Debug mode is
            // on, and the duration limits are 3 and 15 seconds.
            TalraLio.initialize(this, new File(Environment.getExternalStorageDirectory(), "talralio"),
                    PublishVideoFragmentImpl.class, TalraLioCallbackImpl.getInstance(), true, 3.0F, 15.0F,
                    "YOUR_APP_KEY", "YOUR_APP_SECRET");
        } catch (InitializeException e) {
            // Failure is only logged, so the app keeps running without TalraLio. Later screens
            // check isInitialized before using it.
            Log.e(TAG, "initializeTalraLio: " + e.getMessage());
        }
    }
}
