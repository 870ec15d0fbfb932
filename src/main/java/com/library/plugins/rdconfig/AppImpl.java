/*
 * Sets up the video SDK for the whole process. attachBaseContext first wraps the base context in
 * the stored app language. onCreate then initializes the SDK with its output directory, key pair
 * and callback, and after that the crash handler and face handling. ChangeLanguageHelper.init runs
 * last.
 */
package com.library.plugins.rdconfig;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.library.plugins.rd.SdkHandler;
import com.rd.veuisdk.MyCrashHandler;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.manager.ChangeLanguageHelper;

import java.io.File;

public class AppImpl extends Application {

    // App的key:
    public static final String APP_KEY = "YOUR_APP_KEY";
    // App的Secret key(与上边的key配对)
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Set only by initializeSdk, so getCustomPath returns null until that has run.
     */
    private String mStrCustomPath;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeSdk();

        //初始化语言助手
        ChangeLanguageHelper.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The language code is read from the raw base context, because super must receive the
        // already localized context.
        String iso639_1 = ChangeLanguageHelper.getAppLanguage(base);
        Context context = ChangeLanguageHelper.attachBaseContext(base, iso639_1);
        super.attachBaseContext(context);
    }

    /**
     * 初始化sdk
     **/
    public void initializeSdk() {

        SdkEntry.enableDebugLog(true);//开启调试日志

        // The SDK saves the videos it creates under an "rdve" subdirectory.
        mStrCustomPath = getExternalFilesDirEx(this, "rdve").getAbsolutePath();

        //mStrCustomPath:SDK生成及保存视频路径;
        //APP_KEY:应用key;
        //APP_SECRET:App秘钥.
        //最后一个参数:回调处理
        SdkEntry.initialize(this, mStrCustomPath, APP_KEY, APP_SECRET, new SdkHandler().getCallBack());

        MyCrashHandler.getInstance().init(this);

        //初始化人脸识别
        FaceHandler.initialize(this);
    }

    public String getCustomPath() {
        return mStrCustomPath;
    }

    /**
     * Returns the app-specific external directory when storage is mounted and that path is a real
     * directory. Otherwise it falls back to the same name directly under the external storage
     * root, whose File may not exist yet.
     */
    private File getExternalFilesDirEx(Context context, String name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File ret = context.getExternalFilesDir(name);
            if (null != ret) {
                if (ret.isDirectory()) {
                    return ret;
                }
            }

        }
        return new File(Environment.getExternalStorageDirectory(), name);
    }
}
