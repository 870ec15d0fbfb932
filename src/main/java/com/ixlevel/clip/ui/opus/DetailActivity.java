/*
 * Shows a vertical, page-at-a-time list of opus items, plays the video of whichever page is on
 * screen, and tears down the player of each page that leaves. Items come from the shared
 * OpusDataHolder list. When the last page is reached and a paging token is held, the presenter
 * fetches more items and onUpdateList appends them. Each page gets a newly created ExoVideoView
 * that plays through a cache proxy URL and falls back once to the direct URL on error; activity
 * pause and resume stop and restart it together with the audio effect and loading line animations.
 * Taps on an item open audio lists, profiles, comments, share and download options, likes,
 * follows, and the follow-camera flow, which caches the item's audio on a worker thread before
 * launching the recorder function.
 */
package com.ixlevel.clip.ui.opus;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.layoutmanager.OnViewPagerListener;
import com.ixlevel.baseui.layoutmanager.ViewPagerLayoutManager;
import com.ixlevel.baseui.view.FullScreenFrameLayout;
import com.ixlevel.baseui.view.LineLoadingView;
import com.ixlevel.baseui.view.SpriteStyle;
import com.ixlevel.baseui.view.audioeffects.AudioEffectsView;
import com.ixlevel.clip.R;
import com.ixlevel.clip.managers.DownloadManager;
import com.ixlevel.clip.ui.audiolist.AudioListActivity;
import com.ixlevel.clip.ui.complain.ComplainActivity;
import com.ixlevel.clip.ui.dialogs.CommentsDialog;
import com.ixlevel.clip.ui.dialogs.MoreShareDialog;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.ixlevel.core.flag.AudioIdHolder;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.VideoCacheUtil;
import com.ixlevel.http.HttpClientHelper;
import com.ixlevel.http.Result;
import com.ixlevel.objectbox.opus.Audio;
import com.bumptech.glide.Glide;
import com.fenmelix.exolibrary.listener.OnPlayerPreparedListener;
import com.fenmelix.exolibrary.widget.ExoVideoView;
import com.library.model.configs.ConfigsModel;
import com.library.model.opus.OpusModel;
import com.library.model.userfocus.UserFocusModel;
import com.library.opus.AudioBoxManager;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.library.sharecore.ShareManager;
import com.rd.veuisdk.SdkEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DetailActivity extends BaseActivity<DetailPresenter> implements IDetailView, OnViewPagerListener, OnItemClickListener<OpusItem> {
    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Holds the same list instance that OpusDataHolder keeps, so the adapter, the appends in
     * onUpdateList and the page lookups by position all read one list; onDestroy clears the
     * holder.
     */
    private List<OpusItem> dataList = OpusDataHolder.getInstance().getOpusItemList();
    private ViewPagerLayoutManager layoutManager;
    private OpusDetailAdapter adapter;
    /**
     * Paging token passed in as "index_string" and replaced after each successful load; while it
     * is null, reaching the last page loads nothing and onBackPressed sets no result.
     */
    private String indexString;
    private String searchText;
    /**
     * Player of the page most recently set up by addVideoView; onPause, onResume and onDestroy act
     * only on this one, while players of earlier pages are freed in onPageRelease.
     */
    ExoVideoView videoPlayer;
    AudioEffectsView audioEffectsView;
    LineLoadingView lineLoadingView;
    private ImageView ivPlayState;
    /**
     * Set by onPause whenever a player exists, so onResume restarts that player if it is not
     * already playing.
     */
    private boolean isPauseByActivityEvent = false;
    /**
     * True between onResume and onPause; the prepared callback starts playback only while this is
     * true, so a video that finishes loading while the activity is hidden stays paused.
     */
    boolean isFront;

    @Override
    protected DetailPresenter getPresenter() {
        return new DetailPresenter(this);
    }

    @Override
    protected boolean generateFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_detail_douyin;
    }

    private RecyclerView rvList;

    @Override
    protected void findViews() {
        rvList = findViewById(R.id.rv_list);
        layoutManager = new ViewPagerLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        adapter = new OpusDetailAdapter(dataList);
        rvList.setAdapter(adapter);
        // Scrolls to the tapped item before layout; the player is attached later in initData,
        // because the page views exist only after the list has been laid out.
        rvList.scrollToPosition(getIntent().getIntExtra("index", 0));

        lineLoadingView = findViewById(R.id.line_loading_view);
    }

    @Override
    protected void setListener() {
        layoutManager.setOnViewPagerListener(this);
        adapter.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(view1 -> onBackPressed());
    }

    @Override
    protected void initData() {
        indexString = getIntent().getStringExtra("index_string");
        searchText = getIntent().getStringExtra("search_text");
        // Posted so it runs after the first layout pass, when child 0 is the page at the "index"
        // position; if there are no children or the index is past the list end, no player is
        // created here.
        rvList.post(() -> {
            int index = getIntent().getIntExtra("index", 0);
            if (rvList.getChildCount() > 0 && index < dataList.size()) {
                View view = rvList.getChildAt(0);
                addVideoView(dataList.get(index), view);
            }
        });
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void onPageSelected(int position, boolean isLast, View view) {
        try {
            if (isLast && indexString != null) {
                presenter.getList(indexString, searchText);
            }
            addVideoView(dataList.get(position), view);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position, View view) {
        FrameLayout flVideo = view.findViewById(R.id.full_aspect_container);
        if (flVideo.getChildCount() > 0) {
            ExoVideoView videoView = (ExoVideoView) flVideo.getChildAt(0);
            if (videoView != null) {
                videoView.stopPlayback();
                videoView.reset();
                videoView.release();
            }
        }
        flVideo.removeAllViews();
    }

    /**
     * Builds a fresh player for one page. It stops the previous page's audio effect, adds the
     * player and a 128-pixel progress spinner to the page container, sizes the container to the
     * video, and loads the cover as a preview. It then wires the error, completion, prepared and
     * click listeners. A null view returns before anything changes.
     */
    private void addVideoView(final OpusItem item, View view) {
        if (view == null) {
            return;
        }
        // The loading line stays in its loading state until the prepared callback calls start on
        // it.
        lineLoadingView.setLoading();
        final FullScreenFrameLayout layout = view.findViewById(R.id.full_aspect_container);

        if (audioEffectsView != null) {
            audioEffectsView.stop();
        }
        // Re-pointed to this page's view, so the later start and stop calls in the lifecycle
        // methods act only on the visible page.
        audioEffectsView = view.findViewById(R.id.audio_effects);

        videoPlayer = new ExoVideoView(this);
        layout.addView(videoPlayer);

        ProgressBar progressBar = new ProgressBar(this);
        // The comment footer is hidden; INVISIBLE keeps its layout space, so its height can still
        // be read below and passed as the footer offset.
        view.findViewById(R.id.fl_comment).setVisibility(View.INVISIBLE);
        progressBar.setIndeterminateDrawable(SpriteStyle.genSprite());
        layout.addView(progressBar, new FrameLayout.LayoutParams(128, 128));

        int footerHeight = view.findViewById(R.id.fl_comment).getHeight();
        // When the item carries its own size, that size fixes the aspect ratio at once. Otherwise
        // the container's current size stands in until the player reports the decoded video size,
        // for example 720x1280, and the ratio is set again from those numbers.
        if (item.getWidth() > 0 && item.getHeight() > 0){
            layout.setVideoAspectRatio(item.getWidth(), item.getHeight(), footerHeight);
        }else {
            layout.setVideoAspectRatio(layout.getWidth(), layout.getHeight(), footerHeight);
            videoPlayer.setOnVideoSizedChangedListener((width, height1, unappliedRotationDegrees) -> {
                videoPlayer.getPreviewImageView().setAdjustViewBounds(true);
                layout.setVideoAspectRatio(width, height1, footerHeight);
            });
        }

        ivPlayState = view.findViewById(R.id.iv_play_state);
        // The cover fills the player's preview image until the prepared callback fades it out.
        Glide.with(this).load(item.getCoverMap()).into(videoPlayer.getPreviewImageView());

        videoPlayer.setBackgroundResource(android.R.color.black);
        // On the first playback error, the cached copy is discarded and the video is reopened from
        // the direct URL rather than through the cache proxy.
        boolean[] retried = {false};
        // A second error returns true without another retry, leaving the player as it is.
        videoPlayer.setOnErrorListener(i -> {
            if (retried[0]) {
                return true;
            }
            retried[0] = true;
            String opusUrl = item.getOpusUrl();
            VideoCacheUtil.getInstance().clearCache(opusUrl);
            videoPlayer.setVideoPath(opusUrl);
            return true;
        });

        String opusUrl = item.getOpusUrl();
        // The first attempt plays through the cache proxy URL; the error listener above switches
        // to the direct URL.
        String proxyUrl = VideoCacheUtil.getInstance().getProxyUrl(opusUrl);

        // Restarting on completion makes each video loop until its page is released.
        videoPlayer.setOnCompletionListener(videoPlayer::restart);
        videoPlayer.setVideoPath(proxyUrl);

        // Points the loading line at the new player, replacing the previous page's player.
        lineLoadingView.setExoVideoView(videoPlayer);

        // Once the player is prepared, the spinner is removed and the cover fades out over 500 ms.
        // Only when that fade ends, and only if the activity is in front, is the play counted with
        // addOpusPlay and playback started with both animations.
        videoPlayer.setOnPreparedListener((OnPlayerPreparedListener) () -> {
            layout.removeView(progressBar);
            videoPlayer.getPreviewImageView().animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFront) {
                        OpusModel.addOpusPlay(item.getOpusId());
                        videoPlayer.start();

                        //音律动画
                        audioEffectsView.start();
                        lineLoadingView.start();

                    }
                }
            }).start();
        });

        // A tap on the video toggles between play and pause and keeps both animations and the
        // play-state icon in step. On play the icon is shown and then faded out over 500 ms; on
        // pause it stays visible. Exceptions thrown by the player are ignored.
        videoPlayer.setOnClickListener(v -> {
            if (videoPlayer != null) {
                try {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        audioEffectsView.stop();
                        lineLoadingView.stop();

                        ivPlayState.setAlpha(1f);
                        ivPlayState.setImageResource(R.drawable.bt_ixlevel_play);
                    } else {
                        videoPlayer.start();
                        audioEffectsView.start();
                        lineLoadingView.start();

                        ivPlayState.setAlpha(1f);
                        ivPlayState.setImageResource(R.drawable.bt_ixlevel_pause);
                        ivPlayState.animate().alpha(0f).setDuration(500).start();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Restarts only when onPause set the flag and the player is not already playing; the flag
        // is cleared first, so a second onResume with no pause in between does nothing.
        if (videoPlayer != null) {
            if (!videoPlayer.isPlaying() && isPauseByActivityEvent) {
                isPauseByActivityEvent = false;
                videoPlayer.start();

                audioEffectsView.start();
                lineLoadingView.start();

                ivPlayState.setAlpha(1f);
                ivPlayState.setImageResource(R.drawable.bt_ixlevel_pause);
                ivPlayState.animate().alpha(0f).setDuration(500).start();
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared before pausing, so a prepared callback that finishes while the activity is
        // hidden does not start playback.
        isFront = false;
        if (videoPlayer != null) {
            videoPlayer.pause();

            audioEffectsView.stop();
            lineLoadingView.stop();

            isPauseByActivityEvent = true;

            ivPlayState.setAlpha(1f);
            ivPlayState.setImageResource(R.drawable.bt_ixlevel_play);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Returns the latest paging token to the caller as the result so it can continue from
        // where this screen stopped loading.
        if (indexString != null) {
            Intent intent = new Intent();
            intent.putExtra("index_string", indexString);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer.reset();
            videoPlayer.release();
        }

        // Empties the shared item list that dataList points to.
        OpusDataHolder.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Item from the last tap, kept so that onRequestPermissionsResult can run follow-camera for it
     * after the permission prompt returns.
     */
    private OpusItem opusItem;
    @Override
    public void onItemClick(View view, final OpusItem item, List<OpusItem> opusItems, int position) {
        final String opusId = item.getOpusId();
        opusItem = item;
        switch (view.getId()) {
            case R.id.audio_effect_img_head:
            case R.id.tv_audio_info: {
                // An audio id that is empty or "0" means the item has no linked audio, so nothing
                // opens.
                if (!TextUtils.isEmpty(item.getAudioId()) && !TextUtils.equals("0", item.getAudioId())) {
                    Intent intent = new Intent(this, AudioListActivity.class);
                    intent.putExtra("audio_id", item.getAudioId());
                    intent.putExtra("user_name", item.getUserName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.avatar: {
                OtherPersonActivity.startOtherPersonActivity(this, item.getUserId(), item.getHeadimg(), item.getUserName());
                break;
            }
            case R.id.iv_add: {
                // Anonymous users are sent to login and no follow is sent. Otherwise the follow
                // request goes out with no callback, and the button is hidden and the item marked
                // as followed straight away.
                if (UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(this);
                    return;
                }
                UserFocusModel.follow(item.getUserId(), null);
                view.setVisibility(View.INVISIBLE);
                item.setFocus(true);
                break;
            }
            case R.id.iv_more: {
                try {
                    // Share settings are cached as JSON under "opus_share_info" with a saved
                    // timestamp. A copy younger than 15 days is used directly; an older or missing
                    // one is fetched, stamped with the current time and stored again. For example,
                    // a copy saved 20 days ago gives a diff of 20, so a fetch happens.
                    String shareJson = SettingManager.getInstance().getValue("opus_share_info");
                    if (!TextUtils.isEmpty(shareJson)) {
                        JSONObject shareObject = new JSONObject(shareJson);
                        long lastUpdateDate = shareObject.optLong("last_update_date", 0L);
                        // Elapsed milliseconds are divided down to whole days and truncated, so 36
                        // hours gives 1. A missing timestamp reads as 0, which gives a very large
                        // diff and forces a fetch.
                        int diff = (int) ((System.currentTimeMillis() - lastUpdateDate) / 1000 / 60 / 60 / 24);
                        if (diff < 15) {
                            String title1 = shareObject.optString("Title");
                            // The share link is the stored Url with the opus id appended directly,
                            // then "&userid=" and the author id; for example, Url "base", opus
                            // "42" and user "7" give "base42&userid=7".
                            showShareDialog(String.format("%s%s&userid=%s", shareObject.optString("Url"), opusId, item.getUserId()), title1, item);
                            return;
                        }
                    }
                    showProgressDialog("", "", false);
                    ConfigsModel.getOpusShareInfo((method, success, response, jsonResult) -> {
                        dismissProgressDialog();
                        if (success && jsonResult != null) {
                            try {
                                // If the response has no data object, put throws and the catch
                                // prints the error, so no share dialog appears; the progress
                                // dialog is dismissed in every case.
                                JSONObject data = jsonResult.optJSONObject("data");
                                data.put("last_update_date", System.currentTimeMillis());
                                SettingManager.getInstance().setValue("opus_share_info", data.toString());
                                String title = data.optString("Title");
                                showShareDialog(String.format("%s%s&userid=%s", data.optString("Url"), opusId, item.getUserId()), title, item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.ll_comments: {
                CommentsDialog commentsDialog = new CommentsDialog();
                // The header shows the comment total. This entry opens only the list, while the
                // footer entry below also opens with the input shown.
                commentsDialog.setDataList(String.format("%s条评论", item.getDiscussTotal()), opusId);
                commentsDialog.show(getSupportFragmentManager(), commentsDialog.getClass().getName());
                break;
            }
            case R.id.fl_comment: {
                CommentsDialog commentsDialog = new CommentsDialog();
                commentsDialog.setShowInput(true);
                commentsDialog.setDataList(String.format("%s条评论", item.getDiscussTotal()), opusId);
                commentsDialog.show(getSupportFragmentManager(), commentsDialog.getClass().getName());
                break;
            }
            case R.id.ll_like: {
                if (UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(this);
                    return;
                }
                // The like state changes before the request: the icon is picked and the count
                // adjusted from the state before the toggle. For example, a liked item with 5
                // likes becomes unliked with a count of 4 and calls toggleLike(false). The request
                // callback broadcasts a like-list refresh whatever its outcome.
                ImageView ivLike = view.findViewById(R.id.iv_like);
                TextView tvLikeCount = view.findViewById(R.id.tv_like_count);

                Glide.with(this).load(item.isLike() ? R.drawable.ic_btn_like : R.drawable.ic_btn_like_s).into(ivLike);
                int likeCount = item.getLikeTotal();
                likeCount = item.isLike() ? --likeCount : ++likeCount;
                // The stored count is clamped so it never goes below zero.
                item.setLikeTotal(likeCount >= 0 ? likeCount : 0);
                OpusModel.toggleLike(!item.isLike(), opusId, (method, success, response, jsonResult) -> {
                    Intent intent = new Intent(AppUtil.getInstance().generateAction("refresh_like_list"));
                    LocalBroadcastManager.getInstance(DetailActivity.this).sendBroadcast(intent);
                });
                item.setLike(!item.isLike());
                tvLikeCount.setText(String.valueOf(likeCount));
                break;
            }
            case R.id.tv_follow_camera: {
                // Camera, microphone and storage permissions are all needed. When any is missing,
                // EasyPermissions prompts with request code 8888, and the answer arrives in
                // onRequestPermissionsResult.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    followCamera(item);
                } else {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(this, "跟拍需要打开相机，录音机以及SD卡存储，请授权", 8888,
                            perms);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the follow-camera request (8888) is handled here; other codes, such as 999 from the
        // download option, go to the superclass. Follow-camera runs only if every permission was
        // granted; otherwise, a settings dialog is shown.
        if (requestCode != 8888) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean all_allowed = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                all_allowed = false;
                break;
            }
        }
        // opusItem is the item whose tap triggered the permission request.
        if (all_allowed) {
            followCamera(opusItem);
        } else {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已经被您拒绝")
                    .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                    .setRequestCode(10001)
                    .build()
                    .show();
        }
    }

    @Deprecated
    private void followCameraOld(OpusItem item) {
        if (!TextUtils.isEmpty(item.getAudioId()) && !TextUtils.equals("0", item.getAudioId())) {
            showProgressDialog("加载中...", null, false);
            ThreadPoolUtil.getInstance().execInCached(() -> {
                String audioId = item.getAudioId();
                if (TextUtils.isEmpty(audioId)) {
                    return;
                }

                boolean isReady = false;
                if (AudioBoxManager.getInstance().hasAudio(audioId)) {
                    Log.d(TAG, "current has audio record");
                    if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                        UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                        isReady = true;
                    } else {
                        Log.d(TAG, "but file is not ready, not start downloading");
                        Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                        isReady = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                    }
                } else {
                    Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
                    Result result = OpusModel.getAudioDetail(audioId);
                    try {
                        if (result.isSuccess() && result.getJsonResult().optJSONObject("data") != null) {
                            JSONObject object = result.getJsonResult().optJSONObject("data");
                            Audio audio = new Audio();
                            audio.setId(object.optString("Id"));
                            audio.setAudioName(object.optString("AudioName"));
                            audio.setAudioDownloaded(false);
                            audio.setAudioPath(null);
                            audio.setAudioUrl(object.optString("AudioUrl"));
                            AudioBoxManager.getInstance().saveAudio(audio);
                            isReady = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                if (isReady) {
                    AudioIdHolder.getInstance().setAudioId(audioId);
                    FunctionScheduler.onSelectFunction(this, Function.FUN_FOLLOW_CAMERA);
                } else {
                    UIThreadUtil.runOnUiThread(() -> Toast.makeText(this, "加载音频失败", Toast.LENGTH_SHORT).show());
                }
            });
        }
    }

    private void followCamera(OpusItem item) {
        // When the editing SDK is not initialized, an "init_sdk" broadcast is sent and the same
        // work runs 1000 ms later on the main looper; otherwise it runs at once.
        if (!SdkEntry.isInitialized()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An item with an audio id that is neither empty nor "0" caches its audio on a
                    // worker thread and stores the id in AudioIdHolder. An item without one clears
                    // the holder before the follow-camera function is selected.
                    if (!TextUtils.isEmpty(item.getAudioId()) && !TextUtils.equals("0", item.getAudioId())) {
                        showProgressDialog("加载中...", null, false);
                        ThreadPoolUtil.getInstance().execInCached(() -> {
                            String audioId = item.getAudioId();
                            if (TextUtils.isEmpty(audioId)) {
                                return;
                            }
                            UIThreadUtil.runOnUiThread(DetailActivity.this::dismissProgressDialog);
                            if (cacheAudio(audioId)) {
                                AudioIdHolder.getInstance().setAudioId(audioId);
                                FunctionScheduler.onSelectFunction(DetailActivity.this, Function.FUN_FOLLOW_CAMERA);
                            } else {
                                UIThreadUtil.runOnUiThread(() -> Toast.makeText(DetailActivity.this, "加载音频失败", Toast.LENGTH_SHORT).show());
                            }
                        });
                    } else {
                        AudioIdHolder.getInstance().clear();
                        FunctionScheduler.onSelectFunction(DetailActivity.this, Function.FUN_FOLLOW_CAMERA);
                    }
                }
            }, 1000);
        } else {
            if (!TextUtils.isEmpty(item.getAudioId()) && !TextUtils.equals("0", item.getAudioId())) {
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    String audioId = item.getAudioId();
                    if (TextUtils.isEmpty(audioId)) {
                        return;
                    }
                    UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                    if (cacheAudio(audioId)) {
                        AudioIdHolder.getInstance().setAudioId(audioId);
                        FunctionScheduler.onSelectFunction(this, Function.FUN_FOLLOW_CAMERA);
                    } else {
                        UIThreadUtil.runOnUiThread(() -> Toast.makeText(this, "加载音频失败", Toast.LENGTH_SHORT).show());
                    }
                });
            } else {
                AudioIdHolder.getInstance().clear();
                FunctionScheduler.onSelectFunction(DetailActivity.this, Function.FUN_FOLLOW_CAMERA);
            }
        }
    }

    /**
     * Blocks on network and file I/O on the calling thread, so it is called from the worker pool.
     * It returns true when a stored record's file is already ready or the file downloads
     * successfully. A record missing locally is built from the audio-detail response (Id,
     * AudioName, AudioUrl) and saved as not downloaded before the download starts. Any failure
     * returns false.
     */
    private boolean cacheAudio(String audioId) {
        boolean isReady = false;
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            Log.d(TAG, "current has audio record");
            if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                isReady = true;
            } else {
                Log.d(TAG, "but file is not ready, not start downloading");
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                isReady = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
            }
        } else {
            Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
            // Synchronous request that returns the Result directly instead of through a callback.
            Result result = OpusModel.getAudioDetail(audioId);
            try {
                if (result.isSuccess() && result.getJsonResult().optJSONObject("data") != null) {
                    JSONObject object = result.getJsonResult().optJSONObject("data");
                    Audio audio = new Audio();
                    audio.setId(object.optString("Id"));
                    audio.setAudioName(object.optString("AudioName"));
                    audio.setAudioDownloaded(false);
                    audio.setAudioPath(null);
                    audio.setAudioUrl(object.optString("AudioUrl"));
                    AudioBoxManager.getInstance().saveAudio(audio);
                    isReady = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isReady;
    }

    /**
     * 显示分享Dialog
     *
     * @param url   分享地址
     * @param title 显示的标题
     * @param item  作品
     */
    private void showShareDialog(String url, final String title, final OpusItem item) {
        // Share item names map to codes 0–5, and unknown names to -1. Codes 0–3 pass the name to
        // ShareManager as the channel with type "web", 4 runs the download path, 5 opens
        // ComplainActivity, and -1 does nothing after the dialog is dismissed.
        Log.d(TAG, "showShareDialog: " + url);
        MoreShareDialog moreShareDialog = new MoreShareDialog();
        moreShareDialog.setupInfo(url, item.getUserId(), item.getOpusId());
        moreShareDialog.setOnShareItemClickListener((moreShareDialog1, shareUrl, shareItemName, userId, opusId) -> {
            moreShareDialog1.dismiss();
            int share_type;
            switch (shareItemName) {
                case "微信":
                    share_type = 0;
                    break;
                case "朋友圈":
                    share_type = 2;
                    break;
                case "QQ":
                    share_type = 1;
                    break;
                case "QQ空间":
                    share_type = 3;
                    break;
                case "下载":
                    share_type = 4;
                    break;
                case "举报":
                    share_type = 5;
                    break;
                default:
                    share_type = -1;
                    break;
            }
            switch (share_type) {
                case 0:
                case 1:
                case 2:
                case 3:
                    ShareManager.getInstance().share(DetailActivity.this, shareItemName, "web", title, shareUrl);
                    break;
                case 4:
                    // Download needs a logged-in user, then VIP status. A VIP user without storage
                    // permission gets a request with code 999 instead of a download;
                    // onRequestPermissionsResult passes that code to the superclass.
                    if (UserManager.getInstance().isAnonymous()) {
                        LoginNavigator.getInstance().go2Login(DetailActivity.this);
                        return;
                    }
                    if (!UserManager.getInstance().getUserInfo().isIsVip()) {
                        new AlertDialog.Builder(DetailActivity.this)
                                .setMessage("亲，您当前是普通会员权限，此服务需要VIP会员权限")
                                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                .setPositiveButton("升级权限", (dialog, which) -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
                                    intent.putExtra("isPay", true);
                                    startActivity(intent);
                                }).show();
                    } else {
                        if (ActivityCompat.checkSelfPermission(DetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    DetailActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    999);
                        } else {
                            DownloadManager.getInstance().startDownload(DetailActivity.this, item.getTitle(), item.getOpusUrl());
                        }
                    }
                    break;
                case 5:
                    ComplainActivity.startComplain(DetailActivity.this, item.getHeadimg(), item.getCoverMap(), item.getUserName()
                            , item.getUserId(), item.getTitle(), item.getOpusId());
                    break;
            }
        });
        moreShareDialog.show(getSupportFragmentManager(), moreShareDialog.getClass().getName());
    }

    @Override
    public void onUpdateList(boolean success, String indexString, List<OpusItem> opusItems) {
        if (success) {
            this.indexString = indexString;
            if (opusItems.isEmpty()) {
                Toast.makeText(this, "没有更新多了", Toast.LENGTH_SHORT).show();
            } else {
                int startIndex = dataList.size();
                dataList.addAll(opusItems);
                adapter.notifyItemRangeInserted(startIndex, opusItems.size());
            }
        } else {
            Toast.makeText(this, "加载更多失败啦，稍后再试试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a blocking GET for the audio URL and streams the body into "audio_caches" under the
     * external cache directory. After the copy, the stored record is marked downloaded with the
     * file's path. Any failure, including an unsuccessful response, returns false.
     */
    private boolean startDownloadAudio(String id, String audioName, String audioUrl) {
        try {
            Response response = HttpClientHelper.getInstance().getDefaultClient().newCall(new Request.Builder().get().url(audioUrl).build()).execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("请求失败");
            }
            File cache = new File(getExternalCacheDir(), "audio_caches");
            if (!cache.exists()) {
                cache.mkdirs();
            }
            // The name "song" with a URL hash of 12345 gives "song_12345.mp3". A name containing
            // "../" resolves outside the folder and fails the canonical path check below.
            File saveAudio = new File(cache, String.format("%s_%s.mp3", audioName, audioUrl.hashCode()));
            if (!saveAudio.getCanonicalPath().startsWith(cache.getCanonicalPath() + File.separator)) {
                throw new IllegalStateException("保存路径无效");
            }
            byte[] b = new byte[2048];
            try (InputStream inputStream = response.body().byteStream(); FileOutputStream outputStream = new FileOutputStream(saveAudio)) {
                int bytesRead;
                // Progress is only logged as a percentage; for example, 1024 of 4096 bytes read
                // logs 25.
                float length = response.body().contentLength();
                float readLength = 0F;
                while ((bytesRead = inputStream.read(b)) > 0) {
                    outputStream.write(b, 0, bytesRead);
                    readLength += bytesRead;
                    Log.d(TAG, String.format("downloading audio progress : %s", (int) (readLength / length * 100)));
                }
                outputStream.flush();

                // The record must already exist; both paths in cacheAudio ensure this through
                // hasAudio or saveAudio before downloading.
                Audio audio = AudioBoxManager.getInstance().getAudio(id);
                audio.setAudioDownloaded(true);
                audio.setAudioPath(saveAudio.getAbsolutePath());
                AudioBoxManager.getInstance().saveAudio(audio);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
