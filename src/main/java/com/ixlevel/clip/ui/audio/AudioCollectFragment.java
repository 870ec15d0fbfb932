/*
 * Shows the logged-in user's collected audios in a list inside a state layout, plays a tapped row,
 * and starts a follow-camera function with a chosen audio. The list is loaded through the
 * presenter from initData, from login changes and from a local refresh broadcast, and comes back
 * through onCollectionListResult as wrappers that carry an expand flag. Tapping a row expands only
 * that row and plays it through one shared MediaPlayer. The audio comes from the AudioBoxManager
 * cache, or from cacheAudio on a pooled thread when it isn't cached yet. The follow-camera path
 * checks permissions, waits for SDK setup if needed, caches the audio and stores its id in
 * AudioIdHolder before selecting the function. Pause, hide and row switches stop the player and
 * collapse the rows; onDestroy releases it.
 */
package com.ixlevel.clip.ui.audio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.HalfStateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.audiolist.AudioListActivity;
import com.ixlevel.core.flag.AudioIdHolder;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.http.Result;
import com.ixlevel.objectbox.opus.Audio;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;
import com.library.model.opus.OpusModel;
import com.library.opus.AudioBoxManager;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings({"ALL", "CanBeFinal"})
public class AudioCollectFragment extends BaseFragment<AudioCollectPresenter>
        implements AudioCollectView, LoginObserver {
    private static final String TAG = AudioCollectFragment.class.getSimpleName();
    // Rows given to the adapter; each wrapper pairs an Audio with an expand flag, and the click
    // handlers keep at most one flag true, marking the row whose audio is playing or loading.
    private List<AudioViewWrapper> audioList = new ArrayList<>();
    private HalfStateLayout halfStateLayout;
    private AudioCollectionListAdapter adapter;
    // Sent as the paging index with every collection-list request; nothing in this class changes
    // it from "0".
    private String lastIndexes = "0";
    // Id of the last row whose child view was tapped, kept so onRequestPermissionsResult can
    // resume follow-camera for that audio after the permission dialog returns.
    private String audioId;
    // A single player is reused for every row: playback resets it before setting a new source,
    // pause and hide stop it, and onDestroy releases it.
    private MediaPlayer mediaPlayer = new MediaPlayer();

    //刷新收藏列表事件监听
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logged-out users are ignored because the request needs a user id; unlike
            // onLoginUpdate, the layout isn't switched to LOADING first.
            UserManager userManager = UserManager.getInstance();
            if (userManager.isLogin()) {
                presenter.getAudioCollectList(userManager.getUserInfo().getId(), lastIndexes);
            }
        }
    };

    public static AudioCollectFragment newInstance() {
        Bundle args = new Bundle();
        AudioCollectFragment fragment = new AudioCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_audio_collection_list;
    }

    @Override
    protected AudioCollectPresenter getPresenter() {
        return new AudioCollectPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is paired with onDestroyView, so these callbacks, which touch
        // halfStateLayout and the adapter, arrive only while the view hierarchy exists.
        LoginObservable.getInstance().register(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiver,
                new IntentFilter(AppUtil.getInstance().generateAction("refresh_audio_collection_list"))
        );
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here rather than in onDestroyView because the player is a field created with
        // the fragment and survives view recreation; after release it can't be used again.
        mediaPlayer.release();
    }

    @Override
    protected void findViews(View parentView) {
        halfStateLayout = parentView.findViewById(R.id.state_layout);
        // Starts as LOADING; initData switches to FAILED for logged-out users, and
        // onCollectionListResult switches to SUCCESS or EMPTY.
        halfStateLayout.shiftState(ViewStateType.LOADING);

        RecyclerView recyclerView = (RecyclerView) halfStateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);

        // Pull-to-refresh is disabled, so reloads come only from the broadcast receiver and login
        // changes.
        halfStateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh).setEnabled(false);

        adapter = new AudioCollectionListAdapter(audioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // prepare() in playAudio fires the prepared listener, which starts playback; restarting on
        // completion loops the track until something stops the player.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(MediaPlayer::start);

        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            presenter.getAudioCollectList(userManager.getUserInfo().getId(), lastIndexes);
        } else {
            //未登录
            halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
            halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
                LoginNavigator.getInstance().go2Login(getActivity());
            });
            halfStateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    @Override
    protected void setListener() {
        // audioId is recorded before the branch so the permission callback can reuse it after an
        // asynchronous request.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            AudioViewWrapper wrapper = adapter.getItem(i);
            audioId = wrapper.getAudio().getId();
            if (view.getId() == R.id.fl_follow_camera) {
                // All three permissions are needed; if any is missing, request code 8888 is used
                // and the flow continues in onRequestPermissionsResult.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    followCamera(wrapper.getAudio().getId());
                } else {
                    EasyPermissions.requestPermissions(this,
                            "跟拍需要打开相机，录音机以及SD卡存储，请授权",
                            8888, perms);
                }
            } else if (view.getId() == R.id.iv_play_state) {
                //停止播放并打开该音频的列表页
                for (int j = 0; j < audioList.size(); j++) {
                    // Every row is collapsed and the player stopped before the list screen for
                    // this audio opens, so nothing keeps playing behind it.
                    audioList.get(j).setExpand(false);
                }
                adapter.notifyDataSetChanged();
                pauseAudio(i);
                Intent intent = new Intent(getActivity(), AudioListActivity.class);
                intent.putExtra("audio_id", wrapper.getAudio().getId());
                intent.putExtra("user_name", wrapper.getAudio().getUserName());
                startActivity(intent);
            }
        });

        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            AudioViewWrapper wrapper = adapter.getItem(i);
            // Tapping the expanded row stops it. Tapping another collapses all, expands this one
            // and plays it: with row A expanded, tapping B leaves A collapsed, B expanded and the
            // player reset to B's source.
            if (wrapper.isExpand()) {
                pauseAudio(i);
            } else {
                for (int j = 0; j < audioList.size(); j++) {
                    audioList.get(j).setExpand(false);
                }
                wrapper.setExpand(true);
                adapter.notifyDataSetChanged();
                playAudio(i);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry, even one of three, shows the settings dialog instead of
        // continuing. When everything is granted, follow-camera resumes with the saved audioId; an
        // empty grantResults array also counts as granted.
        boolean deny = false;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                deny = true;
            }
        }
        if (deny) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已经被您拒绝")
                    .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                    .setRequestCode(10001)
                    .build()
                    .show();
        } else {
            followCamera(audioId);
        }
    }

    @Override
    public void onManShow() {
        super.onManShow();
    }

    @Override
    public void onManHide() {
        super.onManHide();
        // Stopping and collapsing on hide keeps the rows in line with the silent player;
        // exceptions such as stop() in an invalid player state are logged and ignored.
        try {
            mediaPlayer.stop();
            for (int i = 0; i < audioList.size(); i++) {
                audioList.get(i).setExpand(false);
            }
            adapter.notifyDataSetChanged();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reset as onManHide, so no audio keeps playing after the fragment pauses.
        try {
            mediaPlayer.stop();
            for (int i = 0; i < audioList.size(); i++) {
                audioList.get(i).setExpand(false);
            }
            adapter.notifyDataSetChanged();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    // Plays straight from the cached file when AudioBoxManager has a ready record; otherwise
    // cacheAudio downloads it on a cached-pool thread and the player is prepared afterwards on the
    // UI thread.
    private void playAudio(int position){
        final AudioViewWrapper wrapper = adapter.getItem(position);
        final String audioId = wrapper.getAudio().getId();
        Log.d(TAG, "playAudio: cached audio id : " + audioId);
        try {
            if (AudioBoxManager.getInstance().hasAudio(audioId) && AudioBoxManager.getInstance().isAudioReady(audioId)) {
                //缓存中有音频，直接播放
                mediaPlayer.reset();
                mediaPlayer.setDataSource(AudioBoxManager.getInstance().getAudio(audioId).getAudioPath());
                // prepare() is synchronous here; the OnPreparedListener set in initData then
                // starts playback.
                mediaPlayer.prepare();
            }else{
                //没有缓存，去取缓存
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    if (TextUtils.isEmpty(audioId)) {
                        return;
                    }

                    // Runs off the main thread and blocks on the download; the player is then
                    // prepared on the UI thread if the row is still expanded.
                    final boolean hasCache = cacheAudio(audioId);
                    UIThreadUtil.runOnUiThread(() -> {
                        dismissProgressDialog();
                    });

                    if (hasCache) {
                        //拿到了缓存记录了
                        UIThreadUtil.runOnUiThread(() -> {
                            // The captured wrapper is checked when the download ends: if the user
                            // collapsed this row or switched rows meanwhile, the player is left
                            // alone.
                            if (wrapper.isExpand()) {
                                try {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(AudioBoxManager.getInstance().getAudio(audioId).getAudioPath());
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        //没获取到
                        UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(), "加载音频失败", Toast.LENGTH_SHORT).show());
                    }
                });
            }
        }catch (Exception e){
            // Only failures on the synchronous path land here; collapsing the row keeps it from
            // appearing to play.
            e.printStackTrace();
            Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
            wrapper.setExpand(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void pauseAudio(int position){
        try {
            // stop() can throw when the player was never prepared, for example while a first
            // download is still running; catching it lets the row collapse anyway.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        final AudioViewWrapper wrapper = adapter.getItem(position);
        wrapper.setExpand(false);
        adapter.notifyDataSetChanged();
    }

    private void followCamera(String audioId) {
        // If the SDK isn't initialized, init_sdk is broadcast and the same selection runs after a
        // fixed 1000 ms delay on the main looper; the two branches otherwise do the same work.
        if (!SdkEntry.isInitialized()) {
            //先通知初始化sdk，延迟一秒后再继续
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty id clears AudioIdHolder, so the follow-camera function starts with
                    // no audio id set.
                    if (TextUtils.isEmpty(audioId)) {
                        //用户选择不跟拍，直接打开相机就可以了
                        AudioIdHolder.getInstance().clear();
                        FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                    } else {
                        //加载缓存
                        showProgressDialog("加载中...", null, false);
                        ThreadPoolUtil.getInstance().execInCached(() -> {
                            if (TextUtils.isEmpty(audioId)) {
                                return;
                            }
                            // Runs on the pool thread because cacheAudio may fetch details and
                            // download over the network.
                            final boolean hasCache = cacheAudio(audioId);
                            UIThreadUtil.runOnUiThread(() -> {
                                dismissProgressDialog();
                            });

                            if (hasCache) {
                                //拿到了缓存记录了
                                AudioIdHolder.getInstance().setAudioId(audioId);
                                // The id goes into AudioIdHolder only after cacheAudio succeeds,
                                // so the holder receives only ids whose file was cached.
                                FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                            } else {
                                //没获取到
                                UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(), "加载音频失败", Toast.LENGTH_SHORT).show());
                            }
                        });
                    }
                }
            }, 1000L);
        } else {
            //sdk已经init完毕，可以默认加载了
            if (TextUtils.isEmpty(audioId)) {
                //用户选择不跟拍，直接打开相机就可以了
                AudioIdHolder.getInstance().clear();
                FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
            } else {
                //加载缓存
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    if (TextUtils.isEmpty(audioId)) {
                        return;
                    }
                    final boolean hasCache = cacheAudio(audioId);
                    UIThreadUtil.runOnUiThread(() -> {
                        dismissProgressDialog();
                    });

                    if (hasCache) {
                        //拿到了缓存记录了
                        AudioIdHolder.getInstance().setAudioId(audioId);
                        FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                    } else {
                        //没获取到
                        UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(), "加载音频失败", Toast.LENGTH_SHORT).show());
                    }
                });
            }
        }
    }

    // Blocks the calling thread and has three cases. A ready record returns true at once. A record
    // that isn't downloaded yet is downloaded from its stored URL. With no record, the details are
    // fetched, a new undownloaded record is saved, and then it is downloaded. It returns false
    // when the detail request fails, has no data, or the download fails.
    private boolean cacheAudio(String audioId) {
        boolean isSuccess = false;
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            //本地已有记录
            Log.d(TAG, "current has audio record");
            if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                //本地记录已经下载完毕了
                UIThreadUtil.runOnUiThread(() -> {
                    dismissProgressDialog();
                });
                isSuccess = true;
            } else {
                Log.d(TAG, "but file is not ready, not start downloading");
                final Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                //未下载完毕，触发下载
                isSuccess = presenter.startDownloadAudio(getActivity(), audio.getId(), audio.getAudioName(), audio.getAudioUrl());
            }
        } else {
            //无记录，请求音频详情
            Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
            Result audioDetail = OpusModel.getAudioDetail(audioId);
            try {
                // The record is saved before downloading because startDownloadAudio looks it up by
                // id to mark it downloaded; later lookups in playAudio use the audioId passed in
                // here, so they find it only when the detail's "Id" matches.
                if (audioDetail.isSuccess() && audioDetail.getJsonResult().optJSONObject("data") != null) {
                    final JSONObject data = audioDetail.getJsonResult().optJSONObject("data");
                    Audio audio = new Audio();
                    audio.setId(data.optString("Id"));
                    audio.setAudioName(data.optString("AudioName"));
                    audio.setAudioDownloaded(false);
                    // The path stays null until a successful download sets it.
                    audio.setAudioPath(null);
                    audio.setAudioUrl(data.optString("AudioUrl"));
                    //存储音频详情
                    AudioBoxManager.getInstance().saveAudio(audio);
                    isSuccess = presenter.startDownloadAudio(getActivity(), audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isSuccess;
    }

    @Override
    public void onCollectionListResult(boolean success, List<Audio> audios) {
        // On success the rows are rebuilt with every flag collapsed; an empty success still shows
        // SUCCESS with no rows. On failure the layout shows EMPTY and the previous rows stay in
        // audioList.
        if (success) {
            halfStateLayout.shiftState(ViewStateType.SUCCESS);
            audioList.clear();
            for (int i = 0; i < audios.size(); i++) {
                AudioViewWrapper wrapper = new AudioViewWrapper();
                wrapper.setAudio(audios.get(i));
                wrapper.setExpand(false);

                audioList.add(wrapper);
            }
            adapter.notifyDataSetChanged();
        } else {
            halfStateLayout.shiftState(ViewStateType.EMPTY);
        }
    }


    @Override
    public void onLoginUpdate(LoginType type, boolean b, String s) {
        // One listener is shared by both logged-out branches; it opens the login screen.
        View.OnClickListener clickListener = v -> {
            LoginNavigator.getInstance().go2Login(getActivity());
        };
        // LOGOUT always shows the login prompt; any other type reloads only if UserManager now
        // reports a login, and shows LOADING before the request.
        if (type == LoginType.LOGOUT) {
            //未登录
            halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
            halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, clickListener);
            halfStateLayout.shiftState(ViewStateType.FAILED);
        } else {
            if (UserManager.getInstance().isLogin()) {
                halfStateLayout.shiftState(ViewStateType.LOADING);
                presenter.getAudioCollectList(UserManager.getInstance().getUserInfo().getId(), lastIndexes);
            } else {
                //未登录
                halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
                halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, clickListener);
                halfStateLayout.shiftState(ViewStateType.FAILED);
            }
        }
    }
}
