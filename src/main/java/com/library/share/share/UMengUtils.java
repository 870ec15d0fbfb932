/*
 * Lazily created singleton around the UMeng SDK. init sets logging, the app key and the WeChat and
 * QQ platform credentials. share builds and shows a ShareDialog for a title and url.
 * shareQQCallback passes activity results back to UMShareAPI.
 */
package com.library.share.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class UMengUtils {

    private static UMengUtils instance;

    private static final String TAG = "UMengUtils";

    private static final byte[] lock = new byte[0];

    private UMengUtils() {}

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static UMengUtils getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null){
                    instance = new UMengUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param application
     */
    public void init(Application application){
        // Enables SDK logging, then initializes with the app key, the channel name umeng and the
        // phone device type.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY"
                , "umeng"
                , UMConfigure.DEVICE_TYPE_PHONE
                , "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

    }

    /**
     * 进行分享
     * @param shareUrl 可以是网络资源地址，也可以是图片文件路径
     */
    public void share(FragmentActivity activity, String title, String shareUrl, ShareDialog.ShareListener listener){
        // Builds a new dialog on each call, fills in its share data, heading and listener, and
        // shows it with the fragment tag share_dialog.
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setShareInfo(title,shareUrl);
        shareDialog.setDialogTitle("独乐乐不如众乐乐");
        shareDialog.setShareListener(listener);
        shareDialog.show(activity.getSupportFragmentManager(),"share_dialog");
    }

    /**
     * QQ分享回调
     *
     * @param activity    Activity
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void shareQQCallback(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

}
