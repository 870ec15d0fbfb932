/*
 * Hosts a vertically paged feed of short videos for one category, either "recommend" or "latest",
 * where each page snap attaches a fresh player to the selected page and releases the one on the
 * page that left. The first page is requested when the fragment becomes visible and has no data,
 * and later pages are requested when the bottom page is selected; the presenter delivers results
 * to onUpdateList, which appends them to the list the adapter was built over. Lifecycle callbacks
 * pause and resume the current player through the shared isFront, isStop and
 * isPauseByActivityEvent flags. Taps on page controls open profiles, comments, sharing, liking,
 * following or the follow-camera flow, which may first download the clip's audio on a worker
 * thread.
 */
package com.ixlevel.clip.ui.homevideo;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.layoutmanager.OnViewPagerListener;
import com.ixlevel.baseui.layoutmanager.ViewPagerLayoutManager;
import com.ixlevel.baseui.view.FullScreenFrameLayout;
import com.ixlevel.baseui.view.LineLoadingView;
import com.ixlevel.baseui.view.SpriteStyle;
import com.ixlevel.baseui.view.audioeffects.AudioEffectsView;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.clip.R;
import com.ixlevel.clip.managers.DownloadManager;
import com.ixlevel.clip.ui.audiolist.AudioListActivity;
import com.ixlevel.clip.ui.complain.ComplainActivity;
import com.ixlevel.clip.ui.dialogs.CommentsDialog;
import com.ixlevel.clip.ui.dialogs.MoreShareDialog;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.OpusDetailAdapter;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeVideoFragment extends BaseFragment<HomeVideoPresenter> implements HomeVideoView, OnViewPagerListener, OnItemClickListener<OpusItem> {

    private static final String TAG = HomeVideoFragment.class.getSimpleName();

    /**
     * The player attached to the currently selected page. addVideoView replaces it with a new
     * instance on every page change, and lifecycle callbacks and click handlers act on whichever
     * instance is current.
     */
    ExoVideoView videoPlayer;
    LineLoadingView lineLoadingView;
    /**
     * Paging cursor from the last successful load. It stays null until onUpdateList succeeds, and
     * onPageSelected requests another page only when it is not null.
     */
    private String indexString;
    private RecyclerView rvList;
    private OpusDetailAdapter adapter;
    private List<OpusItem> dataList = new ArrayList<>();
    private StateLayout stateLayout;
    private ViewPagerLayoutManager layoutManager;

    /**
     * Set both by setUserVisibleHint and by the show and hide hooks. onResume returns early when
     * this is false and isStop is true.
     */
    private boolean isVisibleToUser;
    private boolean isStop;

    AudioEffectsView audioEffectsView;

    /**
     * True between onResume and onPause. The prepared-listener animation starts playback only when
     * this is true, so a video that finishes preparing while the fragment is in the background
     * stays paused.
     */
    boolean isFront;
    private ImageView ivPlayState;
    /**
     * The item from the last tap, kept so that onRequestPermissionsResult can start the
     * follow-camera flow for it after the permission dialog returns.
     */
    private OpusItem opusItem;

    /**
     * The category is stored in the arguments bundle under "category". Every reader uses
     * "recommend" as the default, and any value other than "recommend" or "latest" matches no
     * switch case, so nothing is loaded.
     */
    public static HomeVideoFragment newInstance(String category) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        HomeVideoFragment fragment = new HomeVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_video;
    }

    @Override
    protected HomeVideoPresenter getPresenter() {
        // Creates the presenter lazily and keeps it, so repeated calls return the same instance.
        if (presenter == null) {
            presenter = new HomeVideoPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onInitComplete() {
    }

    @Override
    protected void findViews(View rootView) {
        lineLoadingView = rootView.findViewById(R.id.line_loading_view);
        stateLayout = rootView.findViewById(R.id.state_layout);
        // Starts in the loading state. onUpdateList switches to the success state on its first
        // result, whether or not it succeeded.
        stateLayout.shiftState(ViewStateType.LOADING);
        SwipyRefreshLayout refreshLayout = stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Pull-to-refresh is turned off. New pages arrive only through the bottom-page check in
        // onPageSelected.
        refreshLayout.setEnabled(false);
        rvList = stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        layoutManager = new ViewPagerLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        // The adapter is built over dataList, the same list that onUpdateList later appends to
        // before it notifies the adapter of the inserted range.
        adapter = new OpusDetailAdapter(dataList);
        rvList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        layoutManager.setOnViewPagerListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Loads only when nothing has been loaded yet, so showing the fragment again after
            // data has arrived does not reload the first page.
            if (dataList.isEmpty()) {
                presenter = getPresenter();
                // The two boolean arguments differ from those used for load-more (false, false)
                // and for an empty page (true, false). Here the second argument is true for the
                // initial request.
                String category = getArguments().getString("category", "recommend");
                switch (category) {
                    case "recommend":
                        presenter.getRecommendVideoList(false, true);
                        break;

                    case "latest":
                        presenter.getLatestVideoList(false, true);
                        break;
                }
            }
        }
    }

    @Override
    public void onPageRelease(boolean isNext, int position, View rootView) {
        // Each page holds its player as the first child of this container. The player is stopped,
        // reset and released before the views are removed, and removeAllViews also drops the
        // loading spinner that addVideoView added.
        FrameLayout fullAspectContainer = rootView.findViewById(R.id.full_aspect_container);
        if (fullAspectContainer.getChildCount() > 0) {
            ExoVideoView vv = (ExoVideoView) fullAspectContainer.getChildAt(0);
            if (vv != null) {
                vv.stopPlayback();
                vv.reset();
                vv.release();
            }
        }
        fullAspectContainer.removeAllViews();
    }

    @Override
    public void onPageSelected(int position, boolean isBottom, View rootView) {
        try {
            // A new page is requested only when the bottom page is selected and at least one load
            // has succeeded, which is when indexString is set.
            if (isBottom && indexString != null) {
                String category = getArguments().getString("category", "recommend");
                switch (category) {
                    case "recommend":
                        presenter.getRecommendVideoList(false, false);
                        break;

                    case "latest":
                        presenter.getLatestVideoList(false, false);
                        break;
                }
            }
            // Any Throwable here, such as an index outside dataList, is printed and ignored, so
            // the page is left without a player.
            OpusItem opusItem = dataList.get(position);
            addVideoView(opusItem, rootView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player inside the page's container, shows the cover as a preview, sizes the
     * container and starts loading through the cache proxy. Playback starts after the preview
     * fades out, and the player loops on completion.
     */
    private void addVideoView(OpusItem item, View rootView) {
        if (rootView == null) {
            return;
        }
        lineLoadingView.setLoading();
        FullScreenFrameLayout frameLayout = rootView.findViewById(R.id.full_aspect_container);
        // Stops the effects view of the previous page before the field is pointed at the new
        // page's view, so only one animates at a time.
        if (audioEffectsView != null) {
            audioEffectsView.stop();
        }
        audioEffectsView = rootView.findViewById(R.id.audio_effects);
        videoPlayer = new ExoVideoView(getActivity());

        frameLayout.addView(videoPlayer);
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminateDrawable(SpriteStyle.genSprite());
        // A fixed 128 by 128 pixel spinner covers the player until the prepared listener removes
        // it.
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(128, 128);
        frameLayout.addView(progressBar, loadingLayoutParams);
        rootView.findViewById(R.id.fl_comment).setVisibility(View.INVISIBLE);
        // The comment bar's height is read right after it is hidden and passed as the third
        // argument to every aspect-ratio call, including the later one in the size-change
        // listener.
        int height = rootView.findViewById(R.id.fl_comment).getHeight();
        // When the item carries its own dimensions, the container is sized at once. Otherwise it
        // is sized from its current bounds first and resized when the player reports the real
        // video size.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            frameLayout.setVideoAspectRatio(item.getWidth(), item.getHeight(), height);
        } else {
            frameLayout.setVideoAspectRatio(frameLayout.getWidth(), frameLayout.getHeight(), height);
            videoPlayer.setOnVideoSizedChangedListener((width, height1, unappliedRotationDegrees) -> {
                videoPlayer.getPreviewImageView().setAdjustViewBounds(true);
                frameLayout.setVideoAspectRatio(width, height1, height);
            });
        }
        ivPlayState = rootView.findViewById(R.id.iv_play_state);
        Glide.with(HomeVideoFragment.this).load(item.getCoverMap()).into(videoPlayer.getPreviewImageView());
        videoPlayer.setBackgroundResource(android.R.color.black);
        // On the first playback error, the cache for the URL is cleared and the original URL is played
        // directly instead of the proxy URL. Returning true marks the error as handled.
        boolean[] retried = {false};
        videoPlayer.setOnErrorListener(e -> {
            if (retried[0]) {
                return true;
            }
            retried[0] = true;
            String url = item.getOpusUrl();
            VideoCacheUtil.getInstance().clearCache(url);
            videoPlayer.setVideoPath(url);
            return true;
        });
        String opusUrl = item.getOpusUrl();
        String proxyUrl = VideoCacheUtil.getInstance().getProxyUrl(opusUrl);
        // Restarting on completion makes each video loop until the page is released.
        videoPlayer.setOnCompletionListener(videoPlayer::restart);
        videoPlayer.setVideoPath(proxyUrl);

        // The loading line is bound to the new player before playback begins.
        lineLoadingView.setExoVideoView(videoPlayer);
        videoPlayer.setOnPreparedListener((OnPlayerPreparedListener) () -> {
            frameLayout.removeView(progressBar);
            // The cover fades out over 500 ms before playback starts. The play report and the
            // start calls wait for the end of the fade.
            videoPlayer.getPreviewImageView().animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFront) {
                        // 视频预览完成。需要通知服务端，该视频已经观看。
                        OpusModel.addOpusPlay(item.getOpusId());
                        videoPlayer.start();
                        audioEffectsView.start();
                        lineLoadingView.start();
                    }
                }
            }).start();
        });
        // Tapping the video toggles playback. The play-state icon stays fully visible while
        // paused, and after a resume it shows the pause icon and fades out over 500 ms. Exceptions
        // from the player are ignored.
        videoPlayer.setOnClickListener(v -> {
            if (videoPlayer != null) {
                try {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        audioEffectsView.stop();
                        lineLoadingView.stop();
                        //加载暂停按钮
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
                } catch (Exception e1) {
                }
            }
        });
    }

    /**
     * Hiding is handled like a pause. The visibility flag is cleared first, so a later onResume
     * with isStop set returns early until onManShow runs.
     */
    @Override
    public void onManHide() {
        isVisibleToUser = false;
        onPause();
    }

    @Override
    public void onManShow() {
        // isStop is cleared before onResume runs, so onResume does not take its early return.
        isVisibleToUser = true;
        isStop = false;
        onResume();
    }

    /**
     * Set only by onPause when a player exists and cleared by onResume when it restarts. Because
     * of this, onResume resumes only a video that onPause had paused, and a video the user paused
     * by tapping stays paused.
     */
    private boolean isPauseByActivityEvent = false;

    @Override
    public void onResume() {
        super.onResume();
        // Returns only when the fragment is both hidden and stopped. A visible fragment, or one
        // that was never stopped, goes on to set isFront.
        if (!isVisibleToUser && isStop) {
            return;
        }
        isStop = false;
        isFront = true;
        if (videoPlayer != null && !videoPlayer.isPlaying() && isPauseByActivityEvent) {
            isPauseByActivityEvent = false;
            videoPlayer.start();
            audioEffectsView.start();
            lineLoadingView.start();

            ivPlayState.setAlpha(1f);
            ivPlayState.setImageResource(R.drawable.bt_ixlevel_pause);
            ivPlayState.animate().alpha(0f).setDuration(500).start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: onStop: onStop: onStop: onStop: onStop: onStop: ");
    }

    @Override
    public void onPause() {
        // The flags are set before the player is paused, so a prepared animation that ends after
        // this point sees isFront as false and does not start playback.
        isStop = true;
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
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the current player. Players on other pages are released in onPageRelease.
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            videoPlayer.reset();
            videoPlayer.release();
        }
    }

    @Override
    public void onItemClick(View view, OpusItem opusItem, List<OpusItem> itemList, int position) {
        // Kept so that the permission result callback can use the same item.
        this.opusItem = opusItem;
        String opusId = opusItem.getOpusId();
        switch (view.getId()) {
            case R.id.avatar: {
                OtherPersonActivity.startOtherPersonActivity(getActivity(), opusItem.getUserId(),
                        opusItem.getHeadimg(), opusItem.getUserName());
                break;
            }
            case R.id.tv_follow_camera: {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                // All three permissions must already be granted to continue at once. Otherwise a
                // request is made with code 8888 and the flow continues in
                // onRequestPermissionsResult.
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    followCamera(opusItem);
                } else {
                    EasyPermissions.requestPermissions(this, "跟拍需要打开相机，录音机以及SD卡存储，请授权",
                            8888, perms);
                }
                break;
            }
            case R.id.fl_comment: {
                CommentsDialog commentsDialog1 = new CommentsDialog();
                // The two comment cases open the same dialog, and only this one enables the input
                // field. The title is the item's comment total formatted into the header string.
                commentsDialog1.setShowInput(true);
                commentsDialog1.setDataList(String.format("%s条评论", opusItem.getDiscussTotal()), opusId);
                commentsDialog1.show(getChildFragmentManager(), commentsDialog1.getClass().getName());
                break;
            }
            case R.id.ll_comments: {
                CommentsDialog commentsDialog1 = new CommentsDialog();
                commentsDialog1.setDataList(String.format("%s条评论", opusItem.getDiscussTotal()), opusId);
                commentsDialog1.show(getChildFragmentManager(), commentsDialog1.getClass().getName());
                break;
            }
            case R.id.iv_add: {
                if (UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(getActivity());
                    return;
                }
                // The follow call is made with no callback, and the button is hidden and the item
                // marked as followed right away, whatever the server later returns.
                UserFocusModel.follow(opusItem.getUserId(), null);
                view.setVisibility(View.INVISIBLE);
                opusItem.setFocus(true);
                break;
            }
            case R.id.audio_effect_img_head:
            case R.id.tv_audio_info: {
                // An empty audio id or "0" is treated as no audio track, so nothing is opened.
                if (!TextUtils.isEmpty(opusItem.getAudioId())
                        && !TextUtils.equals("0", opusItem.getAudioId())) {
                    Intent audioListActivityIntent = new Intent(getActivity(), AudioListActivity.class);
                    audioListActivityIntent.putExtra("audio_id", opusItem.getAudioId());
                    audioListActivityIntent.putExtra("user_name", opusItem.getUserName());
                    startActivity(audioListActivityIntent);
                }
                break;
            }
            case R.id.iv_more: {
                try {
                    // The share config is cached in settings with a stored timestamp. For example,
                    // one saved 20 days ago gives days = 20, which is not below 15, so it is
                    // fetched again. A missing timestamp defaults to 0, which always gives a large
                    // number of days and forces a fetch.
                    String shareInfoStr = SettingManager.getInstance().getValue("opus_share_info");
                    if (!TextUtils.isEmpty(shareInfoStr)) {
                        JSONObject jShareInfo = new JSONObject(shareInfoStr);
                        long lastUpdateTime = jShareInfo.optLong("last_update_date", 0);
                        long days = (System.currentTimeMillis() - lastUpdateTime) / 1000 / 60 / 60 / 24;
                        if (days < 15) {
                            String title = jShareInfo.optString("Title");
                            String configUrl = jShareInfo.optString("Url");
                            // The share URL is the configured prefix followed by the opus id and a
                            // userid parameter.
                            String shareUrl = String.format("%s%s&userid=%s", configUrl, opusId, opusItem.getUserId());
                            showShareDialog(shareUrl, title, opusItem);
                            return;
                        }
                    }
                    showProgressDialog("", "", false);
                    // On success the response's data object is stamped with the current time and
                    // saved, so the next tap within 15 days skips the network. On failure the
                    // progress dialog is dismissed and nothing else happens.
                    ConfigsModel.getOpusShareInfo((what, isSuccess, desc, jsonResult) -> {
                        dismissProgressDialog();
                        if (isSuccess && jsonResult != null) {
                            try {
                                JSONObject jShareInfo = jsonResult.optJSONObject("data");
                                jShareInfo.put("last_update_date", System.currentTimeMillis());
                                SettingManager.getInstance().setValue("opus_share_info", jShareInfo.toString());

                                String title = jShareInfo.optString("Title");
                                String configUrl = jShareInfo.optString("Url");
                                String shareUrl = String.format("%s%s&userid=%s", configUrl, opusId, opusItem.getUserId());
                                showShareDialog(shareUrl, title, opusItem);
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
            case R.id.ll_like: {
                if (UserManager.getInstance().isAnonymous()) {
                    LoginNavigator.getInstance().go2Login(getActivity());
                    return;
                }
                // The icon and the count are updated before the server answers. For example, a
                // liked item with 5 likes shows the unliked icon and 4, and an unliked one with 5
                // shows 6. The stored total is never set below 0.
                ImageView ivLike = view.findViewById(R.id.iv_like);
                TextView tvLikeCount = view.findViewById(R.id.tv_like_count);
                Glide.with(this).load(opusItem.isLike() ?
                        R.drawable.ic_btn_like : R.drawable.ic_btn_like_s).into(ivLike);
                int likeCount = opusItem.getLikeTotal();
                likeCount = opusItem.isLike() ? likeCount - 1 : likeCount + 1;
                opusItem.setLikeTotal(likeCount >= 0 ? likeCount : 0);
                // The requested state is the opposite of the current one. The flag itself is
                // flipped only after the call is made, and every response, successful or not,
                // broadcasts a refresh of the like list.
                OpusModel.toggleLike(!opusItem.isLike(), opusId, (what, isSuccess, desc, jsonResult) -> {
                    Intent intent = new Intent(AppUtil.getInstance().generateAction("refresh_like_list"));
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                });
                opusItem.setLike(!opusItem.isLike());
                tvLikeCount.setText(String.valueOf(likeCount));
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result must be granted. An empty grantResults array leaves permitted as true, so
        // the flow continues. The request code is not checked.
        boolean permitted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                permitted = false;
                break;
            }
        }
        if (!permitted) {
            // Shows the settings dialog so the user can grant the permissions there. It uses
            // request code 10001.
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已经被您拒绝")
                    .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                    .setRequestCode(10001)
                    .build()
                    .show();
        } else {
            followCamera(opusItem);
        }
    }

    /**
     * When the editing SDK is not initialized, an init broadcast is sent and the same logic runs
     * 1000 ms later on the main looper. Otherwise it runs at once. Without audio the holder is
     * cleared before the follow-camera function opens. With audio, cacheAudio runs on a
     * cached-pool thread because it makes blocking network calls, and the audio id is stored in
     * the holder only after the file is ready.
     */
    private void followCamera(OpusItem opusItem) {
        if (!SdkEntry.isInitialized()) {//sdk未初始化,先初始化
            LocalBroadcastManager.getInstance(getActivity())
                    .sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(opusItem.getAudioId())
                            || TextUtils.equals("0", opusItem.getAudioId())) {
                        AudioIdHolder.getInstance().clear();
                        FunctionScheduler.onSelectFunction(getActivity(),
                                Function.FUN_FOLLOW_CAMERA);
                    } else {
                        showProgressDialog("加载中...", null, false);
                        ThreadPoolUtil.getInstance().execInCached(() -> {
                            String audioId = opusItem.getAudioId();
                            if (TextUtils.isEmpty(audioId)) {
                                return;
                            }
                            UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                            // A false result from cacheAudio, whether from a download or a lookup
                            // failure, leads to the failure toast on the UI thread.
                            boolean success = cacheAudio(audioId);
                            if (success) {
                                AudioIdHolder.getInstance().setAudioId(audioId);
                                FunctionScheduler.onSelectFunction(getActivity(),
                                        Function.FUN_FOLLOW_CAMERA);
                            } else {
                                UIThreadUtil.runOnUiThread(() -> {
                                    Toast.makeText(getActivity(), "加载音频失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        });
                    }
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(opusItem.getAudioId())
                    || TextUtils.equals("0", opusItem.getAudioId())) {
                AudioIdHolder.getInstance().clear();
                FunctionScheduler.onSelectFunction(getActivity(),
                        Function.FUN_FOLLOW_CAMERA);
            } else {
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    String audioId = opusItem.getAudioId();
                    if (TextUtils.isEmpty(audioId)) {
                        return;
                    }
                    UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                    boolean success = cacheAudio(audioId);
                    if (success) {
                        AudioIdHolder.getInstance().setAudioId(audioId);
                        FunctionScheduler.onSelectFunction(getActivity(),
                                Function.FUN_FOLLOW_CAMERA);
                    } else {
                        UIThreadUtil.runOnUiThread(() -> {
                            Toast.makeText(getActivity(), "加载音频失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                });
            }
        }
    }

    /**
     * Returns true only when a local file for the audio is ready after the call. A ready record
     * needs no network. A record that is not ready is downloaded from its stored URL. An unknown
     * id is first looked up with a blocking detail request, saved as not downloaded, and then
     * downloaded. The caller must run it off the main thread.
     */
    private boolean cacheAudio(String audioId) {
        boolean success = false;
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            Log.d(TAG, "current has audio record");
            if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                success = true;
                UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
            } else {
                Log.d(TAG, "but file is not ready, not start downloading");
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                // startDownloadAudio reads the record back by id after the file is written. It
                // works here because the record already exists in the box.
                success = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
            }
        } else {
            Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
            // The detail request is synchronous and returns a Result. A failed result or a missing
            // data object leaves success as false.
            Result ret = OpusModel.getAudioDetail(audioId);
            try {
                if (ret.isSuccess()) {
                    JSONObject jData = ret.getJsonResult().optJSONObject("data");
                    if (jData != null) {
                        Audio audio = new Audio();
                        audio.setId(jData.optString("Id"));
                        audio.setAudioName(jData.optString("AudioName"));
                        audio.setAudioDownloaded(false);
                        audio.setAudioPath(null);
                        audio.setAudioUrl(jData.optString("AudioUrl"));
                        // The record is saved before the download starts, so startDownloadAudio
                        // can load it by id and mark it downloaded.
                        AudioBoxManager.getInstance().saveAudio(audio);
                        success = startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Streams the URL with a blocking OkHttp call into the external cache directory and then
     * updates the saved record with the downloaded flag and the file path. Any Throwable,
     * including the one thrown for a response that is not successful, gives false.
     */
    private boolean startDownloadAudio(String id, String name, String url) {
        boolean success = false;
        try {
            OkHttpClient client = HttpClientHelper.getInstance().getDefaultClient();
            Request req = new Request.Builder().get().url(url).build();
            Response resp = client.newCall(req).execute();
            if (!resp.isSuccessful()) {
                throw new IllegalStateException("请求失败");
            }
            File exPath = getActivity().getExternalCacheDir();
            File audioCacheDir = new File(exPath, "audio_caches");
            if (!audioCacheDir.exists()) {
                audioCacheDir.mkdirs();
            }
            // The file name joins the audio name and the URL's hash code. For example, name "song"
            // gives "song_" followed by the hash and ".mp3", so the same URL always maps to the
            // same file.
            File audioFile = new File(audioCacheDir,
                    String.format("%s_%s.mp3", name, url.hashCode()));
            byte[] buffer = new byte[2048];
            int bytesRead = 0;
            float current = 0;
            int progress = 0;
            try (InputStream is = resp.body().byteStream();
                 FileOutputStream fos = new FileOutputStream(audioFile)) {
                float total = resp.body().contentLength();
                while ((bytesRead = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                    current += bytesRead;
                    // The percentage is logged only. For example, 1024 of 4096 bytes gives 25.
                    progress = (int) (current / total * 100);
                    Log.d(TAG, String.format("downloading audio progress : %s", progress));
                }
                fos.flush();
                success = true;
                // The record is updated only after the stream is fully copied and flushed, so a
                // failure partway through leaves it marked not downloaded.
                Audio audio = AudioBoxManager.getInstance().getAudio(id);
                audio.setAudioDownloaded(true);
                audio.setAudioPath(audioFile.getAbsolutePath());
                AudioBoxManager.getInstance().saveAudio(audio);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Each choice in the dialog dismisses it first. The four social targets share a web link with
     * the configured title, download passes three checks, and report opens the complaint screen
     * with the item's details.
     */
    private void showShareDialog(String shareUrl, String shareTitle, OpusItem opusItem) {
        Log.d(TAG, "showShareDialog: " + shareUrl);
        MoreShareDialog dialog = new MoreShareDialog();
        dialog.setupInfo(shareUrl, opusItem.getUserId(), opusItem.getOpusId());
        dialog.setOnShareItemClickListener((dlg, url, itemTitle, userId, opusId) -> {
            dlg.dismiss();
            switch (itemTitle) {
                case "微信":
                case "QQ":
                case "朋友圈":
                case "QQ空间":
                    ShareManager.getInstance().share(getActivity(), itemTitle, "web", shareTitle, url);
                    break;
                case "下载": {
                    // Download requires, in order, a signed-in user, VIP status and storage
                    // permission. A failed check stops there with a login screen, an upgrade
                    // prompt or a permission request.
                    if (UserManager.getInstance().isAnonymous()) {
                        LoginNavigator.getInstance().go2Login(getActivity());
                        return;
                    }
                    if (!UserManager.getInstance().getUserInfo().isIsVip()) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("亲，您当前是普通会员权限，此服务需要VIP会员权限")
                                .setNegativeButton("取消", (d1, which) -> {
                                    d1.dismiss();
                                })
                                .setPositiveButton("升级权限", (d12, which) -> {
                                    d12.dismiss();

                                    // The upgrade button opens the VIP screen through a generated
                                    // action, with isPay set to true.
                                    Intent payVipIntent = new Intent(AppUtil.getInstance()
                                            .generateAction("GO_VIP"));
                                    payVipIntent.putExtra("isPay", true);
                                    startActivity(payVipIntent);
                                })
                                .show();
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请WRITE_EXTERNAL_STORAGE权限
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                999);
                    } else {
                        DownloadManager.getInstance().startDownload(getActivity(),
                                opusItem.getTitle(), opusItem.getOpusUrl());
                    }
                    break;
                }
                case "举报":
                    ComplainActivity.startComplain(getActivity(),
                            opusItem.getHeadimg(), opusItem.getCoverMap(), opusItem.getUserName(),
                            opusItem.getUserId(), opusItem.getTitle(), opusItem.getOpusId());
                    break;
            }

        });
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onUpdateList(boolean isSuccess, String indexString, List<OpusItem> dataList) {
        try {
            // The state switches to success on both outcomes, so a failed first load leaves the
            // empty success view and shows the toast.
            stateLayout.shiftState(ViewStateType.SUCCESS);
            if (isSuccess) {
                String category = getArguments().getString("category", "recommend");
                HomeVideoFragment.this.indexString = indexString;
                // An empty page triggers another request for the same category with the first
                // argument true, instead of adding nothing.
                if (dataList.isEmpty()) {
                    switch (category) {
                        case "recommend":
                            presenter.getRecommendVideoList(true, false);
                            break;

                        case "latest":
                            presenter.getLatestVideoList(true, false);
                            break;
                    }
                } else {
                    int existCount = this.dataList.size();
                    // New items are appended after the existing ones, so the adapter is told only
                    // about the range that starts at the old size. For example, with 10 items
                    // already shown and 5 new ones, positions 10 to 14 are inserted.
                    this.dataList.addAll(dataList);
                    adapter.notifyItemRangeInserted(existCount, dataList.size());
                    // After layout, the first new item is attached to the child view at the old
                    // list size. The post delays this until the inserted rows exist.
                    rvList.post(() -> addVideoView(dataList.get(0), rvList.getChildAt(existCount)));
                }
            } else {
                Toast.makeText(getActivity(), "加载更多失败啦，稍后再试试", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
            Log.e(TAG, "onUpdateList: " + e.getMessage());
        }
    }
}
