/*
 * Shows one audio track's header (avatar, name, usage and favorite counts) above a three-column
 * grid of works that use it, lets a logged-in user toggle the favorite, and starts the
 * follow-camera function once the track's file is stored locally. initData reads the audio id from
 * the intent and asks the presenter for the list and the detail; answers come back through
 * onLoadList and onLoadHeadInfo, and the latter fills the audio field the favorite button depends
 * on. The floating button checks permissions and calls followCamera, which runs cacheAudio on a
 * pooled worker thread. cacheAudio reuses a ready record, downloads from a stored URL, or fetches
 * the detail first, and it always downloads through startDownloadAudio. That method writes the
 * file under the external cache and marks the record as downloaded.
 */
package com.ixlevel.clip.ui.audiolist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.core.flag.AudioIdHolder;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.NumberUtil;
import com.ixlevel.http.HttpClientHelper;
import com.ixlevel.http.Result;
import com.ixlevel.objectbox.opus.Audio;
import com.bumptech.glide.Glide;
import com.library.model.opus.OpusModel;
import com.library.opus.AudioBoxManager;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.rd.veuisdk.SdkEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AudioListActivity extends BaseActivity<AudioListPresenter> implements AudioListView {

    private static final String TAG = AudioListActivity.class.getSimpleName();

    private Toolbar toolbar;
    private ImageView ivAvatar;
    private TextView tvTitle, tvUserName, tvUseTotal, tvFavorite;

    /**
     * Heart icons swapped on tvFavorite according to audio.getIsCollect(), both in onLoadHeadInfo
     * and on each favorite click.
     */
    private Drawable collectedDrawable, uncollectedDrawable;

    private TextView tvEmptyHint;
    private FloatingActionButton fab;

    private CollapsingToolbarLayout ctlTitle;

    /**
     * The adapter is built on this same list instance, so onLoadList clears and refills it in
     * place rather than reassigning the field.
     */
    private List<OpusItem> opusItemList = new ArrayList<>();
    private AudioListAdapter adapter = new AudioListAdapter(opusItemList);

    /**
     * Null until onLoadHeadInfo receives a non-null Audio; the favorite click does nothing while
     * it is null.
     */
    private Audio audio;
    /**
     * Taken from the intent and used as the key for the list, detail, favorite and download calls.
     */
    private String audioId;
    private String userName;

    @Override
    protected AudioListPresenter getPresenter() {
        return new AudioListPresenter(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_audio_list;
    }

    @Override
    protected void findViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ivAvatar = findViewById(R.id.iv_head);
        tvTitle = findViewById(R.id.tv_title);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUseTotal = findViewById(R.id.tv_use_total);
        tvFavorite = findViewById(R.id.tv_favorite);

        tvEmptyHint = findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setVisibility(View.INVISIBLE);
        ctlTitle = findViewById(R.id.collapsing_toolbar);
        RecyclerView rvList = findViewById(R.id.rv_list);

        fab = findViewById(R.id.floating_button);

        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        rvList.setAdapter(adapter);

        collectedDrawable = getDrawable(R.drawable.ic_btn_like_s);
        uncollectedDrawable = getDrawable(R.drawable.ic_btn_like);

        // setCompoundDrawables draws with each drawable's own bounds, so bounds must be set here
        // or the icons would not show.
        collectedDrawable.setBounds(0, 0, collectedDrawable.getMinimumWidth(), collectedDrawable.getMinimumHeight());
        uncollectedDrawable.setBounds(0, 0, collectedDrawable.getMinimumWidth(), collectedDrawable.getMinimumHeight());

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        audioId = intent.getStringExtra("audio_id");
        userName = intent.getStringExtra("user_name");
        // Without an id there is nothing to load; finishing and returning keeps the presenter from
        // being called with an empty id.
        if (TextUtils.isEmpty(audioId)) {
            Toast.makeText(this, "获取音乐列表失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ctlTitle.setTitle(String.format("%s的原创音乐", userName == null ? "" : userName));
        // The expanded header already shows tvTitle, so the toolbar title is made transparent
        // while expanded and white once collapsed.
        ctlTitle.setExpandedTitleColor(Color.TRANSPARENT);
        ctlTitle.setCollapsedTitleTextColor(Color.WHITE);
        // A null lastId makes the presenter request the first page ("0"); both requests are
        // asynchronous and their answers may arrive in either order.
        presenter.getAudioList(audioId, null);
        presenter.getAudioDetail(audioId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after teardown as a local broadcast with the refresh_audio_collection_list action,
        // so receivers can reload after favorites changed here.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("refresh_audio_collection_list")));
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // DetailActivity gets the whole current list through OpusDataHolder and the tapped
            // position as "index".
            OpusDataHolder.getInstance().setOpusItemList(opusItemList);
            Intent intent = new Intent(AudioListActivity.this, DetailActivity.class);
            intent.putExtra("index", position);
            startActivity(intent);
        });

        tvFavorite.setOnClickListener(v -> {
            if (audio == null) return;
            if (UserManager.getInstance().isLogin()) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // The local flag and icon are flipped first, then the new state is sent to the
                // presenter without waiting for a response.
                audio.setCollect(!audio.getIsCollect());
                tvFavorite.setCompoundDrawables(audio.getIsCollect() ? collectedDrawable : uncollectedDrawable, null, null, null);
                presenter.collectAudio(audio.getIsCollect(), audioId, userInfo.getId());
                // The track is also cached in the background; cacheAudio does network and file
                // work, so it must not run on the main thread.
                ThreadPoolUtil.getInstance().execInCached(() -> cacheAudio(audioId));
            } else {
                LoginNavigator.getInstance().go2Login(this);
            }
        });

        toolbar.setNavigationOnClickListener(v -> finish());

        fab.setOnClickListener(v -> {
            String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // All three permissions are needed; if any is missing, they are requested with code
            // 8888 and the result arrives in onRequestPermissionsResult.
            if (EasyPermissions.hasPermissions(AudioListActivity.this, perms)) {
                followCamera();
            } else {
                EasyPermissions.requestPermissions(AudioListActivity.this, "跟拍需要打开相机，录音机以及SD卡存储，请授权",
                        8888, perms);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry shows the settings dialog (code 10001) and stops; only when no
        // entry is denied does followCamera run, and that includes an empty grantResults array.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                new AppSettingsDialog.Builder(this).setTitle("权限已经被您拒绝")
                        .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                        .setRequestCode(10001)
                        .build().show();
                return;
            }
        }
        followCamera();

    }

    /**
     * Both branches do the same work, but if the SDK is not initialized an init_sdk broadcast is
     * sent first and the work is posted on the main looper 1000 ms later.
     */
    private void followCamera() {
        if (!SdkEntry.isInitialized()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            // give the SDK a moment to initialize before continuing
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(audioId)) {
                        // The dialog cannot be cancelled, and it stays up until the worker has
                        // finished cacheAudio.
                        showProgressDialog("加载中...", null, false);
                        ThreadPoolUtil.getInstance().execInCached(() -> {
                            // The id is checked again on the worker because the field is read when
                            // the task runs, not when it is posted.
                            if (TextUtils.isEmpty(audioId)) return;
                            boolean flag = cacheAudio(audioId);
                            UIThreadUtil.runOnUiThread(AudioListActivity.this::dismissProgressDialog);
                            if (flag) {
                                // The id is published through AudioIdHolder before the camera
                                // opens; with no id, the holder is cleared so the camera starts
                                // without a track.
                                AudioIdHolder.getInstance().setAudioId(audioId);
                                FunctionScheduler.onSelectFunction(AudioListActivity.this, Function.FUN_FOLLOW_CAMERA);
                            } else {
                                UIThreadUtil.runOnUiThread(() -> {
                                    Toast.makeText(AudioListActivity.this, "加载音频失败", Toast.LENGTH_SHORT).show();
                                });
                            }
                        });
                    } else {
                        AudioIdHolder.getInstance().clear();
                        FunctionScheduler.onSelectFunction(AudioListActivity.this, Function.FUN_FOLLOW_CAMERA);
                    }
                }
            }, 1000);
        } else {
            if (!TextUtils.isEmpty(audioId)) {
                showProgressDialog("加载中...", null, false);
                ThreadPoolUtil.getInstance().execInCached(() -> {
                    if (TextUtils.isEmpty(audioId)) return;
                    boolean flag = cacheAudio(audioId);
                    UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                    if (flag) {
                        AudioIdHolder.getInstance().setAudioId(audioId);
                        FunctionScheduler.onSelectFunction(AudioListActivity.this, Function.FUN_FOLLOW_CAMERA);
                    } else {
                        UIThreadUtil.runOnUiThread(() -> {
                            Toast.makeText(AudioListActivity.this, "加载音频失败", Toast.LENGTH_SHORT).show();
                        });
                    }
                });
            } else {
                AudioIdHolder.getInstance().clear();
                FunctionScheduler.onSelectFunction(this, Function.FUN_FOLLOW_CAMERA);
            }
        }
    }

    /**
     * Blocking: returns true only when a playable local file exists or was just downloaded. A
     * known and ready record returns at once, and a known record that is not ready is downloaded
     * from its stored URL. An unknown id first triggers a synchronous detail fetch, which saves a
     * new record with downloaded false and a null path before the download. Every other case
     * returns false.
     */
    private boolean cacheAudio(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            return false;
        }
        if (AudioBoxManager.getInstance().hasAudio(audioId)) {
            Log.d(TAG, "current has audio record");
            if (AudioBoxManager.getInstance().isAudioReady(audioId)) {
                UIThreadUtil.runOnUiThread(this::dismissProgressDialog);
                return true;
            } else {
                Log.d(TAG, "but file is not ready, not start downloading");
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                return startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
            }
        } else {
            Log.d(TAG, "current audio is not in records, now start fetching detail and going to start downloading");
            Result result = OpusModel.getAudioDetail(audioId);
            try {
                // A failed request or a missing "data" object falls through to false, and
                // exceptions thrown while parsing or saving are caught and also end in false.
                if (result.isSuccess() && result.getJsonResult().optJSONObject("data") != null) {
                    JSONObject object = result.getJsonResult().optJSONObject("data");
                    Audio audio = new Audio();
                    audio.setId(object.optString("Id"));
                    audio.setAudioName(object.optString("AudioName"));
                    audio.setAudioDownloaded(false);
                    audio.setAudioPath(null);
                    audio.setAudioUrl(object.optString("AudioUrl"));
                    AudioBoxManager.getInstance().saveAudio(audio);
                    return startDownloadAudio(audio.getId(), audio.getAudioName(), audio.getAudioUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onLoadHeadInfo(Audio audio) {
        // A null audio (failed detail fetch) leaves the current header and field unchanged; the
        // presenter may call this twice, first from the stored record and then from the network.
        if (audio != null) {
            this.audio = audio;
            Glide.with(this).load(audio.getHeadimg()).into(ivAvatar);
            tvTitle.setText(String.format("%s的原创音频", audio.getAudioName()));
            tvUserName.setText(audio.getUserName());
            // Both counts go through NumberUtil.convertTenThousand before being placed into the
            // "used / collected" line.
            tvUseTotal.setText(String.format("已使用%s次 被收藏%s次", NumberUtil.convertTenThousand(audio.getOpusTotal()), NumberUtil.convertTenThousand(audio.getCollectTotal())));
            ctlTitle.setTitle(audio.getAudioName());
            tvFavorite.setCompoundDrawables(audio.getIsCollect() ? collectedDrawable : uncollectedDrawable, null, null, null);
        }
    }

    @Override
    public void onLoadList(boolean success, List<OpusItem> list) {
        // On failure the previous items are kept, so the empty hint only appears when nothing has
        // loaded so far.
        if (success) {
            opusItemList.clear();
            opusItemList.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "加载失败啦，请稍后再试试~", Toast.LENGTH_SHORT).show();
        }
        tvEmptyHint.setVisibility(opusItemList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Blocking OkHttp download; a non-2xx response throws into the catch below, so any failure
     * returns false instead of propagating.
     */
    private boolean startDownloadAudio(String audioId, String audioName, String audioUrl) {
        try {
            Response response = HttpClientHelper.getInstance().getDefaultClient()
                    .newCall(new Request.Builder()
                            .get()
                            .url(audioUrl)
                            .build()).execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("请求失败");
            }
            File audioCacheDir = new File(getExternalCacheDir(), "audio_caches");
            if (!audioCacheDir.exists()) {
                audioCacheDir.mkdirs();
            }
            // The name combines the track name with the URL's hashCode, which can be negative; for
            // example, "song" becomes song_-12345.mp3 under audio_caches.
            File audioPath = new File(audioCacheDir, String.format("%s_%s.mp3", audioName, audioUrl.hashCode()));
            // The canonical path must stay inside audio_caches; a name containing "../" or a
            // separator that resolves outside it is rejected before any file is opened.
            if (!audioPath.getCanonicalPath().startsWith(audioCacheDir.getCanonicalPath() + File.separator)) {
                throw new IllegalStateException("音频路径无效");
            }
            byte[] buffer = new byte[2048];
            int len;
            float total = 0;
            try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(audioPath)) {
                // contentLength is -1 when the server sends no length; the value only feeds the
                // progress log. For a 4096-byte file, the first 2048-byte read logs 50.
                float fileLength = response.body().contentLength();
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    total += len;
                    Log.d(TAG, String.format("downloading audio progress : %s", (int) (100 * (total / fileLength))));
                }
                fos.flush();
                // The record is read back by id; cacheAudio saves it before calling here on both
                // of its download paths, so it exists at this point.
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                audio.setAudioDownloaded(true);
                audio.setAudioPath(audioPath.getAbsolutePath());
                AudioBoxManager.getInstance().saveAudio(audio);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
