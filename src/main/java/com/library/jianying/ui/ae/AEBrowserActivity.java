/*
 * Shows a swipeable carousel of video templates, playing a preview only in the selected page, and
 * lets the user like a template, open its author's profile or start making a video from it. The
 * list, the current index and a query id come through the shared JianyingDataHolder singleton,
 * which startBrowseAE fills before launch and onDestroy clears. Page selection drives the screen:
 * onPageSelected refreshes the texts, rebuilds the player in the selected page through updateList,
 * and fetches more templates near the end of the list. Making a video goes through makeNow and
 * then onSelectedImp, which downloads and parses the template zip through initNextAETemp if
 * needed, then opens media selection or preview; onActivityResult passes the edited result back to
 * the caller.
 */
package com.library.jianying.ui.ae;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.view.FullScreenRoundRectFrameLayout;
import com.ixlevel.baseui.viewpagertransformer.AlphaAndScalePageTransformer;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.ListUtils;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.VideoCacheUtil;
import com.ixlevel.http.OnResultCallback;
import com.bumptech.glide.Glide;
import com.fenmelix.exolibrary.listener.OnPlayerPreparedListener;
import com.fenmelix.exolibrary.widget.ExoVideoView;
import com.google.gson.Gson;
import com.library.jianying.JianyingDataHolder;
import com.library.jianying.R;
import com.library.jianying.entities.JianyingData;
import com.library.model.resources.ResourceModel;
import com.rd.downfile.utils.DownLoadUtils;
import com.rd.downfile.utils.IDownListener;
import com.rd.http.MD5;
import com.rd.lib.utils.CoreUtils;
import com.rd.veuisdk.AEPreviewActivity;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.ae.AETemplateUtils;
import com.rd.veuisdk.ae.model.AETemplateInfo;
import com.rd.veuisdk.ui.ExtProgressDialog;
import com.rd.veuisdk.utils.FileUtils;
import com.rd.veuisdk.utils.PathUtils;
import com.rd.veuisdk.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * ae模板浏览预览页面，带轮播
 */

public class AEBrowserActivity extends BaseActivity<AEBrowserPresenter> implements AEBrowserView {
    private static final String TAG = AEBrowserActivity.class.getSimpleName();
    /**
     * One item per template, in the same order as the holder's list, so the holder's current index
     * can be used directly on this list; it grows when the next page is fetched.
     */
    private List<AEBrowserItem> dataList = new ArrayList<>();
    private TextView tvTitle, tvDesc, tvMakeNow, tvName;
    private ImageView ivLike, ivAvatar;
    /**
     * Frame of the page item most recently handled; initViewPager and updateList reassign it, and
     * the play-state icon is looked up inside it.
     */
    private FullScreenRoundRectFrameLayout container;

    private AEBrowserAdapter adapter;

    /**
     * Marks the screen as running so download callbacks may continue the flow, and resumes the
     * preview; any error from the player or the view lookup is printed and ignored rather than
     * stopping the resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        try {
            videoPlayer.start();
            container.findViewById(R.id.iv_play_state).setVisibility(View.INVISIBLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the preview while the screen is hidden, ignoring any error the same way onResume
     * does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            videoPlayer.pause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder must be filled before the activity starts, because findViews reads the list, the
     * index and the id from it instead of from the Intent.
     */
    public static void startBrowseAE(Context context, List<JianyingData> list, int curPosition, String jianyingId) {
        JianyingDataHolder.getInstance().setJianyingDataList(list);
        JianyingDataHolder.getInstance().setCurrentIndex(curPosition);
        JianyingDataHolder.getInstance().setJianyingId(jianyingId);

        context.startActivity(new Intent(context, AEBrowserActivity.class));
    }

    @Override
    protected AEBrowserPresenter getPresenter() {
        return new AEBrowserPresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ae_browser;
    }

    /**
     * The holder list must be non-empty and its current index must be within it, since
     * initViewPager and showTemplateInfo read dataList by that index.
     */
    @Override
    protected void findViews() {
        List<JianyingData> tmpList = JianyingDataHolder.getInstance().getJianyingDataList();
        for (int i = 0; i < tmpList.size(); i++) {
            AEBrowserItem item = new AEBrowserItem(this, tmpList.get(i));
            dataList.add(item);
        }
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvMakeNow = findViewById(R.id.tv_make_now);
        ivLike = findViewById(R.id.iv_like);
        ivAvatar = findViewById(R.id.avatar);
        tvName = findViewById(R.id.tv_name);

        // dataList is filled above before this runs, because the adapter and the first-page branch
        // in initViewPager both read it.
        initViewPager();
        showTemplateInfo(JianyingDataHolder.getInstance().getCurrentIndex());
    }

    /**
     * Fills the shared header from the template at the given position: title, author name, avatar
     * loaded through Glide, and a description built from the image, video and text counts.
     */
    private void showTemplateInfo(int position) {
        JianyingData data = dataList.get(position).getJianyingData();
        tvTitle.setText(data.getName());//标题
        tvName.setText(data.getUserName());
        Glide.with(AEBrowserActivity.this).load(data.getHeadimg()).into(ivAvatar);
        tvDesc.setText(String.format("本视频制作需要%s图片，%s视频，%s文字", data.getImgNum(), data.getVideoNum(), data.getTextNum()));//视频简介
    }


    private void initViewPager() {
        ViewPager viewPager = findViewById(R.id.view_pager_video);

        adapter = new AEBrowserAdapter(dataList);
        viewPager.setAdapter(adapter);
        // Every page change runs this listener: it stores the new index in the holder, refreshes
        // the header, moves the player to the new page and updates the like icon.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                JianyingDataHolder.getInstance().setCurrentIndex(position);
                showTemplateInfo(position);
                updateList(position);
                JianyingData jianyingData = dataList.get(position).getJianyingData();
                ivLike.setImageResource(jianyingData.isCollect() ? R.drawable.ic_btn_like_s : R.drawable.ic_btn_like);
                // Fetches the next page when the user reaches the second-to-last item; for
                // example, with 10 items, selecting index 8 asks for the templates after the id of
                // item 9.
                if (position == dataList.size() - 2) {
                    String jianyingId = JianyingDataHolder.getInstance().getJianyingId();
                    ResourceModel.getJianyingPageEncryption(ListUtils.getLastItem(dataList).getJianyingData().getId(), jianyingId,
                            (code, success, message, json) -> {

                                // Parsed items go into a temporary list first, so a parse error
                                // leaves dataList and the holder unchanged.
                                List<JianyingData> jianyingDataList = new ArrayList<>();
                                try {
                                    // Turning a failed response into an exception sends it to the
                                    // same catch that absorbs parse errors, so a failed fetch only
                                    // prints a stack trace.
                                    if (!success) {
                                        throw new IllegalStateException(message);
                                    }
                                    // If the response has no data array, optJSONArray returns null
                                    // and the loop below throws, which the catch also absorbs.
                                    JSONArray dataArray = json.optJSONArray("data");
                                    Gson gson = new Gson();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObj = dataArray.optJSONObject(i);
                                        JianyingData jianyingData1 = gson.fromJson(dataObj.toString(), JianyingData.class);
                                        jianyingDataList.add(jianyingData1);
                                    }
                                    for (int i = 0; i < jianyingDataList.size(); i++) {
                                        dataList.add(new AEBrowserItem(AEBrowserActivity.this, jianyingDataList.get(i)));
                                    }

                                    // The new items are appended to both lists so indices stay
                                    // aligned between dataList and the holder; the adapter is then
                                    // told to show the extra pages.
                                    JianyingDataHolder.getInstance().addJianyingDataList(jianyingDataList);
                                    adapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                }
            }
        });
        // Keeps up to three pages on each side of the current one alive, so their containers stay
        // attached while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(64);
        viewPager.setPageTransformer(true, new AlphaAndScalePageTransformer());

        // Index 0 needs its player built here because the pager already starts at page 0 and
        // onPageSelected does not fire; any other index is reached through setCurrentItem in the
        // else branch, whose page change runs updateList.
        if (JianyingDataHolder.getInstance().getCurrentIndex() == 0) {
            AEBrowserItem item = dataList.get(0);
            JianyingData jianyingData = item.getJianyingData();
            ivLike.setImageResource(jianyingData.isCollect() ? R.drawable.ic_btn_like_s : R.drawable.ic_btn_like);
            container = item.getContainer();
            container.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            videoPlayer = new ExoVideoView(AEBrowserActivity.this);
            // Inserting at child index 1 places the player above the first child of the container
            // and below any later children.
            container.addView(videoPlayer, 1);
            // On a playback error the cache entry for the original URL is cleared and the original
            // URL is played directly, bypassing the proxy URL used below; returning true marks the
            // error as handled.
            videoPlayer.setOnErrorListener(e -> {
                String videoUrl = jianyingData.getVideo();
                VideoCacheUtil.getInstance().clearCache(videoUrl);
                videoPlayer.setVideoPath(videoUrl);
                return true;
            });
            ExoVideoView player = videoPlayer;
            // Restarting on completion makes the preview loop continuously.
            player.setOnCompletionListener(player::restart);
            String videoUrl = jianyingData.getVideo();
            String newUrl = VideoCacheUtil.getInstance().getProxyUrl(videoUrl);
            videoPlayer.setVideoPath(newUrl);
            // Playback starts only once the player reports it is prepared, and the progress bar is
            // hidden at that point.
            videoPlayer.setOnPreparedListener((OnPlayerPreparedListener) () -> {
                videoPlayer.start();
                findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
            });
            // Tapping the video toggles between play and pause and shows the play-state icon only
            // while paused.
            videoPlayer.setOnClickListener(v1 -> {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    container.findViewById(R.id.iv_play_state).setVisibility(View.VISIBLE);
                } else {
                    videoPlayer.start();
                    container.findViewById(R.id.iv_play_state).setVisibility(View.INVISIBLE);
                }
            });
        } else {
            viewPager.setCurrentItem(JianyingDataHolder.getInstance().getCurrentIndex());
        }

    }

    /**
     * Keeps one live player at a time: each other page has its first ExoVideoView stopped,
     * released and removed, while the selected page gets a fresh player set up in the same way as
     * the first page in initViewPager.
     */
    private void updateList(int position) {
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            AEBrowserItem item = dataList.get(i);
            JianyingData jianyingData = item.getJianyingData();
            container = item.getContainer();
            ProgressBar progressBar = container.findViewById(R.id.progress_bar);
            // All progress bars are hidden first, so only the selected page shows one until its
            // player is prepared.
            progressBar.setVisibility(View.INVISIBLE);
            if (i != position) {
                int childCount = container.getChildCount();
                for (int m = 0; m < childCount; m++) {
                    View v = container.getChildAt(m);
                    if (v instanceof ExoVideoView) {
                        ExoVideoView exoVideoView = (ExoVideoView) container.getChildAt(m);
                        exoVideoView.stopPlayback();
                        exoVideoView.release();
                        container.removeView(exoVideoView);
                        // Stops after the first player found, because updateList adds at most one
                        // per container.
                        break;
                    }
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                videoPlayer = new ExoVideoView(AEBrowserActivity.this);
                container.addView(videoPlayer, 1);
                videoPlayer.setOnErrorListener(e -> {
                    String videoUrl = jianyingData.getVideo();
                    VideoCacheUtil.getInstance().clearCache(videoUrl);
                    videoPlayer.setVideoPath(videoUrl);
                    return true;
                });
                ExoVideoView player = videoPlayer;
                player.setOnCompletionListener(player::restart);
                String videoUrl = jianyingData.getVideo();
                String newUrl = VideoCacheUtil.getInstance().getProxyUrl(videoUrl);
                videoPlayer.setVideoPath(newUrl);
                videoPlayer.setOnPreparedListener((OnPlayerPreparedListener) () -> {
                    videoPlayer.start();
                    progressBar.setVisibility(View.INVISIBLE);
                });
                videoPlayer.setOnClickListener(v -> {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        container.findViewById(R.id.iv_play_state).setVisibility(View.VISIBLE);
                    } else {
                        videoPlayer.start();
                        container.findViewById(R.id.iv_play_state).setVisibility(View.INVISIBLE);
                    }
                });
            }

        }
    }

    @Override
    protected void setListener() {
        // Opens the current author's profile through an implicit action built by AppUtil, passing
        // the user id, avatar and name as extras.
        ivAvatar.setOnClickListener(v -> {
            JianyingData jianyingData = dataList.get(JianyingDataHolder.getInstance().getCurrentIndex()).getJianyingData();
            Intent intent = new Intent();
            intent.setAction(AppUtil.getInstance().generateAction("OtherPersonFromJianyingActivity"));
            intent.putExtra("other_user_id", jianyingData.getUserId());
            intent.putExtra("head_img", jianyingData.getHeadimg());
            intent.putExtra("user_name", jianyingData.getUserName());
            startActivity(intent);
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        // Making a video needs camera, microphone and storage permissions; if any is missing they
        // are requested with code 8888 and onRequestPermissionsResult continues the flow.
        tvMakeNow.setOnClickListener(v -> {
            String[] perms = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                makeNow();
            } else {
                EasyPermissions.requestPermissions(this,
                    "剪影模板制作需要打开相机，录音机以及SD卡存储，请授权", 8888, perms);
            }

        });

        // Anonymous users are sent to login first; otherwise the like state is toggled.
        ivLike.setOnClickListener(v -> {
            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(this);
                return;
            }
            JianyingData jianyingData = dataList.get(JianyingDataHolder.getInstance().getCurrentIndex()).getJianyingData();
            String userId = UserManager.getInstance().getUserInfo().getId();
            boolean isCollect = jianyingData.isCollect();
            // The request is chosen by the current state: a liked template is removed from the
            // collection, an unliked one is added.
            if (isCollect) {
                ResourceModel.removeJianyingFromMyCollection(jianyingData.getId(), userId, new OnJianyingFavoriteResult());
            } else {
                ResourceModel.addJianying2MyCollection(jianyingData.getId(), userId, new OnJianyingFavoriteResult());
            }
            // The local state and icon are flipped right away, without waiting for the server
            // reply, and a local broadcast carries the template id and its new state to other
            // screens.
            jianyingData.setCollect(!isCollect);
            ((ImageView) v).setImageResource(!isCollect ? com.rd.veuisdk.R.drawable.ic_btn_like_s : com.rd.veuisdk.R.drawable.ic_btn_like);
            Intent intent = new Intent(AppUtil.getInstance().generateAction("REFRESH_JIANYING_FAVORITE_STATE"));
            intent.putExtra("jianying_id", jianyingData.getId());
            intent.putExtra("is_collect", !isCollect);
            LocalBroadcastManager.getInstance(AppUtil.getInstance().getContext()).sendBroadcast(intent);
        });
    }

    /**
     * The template being made: first the unparsed info built from the current item, then the
     * parsed info from initNextAETemp; initNextAETemp and onActivityResult both read it.
     */
    private AETemplateInfo mAETemplateInfo;


    /**
     * Ignores the outcome of the like request and always sends a general refresh broadcast,
     * whether it succeeded or not.
     */
    private class OnJianyingFavoriteResult implements OnResultCallback {
        @Override
        public void onResult(int code, boolean success, String message, JSONObject json) {
            Intent intent = new Intent(AppUtil.getInstance().generateAction("REFRESH_JIANYING_FAVORITE"));
            LocalBroadcastManager.getInstance(AppUtil.getInstance().getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Builds the template info for the current item and starts it; both branches do the same work,
     * the first after asking for SDK initialization by local broadcast and waiting 1000 ms on the
     * main thread.
     */
    private void makeNow() {
        if (!SdkEntry.isInitialized()) {
            LocalBroadcastManager.getInstance(AEBrowserActivity.this).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            // 等待SDK初始化后再继续
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    JianyingData jianyingData = dataList.get(JianyingDataHolder.getInstance().getCurrentIndex()).getJianyingData();

                    // mAETemplateInfo must hold this unparsed info before initNextAETemp runs,
                    // because that method copies the name, counts, URLs and update time from it.
                    mAETemplateInfo = new AETemplateInfo();
                    jianyingData.getId();
                    mAETemplateInfo.setVideoUrl(jianyingData.getVideo());
                    mAETemplateInfo.setName(jianyingData.getName());
                    mAETemplateInfo.setMediaNum(jianyingData.getImgNum(), jianyingData.getTextNum(), jianyingData.getVideoNum());
                    mAETemplateInfo.setUrl(jianyingData.getFiles());

                    // A zip that is already cached at the derived path is parsed at once, so the
                    // download in onSelectedImp is skipped.
                    String zipPath = getAEFilePath(mAETemplateInfo);
                    if (FileUtils.isExist(zipPath)) {
                        mAETemplateInfo = initNextAETemp(zipPath);
                    }
                    //预览
                    onSelectedImp(mAETemplateInfo);
                }
            }, 1000);
        } else {
            JianyingData jianyingData = dataList.get(JianyingDataHolder.getInstance().getCurrentIndex()).getJianyingData();

            mAETemplateInfo = new AETemplateInfo();
            jianyingData.getId();
            mAETemplateInfo.setVideoUrl(jianyingData.getVideo());
            mAETemplateInfo.setName(jianyingData.getName());
            mAETemplateInfo.setMediaNum(jianyingData.getImgNum(), jianyingData.getTextNum(), jianyingData.getVideoNum());
            mAETemplateInfo.setUrl(jianyingData.getFiles());

            String zipPath = getAEFilePath(mAETemplateInfo);
            if (FileUtils.isExist(zipPath)) {
                mAETemplateInfo = initNextAETemp(zipPath);
            }
            //预览
            onSelectedImp(mAETemplateInfo);

        }
    }

    /**
     * Continues to makeNow only when every requested permission was granted, and otherwise offers
     * the system settings screen with request code 10001; with an empty result array the loop
     * never runs and makeNow is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAllSucc = true;
        for (int granted : grantResults) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                isAllSucc = false;
                break;
            }
        }

        if (isAllSucc) {
            makeNow();
        } else {
            new AppSettingsDialog.Builder(this)
                .setTitle("权限已经被您拒绝")
                .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                .setRequestCode(10001)
                .build().show();
        }
    }

    /**
     * The only player this class keeps a reference to; updateList replaces it on each page change.
     */
    private ExoVideoView videoPlayer;

    /**
     * The player is released first; the finally block then clears the shared holder and marks the
     * screen as not running, so later download callbacks skip launching the next screen.
     */
    @Override
    protected void onDestroy() {
        try {
            videoPlayer.stopPlayback();
            videoPlayer.release();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            JianyingDataHolder.getInstance().clear();
            isRunning = false;
            System.gc();
            System.runFinalization();
        }
        super.onDestroy();
    }

    private ExtProgressDialog mProgressDialog;
    private DownLoadUtils downLoadUtils;
    /**
     * Set when the user cancels the download dialog, so the Canceled and onFailed callbacks do not
     * show a failure message for a cancel the user chose.
     */
    private boolean bCancelByUser; //用户停止下载
    /**
     * True between onResume and onDestroy; download callbacks check it before launching a screen
     * or showing a failure message.
     */
    private boolean isRunning;

    /**
     * The cache file name joins the MD5 of the template URL with its update time, so a template
     * with a new update time maps to a new file and is downloaded again.
     */
    private String getAEFilePath(AETemplateInfo aeTmp) {
        return PathUtils.getRdAEPath() + "/" + MD5.getMD5(aeTmp.getUrl()) + aeTmp.getUpdatetime() + ".zip";
    }

    /**
     * 选择ae模板
     *
     */
    private void onSelectedImp(AETemplateInfo aeinfo) {
        // A null info, such as when parsing fails in initNextAETemp, ends the flow with a
        // load-failure toast.
        if (aeinfo == null) {
            Toast.makeText(this, "加载模板失败", Toast.LENGTH_SHORT).show();
            return;
        } else {
            Log.e(TAG, "onSelectedImp: " + aeinfo.toString());
        }
        // An empty data path means the template has not been parsed yet, so the zip is downloaded
        // first; otherwise the template is ready to launch.
        if (TextUtils.isEmpty(aeinfo.getDataPath())) {
            // A network status of 0 is treated as no connection, so only a toast is shown and
            // nothing is downloaded.
            if (CoreUtils.checkNetworkInfo(this) == 0) {
                Toast.makeText(this, getString(com.rd.veuisdk.R.string.please_check_network), Toast.LENGTH_SHORT).show();
            } else {
                String zipfile = getAEFilePath(aeinfo);
                // The screen is kept on during the download; the callbacks below clear the flag
                // again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                bCancelByUser = false;
                // The URL's hash code serves as the download id, and the zip is saved to the same
                // path that makeNow checks for a cached copy.
                downLoadUtils = new DownLoadUtils(this, aeinfo.getUrl().hashCode(), aeinfo.getUrl(), zipfile);
                downLoadUtils.setInterval(1);
                downLoadUtils.setItemTime(100);
                mProgressDialog = SysAlertDialog.showProgressDialog(
                    this,
                    R.string.dialog_download_ing, false, true,
                    dialog -> {
                        // Cancelling the dialog stops the download and clears both references, so
                        // the callbacks' null checks skip the dialog afterwards.
                        bCancelByUser = true;
                        if (downLoadUtils != null) {
                            downLoadUtils.setCancel();
                            downLoadUtils = null;
                        }
                        mProgressDialog = null;
                    });
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(1);
                downLoadUtils.DownFile(new IDownListener() {
                    @Override
                    public void Finished(long downId, String file) {
                        if (mProgressDialog != null) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mProgressDialog.setProgress(100);
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        downLoadUtils = null;
                        // After a download finishes, the zip is parsed and, if the screen is still
                        // running, onSelectedImp is called again with the parsed info to continue
                        // the flow.
                        File f = new File(getAEFilePath(aeinfo));
                        if (f.exists()) {
                            mAETemplateInfo = initNextAETemp(f.getAbsolutePath());
                            if (mAETemplateInfo != null) {
                                if (isRunning) {
                                    onSelectedImp(mAETemplateInfo);
                                }
                            } else {//解压失败
                                Toast.makeText(AEBrowserActivity.this, "解压失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void Canceled(long downId) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        downLoadUtils = null;
                        if (isRunning && !bCancelByUser) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            Toast.makeText(AEBrowserActivity.this, getString(com.rd.veuisdk.R.string.download_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(long downId, int statusCode) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        downLoadUtils = null;
                        // A status code of -1 is reported as a network problem; any other code
                        // shows the download-failed message, but only if the screen is running and
                        // the user did not cancel.
                        if (statusCode == -1) {//网络问题
                            Toast.makeText(AEBrowserActivity.this, getString(com.rd.veuisdk.R.string.please_check_network), Toast.LENGTH_SHORT).show();
                        } else {
                            if (isRunning && !bCancelByUser) {
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                Toast.makeText(AEBrowserActivity.this, getString(com.rd.veuisdk.R.string.download_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onProgress(long downId, int progress) {
                        if (mProgressDialog != null) {
                            mProgressDialog.setProgress(progress);
                        }
                    }
                });
            }
        } else {
            // Templates that need no pictures and no videos go straight to preview with no media;
            // otherwise media selection opens with the required picture and video counts, and the
            // preview video is paused either way.
            if (aeinfo.getPicNum() == 0 && aeinfo.getVideoNum() == 0) {//不需要选择视频或者照片
                AEPreviewActivity.gotoAEPreview(this, aeinfo, null, REQUEST_FOR_PREVIEW_CODE);
            } else {
                SelectMediaActivity.onAEMedia(this, aeinfo.getPicNum(), aeinfo.getVideoNum(), REQUEST_FOR_SELECT_MEDIA, false);
            }
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    /**
     * 根据加载的AE模板路径生成新的AE模板信息
     *
     * @param aepath AE模板路径
     */
    private AETemplateInfo initNextAETemp(String aepath) {
        try {
            // Parsing uses the zip at aepath; the fields copied below come from mAETemplateInfo,
            // which must already hold the source info, and any error makes this method return
            // null.
            AETemplateInfo aeinfo = AETemplateUtils.parseAE(aepath);//解析配置文件并解压zip文件
            aeinfo.setName(mAETemplateInfo.getName());
            aeinfo.setIconPath(mAETemplateInfo.getIconPath());
            aeinfo.setZipFile(aepath);
            aeinfo.setCoverAsp(mAETemplateInfo.getCoverAsp(), 0, 0);
            aeinfo.setMediaNum(mAETemplateInfo.getPicNum(), mAETemplateInfo.getTextNum(), mAETemplateInfo.getVideoNum());
            aeinfo.setVideoUrl(mAETemplateInfo.getVideoUrl());
            aeinfo.setUrl(mAETemplateInfo.getUrl());
            aeinfo.setUpdatetime(mAETemplateInfo.getUpdatetime());
            return aeinfo;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Request codes that route the results of the preview and media-selection screens in
     * onActivityResult.
     */
    private final int REQUEST_FOR_PREVIEW_CODE = 600;
    private final int REQUEST_FOR_SELECT_MEDIA = 601;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After media selection succeeds, preview opens with the chosen media and the current
            // template, and this screen finishes.
            case REQUEST_FOR_SELECT_MEDIA: {//完成选择图片返回
                if (resultCode == RESULT_OK) {
                    ArrayList medias =
                            data.getParcelableArrayListExtra("extra_media_list");
                    AEPreviewActivity.gotoAEPreview(this, mAETemplateInfo, medias, REQUEST_FOR_PREVIEW_CODE);
                    finish();
                }
                break;
            }
            // After editing succeeds, the "edit_result" path is returned to this screen's caller
            // with RESULT_OK, and this screen finishes.
            case REQUEST_FOR_PREVIEW_CODE: {//完成AE编辑
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("edit_result");
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    }


}
