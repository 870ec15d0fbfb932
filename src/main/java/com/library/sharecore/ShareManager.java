/*
 * Single entry point for sharing: it configures the social SDK and the WeChat and QQ platform keys
 * once, then routes share requests by platform name and media type. share maps a display name to a
 * SHARE_MEDIA value and a type string to shareUrl, shareVideo or shareImage. Each of those runs a
 * ShareAction whose callbacks report progress through updateShareState. Registered ShareObserver
 * instances get each state as an int code with the platform name: 1 on start, 999 on success, -1
 * on error or missing file, -2 on cancel. The other public methods send intents directly or call
 * the WeChat API, and report no state.
 */
package com.library.sharecore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享管理类
 */

public class ShareManager {

    /**
     * Created lazily by getInstance; construction initializes the SDK, so that happens on first
     * access.
     */
    private static ShareManager instance;
    /**
     * Zero-length array used only as the monitor while the instance is created.
     */
    private final static byte[] lock = new byte[0];
    private static final String TAG = ShareManager.class.getSimpleName();
    /**
     * Observers that updateShareState notifies in registration order; register keeps duplicates
     * out.
     */
    private List<ShareObserver> shareObservers = new ArrayList<>();

    /**
     * Checks the field before and after taking the lock, so a caller that waited while another
     * thread created the instance reuses it instead of building a second one.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance. Reads the WeChat id and secret from
     * ConfigsManager and registers them with the SDK, using the application context from AppUtil.
     */
    private ShareManager() {
        String wechatAppId = ConfigsManager.getInstance().getWechatAppId();
        String wechatSecret = ConfigsManager.getInstance().getWechatSecret();
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(AppUtil.getInstance().getContext(), "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(wechatAppId, wechatSecret);
        //QQ和QZone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 分享视频到抖音
     */
    public void shareDouyin(Context context, String path) {
        FileShareUtils.share2Douyin(context, path);
    }

    /**
     * 分享文件
     */
    public void shareFile(Context context, String path) {
        FileShareUtils.share(context, path);
    }

    /**
     * 实现分享
     *
     * @param platformName 平台名字
     * @param type         分享类型
     * @param title        标题
     * @param path         分享目标路径（视频  or  图片  or  网址 万变不离其宗。。。）
     */
    public void share(Activity activity, String platformName, String type, String title, String path) {
        // WEIXIN is the fallback: any name outside the four cases leaves platform set to WeChat.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // A null platformName or type makes the String switch throw NullPointerException.
        switch (platformName) {
            case "微信":
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case "QQ":
                platform = SHARE_MEDIA.QQ;
                break;
            case "QQ空间":
                platform = SHARE_MEDIA.QZONE;
                break;
            case "朋友圈":
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:

                break;
        }

        // Only "web", "video" and "image" do anything; any other type returns silently with no
        // state update.
        switch (type) {
            //分享url
            case "web":
                shareUrl(activity, title, path, platform);
                break;
            //分享视频
            case "video":
                shareVideo(activity, title, path, platform);
                break;
            case "image":
                shareImage(activity, title, path, platform);
                break;
            default:
                break;
        }
    }

    /**
     * 分享视频到微信
     */
    public void shareVideo2Wechat(Context context, String path) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //SDK版本 >= 24 时使用FileProvider获取Uri并授予读权限
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(FileProvider.getUriForFile(context, AppUtil.getInstance().generateAction("file_provider"), file), "video");
        } else {
            share.setDataAndType(Uri.fromFile(file), "video");
        }
        // NEW_TASK lets this intent start from a non-Activity context.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting the intent to one package means startActivity throws
        // ActivityNotFoundException when that app is not installed; this method does not catch it.
        share.setPackage("com.tencent.mm");//微信
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        context.startActivity(share);
    }


    /**
     * 通过微信api分享视频
     */
    public void shareVideo2Wx(Context context, String title, String description, String filePath) {
        try {
            WXFileObject fileObject = new WXFileObject();
            fileObject.filePath = filePath;
            // The message carries only the path; no file bytes are attached.
            fileObject.fileData = null;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = fileObject;
            msg.title = title;
            msg.description = description;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id, so requests made at
            // different times get different ids.
            req.transaction = String.valueOf(System.currentTimeMillis());
            // WXSceneSession sends the file to a chat rather than to moments or favourites.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = msg;
            String appId = ConfigsManager.getInstance().getWechatAppId();
            // A new API object is created and registered with the configured app id on every call;
            // any exception is only printed.
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过另一种方式分享文件到qq
     */
    public void share2QQ(Context context, String path) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The chooser wraps an intent already bound to this one component, and any failure,
            // including a missing app, ends in a failure toast.
            ComponentName cn = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(cn);
            File file = new File(path);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, "发送"));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 分享视频
     */
    private void shareVideo(final Activity activity, String title, String filePath, SHARE_MEDIA platform) {
        File file = new File(filePath);
        // A missing file reports -1 with the platform's name at once and never starts the SDK.
        if (file.exists()) {
            UMVideo video = new UMVideo(filePath);
            video.setTitle(title);
            video.setDescription("爱剪辑视频编辑器");
            // Each SDK callback forwards a fixed code to observers: 1 on start, 999 on success, -1
            // on error, -2 on cancel; the throwable in onError is dropped.
            new ShareAction(activity).setPlatform(platform).withMedia(video).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    updateShareState(1, share_media.getName());
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    updateShareState(999, share_media.getName());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    updateShareState(-1, share_media.getName());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    updateShareState(-2, share_media.getName());
                }
            }).share();
        } else {
            updateShareState(-1, platform.getName());
        }
    }

    /**
     * 分享图片
     */
    private void shareImage(final Activity activity, String title, String filePath, SHARE_MEDIA platform) {
        File file = new File(filePath);
        if (file.exists()) {
            // The image is built from the File object, whereas shareVideo passes the path string
            // to UMVideo.
            UMImage image = new UMImage(activity, file);
            image.setTitle(title);
            image.setDescription("爱剪辑视频编辑器");
            // Uses the same callback codes as shareVideo.
            new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    updateShareState(1, share_media.getName());
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    updateShareState(999, share_media.getName());
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    updateShareState(-1, share_media.getName());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    updateShareState(-2, share_media.getName());
                }
            }).share();
        } else {
            updateShareState(-1, platform.getName());
        }
    }

    /**
     * 根据网址实现分享
     */
    private void shareUrl(final Activity activity, String title, final String shareUrl, SHARE_MEDIA platform) {
        // No existence check here: the path is treated as a URL, and the SDK reports any failure
        // through onError as -1.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription("爱剪辑视频编辑器");

        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                updateShareState(1, share_media.getName());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                updateShareState(999, share_media.getName());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                updateShareState(-1, share_media.getName());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                updateShareState(-2, share_media.getName());
            }
        }).share();
    }

    /**
     * The duplicate check uses contains, that is equals, so registering the same observer again
     * does nothing.
     */
    public void register(ShareObserver observer) {
        if (!shareObservers.contains(observer)) {
            shareObservers.add(observer);
        }
    }

    public void unregister(ShareObserver observer) {
        // Removing an observer that was never registered does nothing.
        shareObservers.remove(observer);
    }

    /**
     * Public, so callers outside the SDK callbacks can also push a state.
     */
    public void updateShareState(int state, String platform) {

        // With no observers the state is only logged as a warning and then dropped.
        if (shareObservers.size() == 0) {
            Log.w(TAG, "目前没有已注册的观察者");
        }
        // The index loop reads size on each pass, so an observer registered during a notification
        // is also called in this round.
        for (int i = 0; i < shareObservers.size(); i++) {
            ShareObserver item = shareObservers.get(i);
            Log.d(TAG, "updateShareState: " + item.getClass().getName());
            item.onShareStateUpdate(state, platform);
        }


    }
}
