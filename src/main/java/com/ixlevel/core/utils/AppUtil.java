/*
 * Process-wide singleton that answers questions about the running app from an Android Context:
 * package name, prefixed action strings, version name, channel, label, icon and an external cache
 * subfolder. setContext should be called first, since no method checks for a missing context.
 * Version name, channel and app name are read from PackageManager on first use and kept in fields.
 * Failed lookups fall back to fixed defaults.
 */
package com.ixlevel.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();

    private String appName;
    private int appIcon;

    private Context context;
    private String channel;
    private String versionName;

    private AppUtil() {

    }

    private static AppUtil instance;
    /**
     * This zero-length array serves only as the monitor for the lazy creation in getInstance.
     */
    private static final byte[] lock = new byte[0];

    public static AppUtil getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from creating two instances.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    synchronized (lock) {
                        instance = new AppUtil();
                    }
                }
            }
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取外部Opus缓存目录
     *
     * @return File
     */
    public File getExternalOpusCacheDir() {
        // The parent cache directory and then the opus subfolder are each created when missing,
        // and the mkdirs results are not checked.
        File parent = getContext().getExternalCacheDir();
        if (!parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }

        File opusDir = new File(parent, "opus");
        if (!opusDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            opusDir.mkdirs();
        }

        return opusDir;
    }

    /**
     * 获取包名
     *
     * @return String
     */
    public String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 生成以包名为前缀的 Action
     *
     * @param action String
     * @return String
     */
    public String generateAction(String action) {
        // Example: package com.example.app with action LOGIN_PROXY gives
        // com.example.app.LOGIN_PROXY.
        return String.format("%s.%s", getPackageName(), action);
    }

    public String getVersionName() {
        // The value is looked up once. A NameNotFoundException stores 1.0, so later calls return
        // that without retrying.
        if (null == versionName) {
            try {
                PackageManager packageManager = getInstance().getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getInstance().getContext().getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "1.0";
            }
        }
        return versionName;
    }

    public String getChannel() {
        if (null == channel) {
            try {
                // step 1: 读取渠道标示
                PackageManager packageManager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                // If metaData is null, the NullPointerException is caught below and channel
                // becomes normal. If the key is absent, channel stays null and the lookup repeats
                // on the next call.
                channel = applicationInfo.metaData.getString("channel");
                if (channel != null) {
                    // Underscores are removed, e.g. ab_c_1 becomes abc1.
                    channel = channel.replace("_", "");
                }
            } catch (Exception e) {
                Log.e(TAG, "getChannel: " + e.getMessage());
                channel = "normal";
            }
        }
        return channel;
    }

    public String getAppName() {
        try {
            if (null != appName) {
                return appName;
            } else {
                PackageManager packageManager = getInstance().getContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
                // A missing app_name key stores null, so later calls repeat the lookup. Failures
                // return a fixed fallback name that is not cached.
                appName = applicationInfo.metaData.getString("app_name");
                Log.d(TAG, "getAppName : " + appName);
                return appName;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppName: " + e.getMessage());
            return "爱剪辑视频编辑器";
        }
    }

    public int getAppIcon() {
        try {
            // Zero means no cached icon. The icon resource id is then read from package info on
            // each call, and an error in that branch returns zero.
            if (0 == appIcon) {
                PackageManager packageManager = getInstance().getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getInstance().getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
                return packageInfo.applicationInfo.icon;
            } else {
                return appIcon;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppIcon: " + e.getMessage());
            return appIcon;
        }
    }

}
