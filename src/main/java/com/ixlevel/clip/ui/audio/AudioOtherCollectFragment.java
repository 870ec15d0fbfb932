/*
 * Shows the audio collection of the user whose id arrives in the arguments, loading it through the
 * presenter only while someone is logged in, and reloading it on a local refresh broadcast or a
 * login change. audioList backs the adapter, and each wrapper's expanded flag marks the row played
 * by the single shared MediaPlayer. Tapping a row caches its audio through AudioBoxManager on a
 * worker thread when needed, then prepares the player on the UI thread. The follow-camera button
 * checks permissions, caches the audio the same way and then launches the follow-camera function.
 * Listeners registered in onCreateView are removed in onDestroyView, and the player is released in
 * onDestroy.
 */
package com.ixlevel.clip.ui.audio;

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

public class AudioOtherCollectFragment extends BaseFragment<AudioCollectPresenter> implements AudioCollectView, LoginObserver {

    private static final String TAG = AudioOtherCollectFragment.class.getSimpleName();
    private RecyclerView rvAudioList;

    private AudioCollectionListAdapter adapter;
    /**
     * Backs the adapter directly: it is cleared and refilled in place, never replaced, so the
     * adapter always sees the same list.
     */
    private List<AudioViewWrapper> audioList = new ArrayList<>();

    /**
     * Never reassigned here, so every list request passes "0".
     */
    private String lastIndexes = "0";
    /**
     * One player serves the whole list: playing a row resets it, and it is released in onDestroy,
     * after which it must not be used.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * audioId is set by each child click before any permission request, so
     * onRequestPermissionsResult can follow with it.
     */
    private String audioId, userId;
    private HalfStateLayout halfStateLayout;

    /**
     * Reloads the list on the refresh broadcast only when logged in; the state layout stays as it
     * is until the result arrives.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserManager.getInstance().isLogin())
                presenter.getAudioUsedCollectList(userId, lastIndexes);
        }
    };

    /**
     * Use this factory: findViews reads the user id back under the same key, and without arguments
     * getArguments() returns null and that read throws.
     */
    public static AudioOtherCollectFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id", userId);
        AudioOtherCollectFragment fragment = new AudioOtherCollectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected AudioCollectPresenter getPresenter() {
        return new AudioCollectPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_audio_collection_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the observer and receiver live as
        // long as the view their callbacks update.
        LoginObservable.getInstance().register(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(AppUtil.getInstance().generateAction("refresh_audio_collection_list")));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only released here; onPause and onManHide just stop it, so it can be reused when the
        // fragment comes back.
        mediaPlayer.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    protected void findViews(View view) {
        userId = getArguments().getString("other_user_id");

        halfStateLayout = (HalfStateLayout) view.findViewById(R.id.state_layout);
        // Starts in the loading state; initData, onCollectionListResult or onLoginUpdate move it
        // on later.
        halfStateLayout.shiftState(ViewStateType.LOADING);

        // The list and refresh views live inside the SUCCESS state's layout.
        rvAudioList = (RecyclerView) halfStateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        View swipyRefreshLayout = halfStateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Pull-to-refresh is off, so reloads come only from the broadcast or a login change.
        swipyRefreshLayout.setEnabled(false);

        adapter = new AudioCollectionListAdapter(audioList);

        rvAudioList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAudioList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Playback starts once preparing completes, and start() after completion replays from the
        // beginning, so an expanded row loops its clip until stopped.
        mediaPlayer.setOnPreparedListener(mp -> mp.start());
        mediaPlayer.setOnCompletionListener(mp -> mp.start());
        // When logged out, the failed state shows a hint whose click opens the login screen, and
        // nothing is loaded.
        if (UserManager.getInstance().isLogin())
            presenter.getAudioUsedCollectList(userId, lastIndexes);
        else {
            halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
            halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint,
                    view -> LoginNavigator.getInstance().go2Login(getActivity()));
            halfStateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    @Override
    protected void setListener() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            AudioViewWrapper item = (AudioViewWrapper) adapter.getItem(position);
            // Stored before branching so the permission callback can reach this item's id after
            // the system dialog closes.
            audioId = item.getAudio().getId();

            if (view.getId() == R.id.fl_follow_camera) {
                String[] permissions = new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Camera, recording and external storage are all needed; if any is missing,
                // request code 8888 asks for them and onRequestPermissionsResult carries on.
                if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
                    followCamera(item.getAudio().getId());
                } else {
                    EasyPermissions.requestPermissions(this, "跟拍需要打开相机，录音机以及SD卡存储，请授权", 8888, permissions);
                }
            } else if (view.getId() == R.id.iv_play_state) {
                // Collapses every row, then pauseAudio stops the player, before opening the list
                // page for this audio with its id and user name.
                for (int i = 0; i < audioList.size(); i++) {
                    audioList.get(i).setExpand(false);
                }
                adapter.notifyDataSetChanged();
                pauseAudio(position);
                Intent intent = new Intent(getActivity(), AudioListActivity.class);
                intent.putExtra("audio_id", item.getAudio().getId());
                intent.putExtra("user_name", item.getAudio().getUserName());
                startActivity(intent);
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            AudioViewWrapper item = (AudioViewWrapper) adapter.getItem(position);
            // Tapping the expanded row stops it. Tapping another row collapses all rows, expands
            // this one and plays it. The flag is set before playAudio because the async branch
            // checks it again before preparing, so a row collapsed during the download is not
            // played.
            if (item.isExpand()) {
                pauseAudio(position);
            } else {
                for (int i = 0; i < audioList.size(); i++) {
                    audioList.get(i).setExpand(false);
                }
                item.setExpand(true);
                adapter.notifyDataSetChanged();
                playAudio(position);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry opens the app settings dialog. If every entry is granted, or
        // grantResults is empty, followCamera runs with the stored audioId. The same handling
        // applies whatever the request code.
        boolean allSuccess = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allSuccess = false;
                break;
            }
        }
        if (!allSuccess) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已经被您拒绝")
                    .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                    .setRequestCode(10001)
                    .build().show();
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
        // stop() can throw when the player was never prepared, so it is wrapped; all rows are
        // collapsed so no effects view keeps running while hidden.
        try {
            mediaPlayer.stop();
            for (int i = 0; i < audioList.size(); i++) {
                audioList.get(i).setExpand(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same as onManHide: playback stops and every row collapses when the fragment pauses.
        try {
            mediaPlayer.stop();
            for (int i = 0; i < audioList.size(); i++) {
                audioList.get(i).setExpand(false);
            }
            adapter.notifyDataSetChanged();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a row's audio from its local cached file. If the id has no record, or its file is not
     * ready, cacheAudio runs on a worker thread behind a progress dialog; otherwise the player is
     * prepared at once on the calling thread.
     */
    private void playAudio(int position) {
        AudioViewWrapper item = adapter.getItem(position);
        String currentAudioId = item.getAudio().getId();
        Log.d(TAG, "playAudio: cached audio id : " + currentAudioId);
        try {
            if (!AudioBoxManager.getInstance().hasAudio(currentAudioId)
                    || !AudioBoxManager.getInstance().isAudioReady(currentAudioId)) {
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    // An empty id ends the worker without downloading or playing.
                    if (TextUtils.isEmpty(currentAudioId)) return;
                    boolean fetchAudioResult = cacheAudio(currentAudioId);
                    UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                    if (fetchAudioResult) {
                        UIThreadUtil.runOnUiThread(() -> {
                            // Checked again on the UI thread because the user may have collapsed
                            // or switched rows during the download.
                            if (item.isExpand()) {
                                try {
                                    // This runs on the UI thread. If it fails, the exception is only
                                    // logged and the row stays expanded.
                                    mediaPlayer.reset();
                                    String cachedPath = AudioBoxManager.getInstance().getAudio(currentAudioId).getAudioPath();
                                    mediaPlayer.setDataSource(cachedPath);
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(),
                                "加载音频失败", Toast.LENGTH_SHORT).show());
                    }
                });
            } else {
                // reset() returns the player to idle, which setDataSource needs after an earlier
                // track; prepare() blocks until the file is ready.
                mediaPlayer.reset();
                String audioPath = AudioBoxManager.getInstance().getAudio(currentAudioId).getAudioPath();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            // Only failures raised on this thread reach here, such as the immediate prepare path;
            // the row is collapsed again so its icon and effects match the stopped player.
            e.printStackTrace();
            Toast.makeText(getActivity(), "播放失败", Toast.LENGTH_SHORT).show();
            item.setExpand(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void pauseAudio(int position) {
        try {
            // stop() throws IllegalStateException when the player is neither prepared nor playing,
            // for example while a download is still running; the row is collapsed either way.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        AudioViewWrapper item = adapter.getItem(position);
        // Only this row is collapsed; callers that need all rows collapsed reset them first.
        item.setExpand(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Launches the follow-camera function after caching the given audio and storing its id in
     * AudioIdHolder; an empty id clears the holder and launches without audio.
     */
    private void followCamera(String audioId) {
        // If the SDK is not initialized, an init broadcast is sent and the same steps run 1000 ms
        // later on the main thread; initialization is not checked again after the delay.
        if (!SdkEntry.isInitialized()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent(AppUtil.getInstance().generateAction("init_sdk")));

            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(audioId)) {
                                showProgressDialog("加载中...", null, false);
                                ThreadPoolUtil.getInstance().execInCached(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(audioId)) return;
                                        boolean fetchAudioResult = cacheAudio(audioId);
                                        UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                                        if (fetchAudioResult) {
                                            AudioIdHolder.getInstance().setAudioId(audioId);
                                            // onSelectFunction is called here from the worker
                                            // thread, and only after the cache step succeeded.
                                            FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                                        } else {
                                            UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(),
                                                    "加载音频失败", Toast.LENGTH_SHORT).show());
                                        }
                                    }
                                });
                            } else {
                                AudioIdHolder.getInstance().clear();
                                FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                            }
                        }
                    }, 1000);
        } else {
            // The same steps as the delayed branch above, run at once.
            if (!TextUtils.isEmpty(audioId)) {
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    if (TextUtils.isEmpty(audioId)) return;
                    boolean fetchAudioResult = cacheAudio(audioId);
                    UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                    if (fetchAudioResult) {
                        AudioIdHolder.getInstance().setAudioId(audioId);
                        FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                    } else {
                        UIThreadUtil.runOnUiThread(() -> Toast.makeText(getActivity(),
                                "加载音频失败", Toast.LENGTH_SHORT).show());
                    }
                });
            } else {
                AudioIdHolder.getInstance().clear();
                FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
            }
        }
    }

    /**
     * Makes sure the audio has a local file and returns whether it is usable. A ready record
     * returns true. A record without a ready file starts a download from its stored URL and
     * returns that result. An unknown id fetches the detail, saves a new not-downloaded record and
     * downloads it. This runs on a worker thread and waits for the fetch and download results.
     */
    private boolean cacheAudio(String audioId) {
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            Log.d(TAG, "current has audio record");
            if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                // Dismissed here as well; callers dismiss the dialog again after this returns.
                UIThreadUtil.runOnUiThread(() -> dismissProgressDialog());
                return true;
            } else {
                Log.d(TAG, "but file is not ready, not start downloading");
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                return presenter.startDownloadAudio(getActivity(), audio.getId(), audio.getAudioName(), audio.getAudioUrl());
            }
        } else {
            Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
            // A failed result, a missing data object or an exception while parsing all lead to
            // false.
            Result result = OpusModel.getAudioDetail(audioId);
            try {
                if (result.isSuccess() && result.getJsonResult().optJSONObject("data") != null) {
                    JSONObject obj = result.getJsonResult().optJSONObject("data");
                    Audio audio = new Audio();
                    // optString gives an empty string for a missing key, so a partial response
                    // still makes a record. Because it is saved first, the next call for this id
                    // takes the record branch and downloads again if this attempt fails.
                    audio.setId(obj.optString("Id"));
                    audio.setAudioName(obj.optString("AudioName"));
                    audio.setAudioDownloaded(false);
                    audio.setAudioPath(null);
                    audio.setAudioUrl(obj.optString("AudioUrl"));
                    AudioBoxManager.getInstance().saveAudio(audio);
                    return presenter.startDownloadAudio(getActivity(), audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void onCollectionListResult(boolean success, List<Audio> data) {
        // A success rebuilds the list with every row collapsed, and an empty successful result
        // shows the success state with no rows. Any failure shows the empty state, not the failed
        // one.
        if (success) {
            halfStateLayout.shiftState(ViewStateType.SUCCESS);
            audioList.clear();
            for (int i = 0; i < data.size(); i++) {
                AudioViewWrapper wrapper = new AudioViewWrapper();
                wrapper.setAudio(data.get(i));
                wrapper.setExpand(false);
                audioList.add(wrapper);
            }
            adapter.notifyDataSetChanged();
        } else {
            halfStateLayout.shiftState(ViewStateType.EMPTY);
        }
    }

    @Override
    public void onLoginUpdate(LoginType loginType, boolean isLogin, String message) {
        // A logout always shows the login prompt; any other login type reloads, through the
        // loading state, only if a user is now logged in.
        View.OnClickListener listener = view -> LoginNavigator.getInstance().go2Login(getActivity());
        if (loginType == LoginType.LOGOUT) {
            halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
            halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, listener);
            halfStateLayout.shiftState(ViewStateType.FAILED);
        } else {
            if (UserManager.getInstance().isLogin()) {
                halfStateLayout.shiftState(ViewStateType.LOADING);
                presenter.getAudioUsedCollectList(userId, lastIndexes);
            } else {
                halfStateLayout.updateView(ViewStateType.FAILED, 0, "要先登陆哦！");
                halfStateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, listener);
                halfStateLayout.shiftState(ViewStateType.FAILED);
            }
        }
    }
}
