/*
 * Previews and exports a subtitle-animation video built from a text config and a voice recording
 * passed in by `jump`. `initData` hands the text to the presenter. `onPrepared` stores the
 * returned effect info and runs `build`, which resets the player, lets `reload` add the template
 * scene, voice track, optional music and background, then builds into the player. Tool buttons
 * open pickers whose results arrive in `onActivityResult`; each result is stored in a field and
 * followed by a rebuild. Export replays `reload` into a separate `VirtualVideo`, so the preview's
 * timeline is not touched, and returns the output path as the activity result.
 */
package com.rd.xunfei.ui.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.arch.mvp.BaseActivity;
import com.library.common.utils.PreferenceManager;
import com.rd.audioedit.CutUtils;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.utils.FileUtils;
import com.rd.vecore.Music;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.veuisdk.IVideoEditorHandler;
import com.rd.veuisdk.R;
import com.rd.veuisdk.SdkEntryHandler;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.TempVideoParams;
import com.rd.veuisdk.ae.AETemplateUtils;
import com.rd.veuisdk.ae.model.AETemplateInfo;
import com.rd.veuisdk.database.TTFData;
import com.rd.veuisdk.model.AETextMediaInfo;
import com.rd.veuisdk.model.AudioMusicInfo;
import com.rd.veuisdk.net.TTFUtils;
import com.rd.veuisdk.quik.QuikHandler;
import com.rd.veuisdk.ui.HorizontalProgressDialog;
import com.rd.veuisdk.ui.RdSeekBar;
import com.rd.veuisdk.utils.DateTimeUtils;
import com.rd.veuisdk.utils.PathUtils;
import com.rd.veuisdk.utils.SysAlertDialog;
import com.rd.veuisdk.utils.Utils;
import com.rd.veuisdk.utils.ViewUtils;
import com.rd.xunfei.dialog.SetVolumeDialog;
import com.rd.xunfei.ui.music.MusicMediaSelectActivity;
import com.rd.xunfei.ui.textadjust.ZimuTextAdjustActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZimuPreviewActivity extends BaseActivity<ZimuPreviewPresenter> implements ZimuPreviewView, View.OnClickListener {

    private static final String TAG = ZimuPreviewActivity.class.getSimpleName();
    /**
     * Passed to `presenter.prepare` with `mUserTextList`. Its texts fill template text layers by
     * index, and the end time of its last entry sets the scene length.
     */
    private List<AECustomTextInfo> mAECustomTextInfos = new ArrayList<>();
    private PreviewFrameLayout mPreviewFrame;
    private VirtualVideoView player;
    private ImageView mIvVideoPlayState;
    private VirtualVideo mVirtualVideo;
    private VirtualVideo mSnapshotEditor;
    /**
     * Width/height ratio, fixed in `initData`. `onExportImp` compares it by exact float equality
     * to choose the output size.
     */
    private float mCurProportion;
    /**
     * 是否播放或者录制中
     */
    private boolean isPlayingORecording = false;
    private RdSeekBar mRdSeekBar;
    private TextView tvTotalTime;
    private TextView currentTv;
    private ArrayList<String> mUserTextList = new ArrayList<>();
    /**
     * 合成时，预览播放的更新时间参数
     */
    private SparseArray<IVideoEditorHandler.EditorPreivewPositionListener> mSaEditorPositionListener
            = new SparseArray<>();
    private TextView tvSelVol, tvSelMusic, tvSelBg, tvSelCover, tvSelTxt, tvSelVideo;
    /**
     * Intent extra keys written by `jump`. They are read back in `initData`, `reload` and the
     * text-adjust launch.
     */
    private static final String VOICE_CONTENT = "voice_content";
    private static final String VOICE_PATH = "voice_path";
    /**
     * Subtitle text config: it starts from the intent extra and is replaced by the text-adjust
     * result (request 1000).
     */
    private String aeConfigText;
    private AudioMusicInfo bgMusicInfo;
    private MediaObject bgPicOrVideo;
    private MediaObject cover;
    private QuikHandler.EffectInfo mEffectInfo;
    private ImageView ivBack, ivExport;

    /**
     * Starts this screen with the voice file path and its text content as extras.
     */
    public static void jump(Activity activity, String voicePath, String voiceContent) {
        Intent intent = new Intent(activity, ZimuPreviewActivity.class);
        intent.putExtra(VOICE_CONTENT, voiceContent);
        intent.putExtra(VOICE_PATH, voicePath);
        activity.startActivity(intent);
    }

    /**
     * Only calls super. The new intent is not stored, so `getIntent()` keeps returning the
     * original extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mUserTextList.clear();
        // Set before `super.onCreate` so the window keeps the screen on for the whole preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ZimuPreviewPresenter getPresenter() {
        return new ZimuPreviewPresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_zimu_preview;
    }

    @Override
    protected void initView() {
        // Loading dialog stays up until `onPrepared` or `onPlayerPrepared` cancels it.
        SysAlertDialog.showLoadingDialog(this, R.string.isloading);
        ivBack = findViewById(R.id.iv_back);
        ivExport = findViewById(R.id.iv_export);
        mPreviewFrame = findViewById(R.id.previewFrame);
        player = findViewById(R.id.player);
        mIvVideoPlayState = findViewById(R.id.ivPlayerState);
        currentTv = findViewById(R.id.tvCurTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        mRdSeekBar = findViewById(R.id.sbEditor);
        tvSelVol = findViewById(R.id.tv_sel_vol);
        tvSelMusic = findViewById(R.id.tv_sel_music);
        tvSelBg = findViewById(R.id.tv_sel_bg);
        tvSelCover = findViewById(R.id.tv_sel_cover);
        tvSelTxt = findViewById(R.id.tv_sel_txt);
        tvSelVideo = findViewById(R.id.tv_sel_video);
    }

    @Override
    protected void initData() {
        aeConfigText = getIntent().getStringExtra(VOICE_CONTENT);
        TTFData.getInstance().initilize(this);
        // Portrait ratio. `onExportImp` maps this exact value to 544x960, and 544/960 ≈ 0.5667.
        mCurProportion = 0.56666666F;
        mPreviewFrame.setAspectRatio(mCurProportion);
        player.setPreviewAspectRatio(mCurProportion);
        // Looping preview, so the seek bar keeps cycling until paused.
        player.setAutoRepeat(true);
        mVirtualVideo = new VirtualVideo();
        mVirtualVideo.setIsZishuo(true);
        // The result comes back through `onPrepared`, which posts `build` to the UI thread; before
        // that the player has no content.
        presenter.prepare(this, aeConfigText, mUserTextList,mAECustomTextInfos, mCurProportion);
    }

    @Override
    protected void setListener() {
        tvSelVol.setOnClickListener(this);
        tvSelMusic.setOnClickListener(this);
        tvSelBg.setOnClickListener(this);
        tvSelCover.setOnClickListener(this);
        tvSelTxt.setOnClickListener(this);
        tvSelVideo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExport();
            }
        });
        mRdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback was running when the drag began, so it resumes only in
            // that case.
            private boolean isPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean fromuser) {
                // Only user drags seek the player. `onSeekTo` calls `setProgress` during playback
                // with `fromuser` false, so player updates do not loop back into seeks. Example: a
                // drag to 2500 ms seeks to 2.5 s.
                if (fromuser) {
                    float time = Utils.ms2s(progress);
                    player.seekTo(time);
                    currentTv.setText(getFormatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                isPlaying = player.isPlaying();
                if (isPlaying) {
                    player.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (isPlaying) {
                    player.start();
                }
            }
        });
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the activity's own flag rather than `player.isPlaying()`, so
                // `start`/`pause` keep the flag and the play icon in step.
                if (isPlayingORecording) {
                    pause();
                } else {
                    start();
                }
            }
        });
        initPlayerListener(player);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_sel_vol) {
            // Dialog shows the music slider only once a cut music file exists. Its changes are
            // only stored; `onConfirm` rebuilds so `reload` applies them as mix factors.
            SetVolumeDialog volumeDialog = new SetVolumeDialog();
            volumeDialog.setHasMusic(bgMusic != null);
            volumeDialog.setOriginalCurrent(originalVol);
            volumeDialog.setMusicCurrent(musicVol);
            volumeDialog.setOnVolChange(new SetVolumeDialog.OnVolChange() {
                @Override
                public void onVolChange(int type, int progress) {
                    switch (type) {
                        // Type 0 is the voice track volume, 1 the background music volume.
                        case 0:
                            originalVol = progress;
                            break;
                        case 1:
                            musicVol = progress;
                            break;
                    }
                }

                @Override
                public void onConfirm(SetVolumeDialog dialog) {
                    dialog.dismiss();
                    build(false);
                }
            });
            volumeDialog.show(getSupportFragmentManager(), SetVolumeDialog.class.getName());
        } else if (view.getId() == R.id.tv_sel_music) {
            // Request codes 996–1000 select the branch in `onActivityResult`: music, background,
            // video, cover, text.
            MusicMediaSelectActivity.jump(this, 996);
        } else if (view.getId() == R.id.tv_sel_bg) {
            SelectMediaActivity.onAEMedia(this, 1, 0, 0, 997);
        } else if (view.getId() == R.id.tv_sel_video) {
            SelectMediaActivity.onAEMedia(this, 0, 0, 1, 998);
        } else if (view.getId() == R.id.tv_sel_cover) {
            SelectMediaActivity.onAEMedia(this, 1, 0, 0, 999);
        } else if (view.getId() == R.id.tv_sel_txt) {
            // Passes the current subtitle end time so the text editor knows the timeline length.
            ZimuTextAdjustActivity.jumpTextAdjust(this, getLastTextTime(mAECustomTextInfos), aeConfigText,
                    getIntent().getStringExtra(VOICE_PATH), 1000);
        } else if (view.getId() == R.id.iv_back) {
            // Back button stops and closes at once, without the confirmation that `onBackPressed`
            // shows.
            stop();
            finish();
        }
    }

    private void initPlayerListener(VirtualVideoView player) {
        player.setOnPlaybackListener(new VirtualVideoView.VideoViewListener() {

            @Override
            public void onPlayerPrepared() {
                SysAlertDialog.cancelLoadingDialog();
                // Player duration is in seconds and the seek bar runs in ms. Example: 12.5 s gives
                // a max of 12500.
                int duration = Utils.s2ms(player.getDuration());
                TempVideoParams.getInstance().setEditingVideoDuration(duration);
                mRdSeekBar.setMax(duration);
                tvTotalTime.setText(getFormatTime(duration));
                onSeekTo(0);
                player.setBackgroundColor(0xff000000);
                for (int i = 0, size = mSaEditorPositionListener.size(); i < size; i++) {
                    IVideoEditorHandler.EditorPreivewPositionListener editorPositionListener = mSaEditorPositionListener
                            .valueAt(i);
                    editorPositionListener.onEditorPrepred();
                }
            }

            @Override
            public boolean onPlayerError(final int type, final int msg) {
                android.util.Log.e(TAG, "onPlayerError: " + type + "..." + msg);
                // On this error code the whole timeline is rebuilt without a loading dialog. Other
                // errors are only logged.
                if (msg == -14) {
                    build(false);
                }
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                android.util.Log.i(TAG, "onPlayerCompletion:  播放完毕-->" + player.getDuration());
                for (int i = 0; i < mSaEditorPositionListener.size(); i++) {
                    IVideoEditorHandler.EditorPreivewPositionListener editorPositionListener = mSaEditorPositionListener
                            .valueAt(i);
                    editorPositionListener.onEditorPreviewComplete();
                }
            }

            @Override
            public void onGetCurrentPosition(final float seconds) {
                // Converts seconds to ms, then updates the listeners and the seek bar and time
                // label.
                int mils = Utils.s2ms(seconds);
                notifyCurrentPosition(mils);
                onSeekTo(mils);
            }

        });

    }

    private void notifyCurrentPosition(final int mils) {
        // Duration is read once per call and shared by all listeners.
        int duration = Utils.s2ms(player.getDuration());
        for (int i = 0, size = mSaEditorPositionListener.size(); i < size; i++) {
            IVideoEditorHandler.EditorPreivewPositionListener editorPositionListener = mSaEditorPositionListener
                    .valueAt(i);
            editorPositionListener.onEditorGetPosition(mils, duration);
        }
    }

    private String getFormatTime(int msec) {
        return DateTimeUtils.stringForMillisecondTime(msec, true, true);
    }

    /**
     * Mix factors for the voice and background music; both start at 100 and are applied only when
     * `reload` runs.
     */
    private int originalVol = 100;
    private int musicVol = 100;

    /**
     * Full rebuild: pause, reset the player and `mVirtualVideo`, reload content, build into the
     * player, then play from 0. The reset comes before `reload` so scenes and music are not added
     * twice. On `InvalidStateException` the player stays reset and nothing plays. Pass `true` to
     * show a loading dialog, which `onPlayerPrepared` cancels.
     */
    void build(boolean loading) {
        if (loading)
            SysAlertDialog.showLoadingDialog(this, R.string.isloading);
        if (player.isPlaying()) {
            pause();
        }
        player.reset();
        player.setPreviewAspectRatio(mCurProportion);
        mVirtualVideo.reset();
        reload(mVirtualVideo);
        try {
            mVirtualVideo.build(player);
            onSeekTo(0);
            start();
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds content only when the presenter returns a non-empty template dir and the effect is a
     * `piantou` one; otherwise the `VirtualVideo` stays empty. Needs `mEffectInfo` from
     * `onPrepared`. Example: last text ends at 8.2 s gives a scene of 0–8.2 s and a background of
     * 0–8.2 s.
     */
    private void reload(VirtualVideo virtualVideo) {
        String aeDir = presenter.initAEDir(mEffectInfo, mCurProportion);
        if (!TextUtils.isEmpty(aeDir) && mEffectInfo.isPiantou()) {// 设置模板的帧片段
            Scene scene = null;
            try {
                float firstTextTime = 0;
                float lastTextTime = firstTextTime + getLastTextTime(mAECustomTextInfos);
                scene = getScene(aeDir, firstTextTime, lastTextTime);
                virtualVideo.addScene(scene);

                String voicePath = getIntent().getStringExtra(VOICE_PATH);
                if (voicePath != null && new File(voicePath).exists()) {
                    Music music = VirtualVideo.createMusic(voicePath);
                    // Voice is placed from the first text time for its own full length,
                    // independent of the scene end.
                    music.setTimelineRange(firstTextTime, firstTextTime + music.getDuration());
                    music.setMixFactor(originalVol);
                    virtualVideo.addMusic(music);
                }

                if (bgMusic != null && new File(bgMusic).exists()) {
                    // Background music gets no timeline range here, only the `musicVol` mix
                    // factor.
                    Music music = VirtualVideo.createMusic(bgMusic);
                    music.setMixFactor(musicVol);
                    virtualVideo.addMusic(music);
                }

                if (bgPicOrVideo != null) {
                    bgPicOrVideo.setTimelineRange(firstTextTime, lastTextTime);
                    bgPicOrVideo.setClearImageDefaultAnimation(true);
                    // Mix factor 0 mutes any audio of the background picture or video, so only the
                    // voice and music are heard.
                    bgPicOrVideo.setMixFactor(0);
                    virtualVideo.addBackgroundMedia(bgPicOrVideo);
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the end time of the last entry only, so it relies on the list being in time order.
     * Example: ends 3.0 and 7.5 give 7.5. A null or empty list gives 0.
     */
    private float getLastTextTime(List<AECustomTextInfo> mAECustomTextInfos) {
        if (mAECustomTextInfos != null) {
            int size = mAECustomTextInfos.size();
            if (size >= 1) {
                return mAECustomTextInfos.get(size - 1).getEndTime();
            }
        }
        return 0;
    }

    /**
     * Start time of the first entry, or 0 when the list is null or empty.
     */
    private float getFirstTextTime(List<AECustomTextInfo> mAECustomTextInfos) {
        if (mAECustomTextInfos != null) {
            int size = mAECustomTextInfos.size();
            if (size >= 1) {
                return mAECustomTextInfos.get(0).getStartTime();
            }
        }
        return 0;
    }

    /**
     * Always returns a scene. If the config is missing or any step throws, the scene comes back
     * empty or partly filled, because exceptions are caught and only printed.
     */
    private Scene getScene(String aeDir, float firstTextTime, float lastTextTime) {
        Scene scene = VirtualVideo.createScene();
        try {
            // 更新模板和字幕文本
            AETemplateInfo aeInfo = AETemplateUtils.getConfig2(aeDir);
            if (aeInfo == null) {
                return scene;
            }
            if (aeInfo.getAETextLayerInfos() != null && mAECustomTextInfos != null) {
                // Pairs texts and layers by index up to the shorter list. Example: 5 texts and 3
                // layers set only the first 3 layers.
                int min = Math.min(mAECustomTextInfos.size(), aeInfo.getAETextLayerInfos().size());
                for (int i = 0; i < min; i++) {
                    aeInfo.getAETextLayerInfos().get(i).setTextContent(mAECustomTextInfos.get(i).getText());
                }
            }
            AEFragmentInfo fragmentInfo = AEFragmentUtils.loadSync(aeInfo.getDataPath(), mAECustomTextInfos, 0);

            if (fragmentInfo != null) {
                HashMap<String, MediaObject> map = new HashMap<>();
                // Maps each template text layer name to its media object, null where the layer has
                // none.
                List<AETextMediaInfo> aeTextMediaList = mEffectInfo.getAETextMediaList();
                if (aeTextMediaList != null) {
                    int size = aeTextMediaList.size();
                    for (int i = 0; i < size; i++) {
                        AETextMediaInfo aeTextMediaInfo = aeTextMediaList.get(i);
                        MediaObject obj = aeTextMediaInfo.getTextMediaObj();
                        aeTextMediaInfo.getLayerInfo().getTimeLine();
                        if (obj != null) {
                            map.put(aeTextMediaInfo.getLayerInfo().getName(),obj);
                        } else {
                            map.put(aeTextMediaInfo.getLayerInfo().getName(), null);
                        }
                    }
                }
                if (cover != null) {
                    // Put after the layer entries, so the cover replaces any layer mapped under
                    // the same name.
                    map.put("foreground.jpg", cover);
                }
                aeInfo.setMapMediaObjects(map);
                aeInfo.setAEFragmentInfo(false, fragmentInfo);
                scene.addAEFragment(fragmentInfo, firstTextTime, lastTextTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scene;
    }

    @Override
    protected void onDestroy() {
        // Releases dialog, font data, player and snapshot editor. `player` is set to null, which
        // `onPause` checks.
        SysAlertDialog.cancelLoadingDialog();
        TTFUtils.recycle();
        TTFData.getInstance().close();
        if (player != null) {
            player.cleanUp();
            player = null;
        }
        if (mSnapshotEditor != null) {
            mSnapshotEditor.release();
            mSnapshotEditor = null;
        }
        TempVideoParams.getInstance().recycle();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the flag so the next tap on the player starts playback.
        isPlayingORecording = false;
    }

    /**
     * Position saved in `onPause`, in seconds; -1 means nothing saved.
     */
    private float lastProgress = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the saved position and always resumes playing, even if playback was paused
        // before leaving. Example: 4.2 s saved seeks to 4.2 s and sets the bar to 4200.
        if (lastProgress != -1) {
            player.seekTo(lastProgress);
            onSeekTo(Utils.s2ms(lastProgress));
            start();
            lastProgress = -1;
        }
    }

    public void start() {
        isPlayingORecording = true;
        player.start();
        mIvVideoPlayState.setImageResource(R.drawable.btn_pause);
        // The pause icon is shown then faded out while playing.
        ViewUtils.fadeOut(this, mIvVideoPlayState);
    }

    public void pause() {
        player.pause();
        mIvVideoPlayState.clearAnimation();
        // Unlike `start`, the icon stays visible as a play button.
        mIvVideoPlayState.setImageResource(R.drawable.btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
        isPlayingORecording = false;
    }

    public void seekTo(int currentPosition) {
        player.seekTo(Utils.ms2s(currentPosition));
        onSeekTo(currentPosition);
    }

    public void stop() {
        player.stop();
        onSeekTo(0);
        mIvVideoPlayState.clearAnimation();
        mIvVideoPlayState.setImageResource(R.drawable.btn_play);
        mIvVideoPlayState.setVisibility(View.VISIBLE);
    }

    /**
     * Updates only the label and seek bar; the player position is not changed.
     */
    private void onSeekTo(int currentPosition) {
        currentTv.setText(getFormatTime(currentPosition));
        mRdSeekBar.setProgress(currentPosition);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return Utils.s2ms(player.getDuration());
    }

    public int getCurrentPosition() {
        return Utils.s2ms(player.getCurrentPosition());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so a null player leaves nothing to restore; otherwise the current position
        // is saved for `onResume`.
        lastProgress = -1;
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            lastProgress = player.getCurrentPosition();
        }
    }

    private void gotoNext(String path) {
        // Output path is returned under "edit_result", and the SDK handler is told of the export
        // before this screen closes.
        PreferenceManager.getInstance().setDontShowDraft();
        SdkEntryHandler.getInstance().onExport(this, path);
        Intent intent = new Intent();
        intent.putExtra("edit_result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        SysAlertDialog.showAlertDialog(this, "", getString(R.string.quit_edit),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                }, getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        if (player != null) {
                            player.stop();
                        }
                        finish();
                    }
                });
    }

    /**
     * Returns the smallest of `duration` and all timeline start times. Example: 10 with starts 2
     * and 5 gives 2.
     */
    private float getMaxDuration(float duration, List<AEFragmentInfo.TimeLine> timeLines) {
        for (int i = 0, size = timeLines.size(); i < size; i++) {
            duration = Math.min(duration, timeLines.get(i).getStartTime());
        }
        return duration;
    }

    @Override
    public void onPrepared(QuikHandler.EffectInfo effectInfo) {
        mEffectInfo = effectInfo;
        SysAlertDialog.cancelLoadingDialog();
        // `build` touches views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                build(false);
            }
        });
    }

    /* 以下导出方法 */
    private VirtualVideo exportVideo;
    /**
     * 导出对话框
     */
    private HorizontalProgressDialog vExpDialog;

    private void onExport() {
        // Calls the lifecycle method directly to pause playback and save the position.
        onPause();

        // Separate `VirtualVideo` filled by the same `reload`, so export reflects the current
        // music, background, cover and volumes.
        exportVideo = new VirtualVideo();
        reload(exportVideo);
        onExportImp();
    }

    private void onExportImp() {
        // The output file is deleted again in `onExportEnd` on any non-success result.
        final String outpath = PathUtils.getDstFilePath(null);
        VideoConfig config = new VideoConfig();
        // Exact matches against the same constants used for the ratio: portrait gives 544x960,
        // 1.7777778 gives 544x306, any other value 720x720.
        if (mCurProportion == 0.56666666F) {
            config.setVideoSize(544, 960);
        } else if (mCurProportion == 1.7777778F) {
            config.setVideoSize(544, 306);
        } else {
            config.setVideoSize(720, 720);
        }
        exportVideo.export(this, outpath, config, new ExportListener() {
            @Override
            public void onExportStart() {
                vExpDialog = SysAlertDialog.showHoriProgressDialog(ZimuPreviewActivity.this,
                        getString(R.string.exporting), false, false,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                vExpDialog.setCanceledOnTouchOutside(false);

                // Asks for confirmation before cancelling. "Yes" closes the progress dialog and
                // cancels the export, and `onExportEnd` handles the cancel result.
                vExpDialog
                        .setOnCancelClickListener(new HorizontalProgressDialog.onCancelClickListener() {
                            @Override
                            public void onCancel() {
                                SysAlertDialog.showAlertDialog(ZimuPreviewActivity.this, "",
                                        getString(R.string.cancel_export), getString(R.string.no),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }, getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                vExpDialog.cancel();
                                                vExpDialog.dismiss();
                                                exportVideo.cancelExport();
                                            }
                                        });
                            }
                        });
            }

            @Override
            public boolean onExporting(int cur, int total) {
                // Null check, since the dialog exists only after `onExportStart` and is cleared in
                // `onExportEnd`.
                if (vExpDialog != null) {
                    vExpDialog.setMax(total);
                    vExpDialog.setProgress(cur);
                }
                return true;
            }

            @Override
            public void onExportEnd(int nError) {
                // The export VirtualVideo is released on every outcome. On failure or cancel the
                // partial output file is deleted and the screen stays, with its edits.
                exportVideo.release();
                if (vExpDialog != null) {
                    vExpDialog.cancel();
                    vExpDialog = null;
                }
                SysAlertDialog.cancelLoadingDialog();
                if (nError >= VirtualVideo.RESULT_SUCCESS) {// 导出成功
                    exportVideo = null;
                    VideoConfig mExportConfig = new VideoConfig();
                    VirtualVideo.getMediaInfo(outpath, mExportConfig);
                    gotoNext(outpath);
                    finish();
                } else { // 导出失败
                    // After a cancel the preview is rebuilt with a loading dialog; other failures
                    // only show a toast.
                    if (nError == VirtualVideo.RESULT_EXPORT_CANCEL) {
                        build(true);
                    } else {
                        onToast(getString(R.string.export_failed));
                    }
                    FileUtils.deleteAll(outpath);
                }
            }
        });
    }

    /**
     * Path of the cut music file, or null when no music was picked or cutting failed; `reload`
     * skips music while it is null or missing.
     */
    private String bgMusic;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch except a successful text result ends in `build(true)`, including cancelled
        // picks. A new text goes back to the presenter, and its `onPrepared` rebuilds. A music
        // pick rebuilds here with the old music and again after the cut succeeds.
        switch (requestCode) {
            case 996:
                if (resultCode == RESULT_OK && data != null) {
                    bgMusicInfo = data.getParcelableExtra("com.rd.xunfei.ui.music.content_string");
                    // Picked start and end are passed in ms and cut to the file path built by
                    // `getCuttingMusicPath`.
                    cutMusic(bgMusicInfo.getPath(), getCuttingMusicPath(bgMusicInfo.getPath()), bgMusicInfo.getStart(), bgMusicInfo.getEnd());
                }
                break;
            case 997:
            case 998:
                if (resultCode == RESULT_OK && data != null) {
                    List<MediaObject> medias = data.getParcelableArrayListExtra("extra_media_list");
                    if (medias != null) {
                        // Only the first picked media item is kept.
                        bgPicOrVideo = medias.get(0);
                    }
                    break;
                }
                break;
            case 999:
                if (resultCode == RESULT_OK && data != null) {
                    List<MediaObject> medias = data.getParcelableArrayListExtra("extra_media_list");
                    if (medias != null) {
                        cover = medias.get(0);
                    }
                }
                break;
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    aeConfigText = data.getStringExtra("result");
                    presenter.prepare(this, aeConfigText, mUserTextList, mAECustomTextInfos, mCurProportion);
                    return;
                }
                break;
        }
        build(true);
    }


    /**
     * Converts ms to whole seconds by truncation. Example: 15300–45800 ms gives 15–45 s. On
     * success the preview is rebuilt on the UI thread. On failure the music is cleared but no
     * rebuild is started.
     */
    private void cutMusic(String inputPath, String outPathFile, int startTime, int endTime) {
        CutUtils.cutAudio(this, inputPath, outPathFile, (int) (startTime / 1000f),
                (int) (endTime / 1000f), new CutUtils.CutAudioInterface() {
                    @Override
                    public void onSucceed(String outpath) {
                        Log.d(TAG, "onSucceed: " + outpath);
                        bgMusic = outpath;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                build(true);
                            }
                        });
                    }

                    @Override
                    public void onDecodeProgress(int progress) {
                        Log.d(TAG, "onDecodeProgress: " + progress);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.d(TAG, "onFailed: " + msg);
                        bgMusic = null;
                    }
                });
    }

    private String getCuttingMusicPath(String inputPath) {
        // Output goes to an "audio" folder in the external cache, named "cut_" plus the input file
        // name, so the same input name reuses one path. Example: song.mp3 gives
        // `audio/cut_song.mp3`.
        String fileName = new File(inputPath).getName();
        // 重新创建取,SD卡路径
        File workDic = new File(getExternalCacheDir(), "audio");
        if (!workDic.exists()) {
            workDic.mkdirs();
        }
        File outFile = new File(workDic, "cut_" + fileName);
        return outFile.getAbsolutePath();
    }

}
