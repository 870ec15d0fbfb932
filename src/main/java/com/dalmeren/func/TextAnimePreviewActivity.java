/*
 * Runs the preview screen for a text animation. It either rebuilds its settings from an Anime
 * passed in for editing, or starts a new Anime from a word list and a recording, and then drives
 * an AnimeManager bound to the on-screen AnimePlayer. Settings live in activity fields. Each menu
 * panel, picker result or voice change edits those fields and then calls applyAndPlay, which
 * copies them into the Anime and restarts playback. initViews must run before loadAnimeData
 * because the manager is initialised with the player view that initViews looks up.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmeren.anime.api.AnimeManager;
import com.dalmeren.anime.api.AnimePlayer;
import com.dalmeren.anime.entity.Anime;
import com.dalmeren.anime.entity.Frame;
import com.dalmeren.api.AppDirs;
import com.dalmeren.api.AudioPlayer;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.adapter.TextVideoMenuAdapter;
import com.dalmeren.func.adapter.OnMenuItemSelectListener;
import com.dalmeren.func.background.BackgroundSelectActivity;
import com.dalmeren.func.background.DynamicBackgroundSelectActivity;
import com.dalmeren.func.entity.Background;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.entity.Template;
import com.dalmeren.func.entity.Theme;
import com.dalmeren.func.entity.VoiceType;
import com.dalmeren.func.statusbar.DownloadDialog;
import com.dalmeren.func.statusbar.PromptDialog;
import com.dalmeren.view.BackgroundSelectView;
import com.dalmeren.view.MusicView;
import com.dalmeren.view.TextTemplateView;
import com.dalmeren.view.ThemeView;
import com.dalmeren.view.VoiceTypeView;
import com.dalmeren.view.VolumePickerDialog;
import com.google.gson.Gson;
import com.smp.soundtouchandroid.SoundStreamFileWriter;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.resources.DraftCache;
import app.util.FileUtils2;
import app.util.Logger;

/**
 * The menu adapter reports taps back through onMenuItemSelect, since this activity is passed to it
 * as the listener.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TextAnimePreviewActivity extends BaseActivity implements OnMenuItemSelectListener {

    // Container of the bottom panel; its visibility is what isBottomMenuShown reports, and it
    // consumes every touch it receives.
    LinearLayout bottomLayout;
    ImageView hideMenuButton;
    RecyclerView menuRecyclerView;
    // Holds the one panel view added by showMenuView; both showMenuView and hideBottomMenu empty
    // it first.
    FrameLayout menuLayout;
    private AnimePlayer animePlayer;


    // Shared instance from AnimeManager.get(); it stays null until loadAnimeData runs, which is
    // why onDestroy and exportVideo check it.
    AnimeManager animeManager;


    // The model that applyAndPlay writes every setting into; it is also what a draft saves, so a
    // draft holds only the last applied state.
    private Anime anime;


    // One entry per text line; applyAndPlay wraps each one in its own Frame.
    private List<FrameTextWord> words;
    // Length in seconds; a new animation derives it from the audio length in milliseconds, so
    // 12500 becomes 12.5.
    private float duration;
    private String videoName;
    String videoPath; // 合成视频全路径
    String audioPath; // 音频路径
    String currentAudioPath; // 当前使用的音频路径(可能是audioPath, 也可能是其变声版本)

    private Theme theme;
    private Music music;
    // Request code for the text edit screen; its result replaces words in onActivityResult.
    private final int wordsRequestCode = 256;
    // Request code for the Matisse image picker; only the first picked path becomes the image
    // background.
    private final int imagesRequestCode = 257;
    private String backgroundColor = "#131930";

    private String backgroundVideoPath = "";  // 视频背景路径
    String backgroundPath = ""; // 背景图片路径
    // Only image backgrounds use this value; colour and video backgrounds are given 1.0. The
    // background panel receives it as a percentage, so 0.6 is passed as 60.
    float backgroundAlpha = 1f;
    private int templateId = 0; // 模板ID
    float audioVolume = 1f; // 音频音量
    // Besides 1 and 2, the value 3 makes applyAndPlay use backgroundVideoPath.
    int backgroundType = 2; // 背景类型，单色背景1，图片背景2
    // Starts as VT_NONE and is preselected when the voice panel opens.
    private VoiceType voiceType = VoiceType.VT_NONE;

    // Removing the panel view as well as hiding the container means no stale panel stays attached.
    private void hideBottomMenu() {
        bottomLayout.setVisibility(View.GONE);
        menuLayout.removeAllViews();
    }

    // Chooses between editing and creating by whether the intent carries an "anime" extra. Errors
    // from manager init are only printed, and loading continues.
    private void loadAnimeData() {
        animeManager = AnimeManager.get();
        try {
            animeManager.init(this, animePlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 判断是新建文字动画，还是编辑已有文字动画
        anime = getIntent().getParcelableExtra("anime");
        if (anime != null) {
            videoPath = anime.getVideoPath();
            videoName = FileUtils2.getFileNameWithoutExtension(videoPath);
            duration = anime.getDuration();
            audioPath = anime.getAudioPath();
            currentAudioPath = audioPath;
            audioVolume = anime.getAudioVolume(); // 音频音量
            templateId = anime.getTemplateId(); // 模板ID
            backgroundType = anime.getBackgroundType(); // 背景类型，单色背景1，图片背景2
            backgroundColor = anime.getBackgroundColor();
            backgroundPath = anime.getBackgroundPath();
            backgroundAlpha = anime.getBackgroundAlpha();
            backgroundVideoPath = anime.getBackgroundVideoPath();
            // 背景音乐
            if (!TextUtils.isEmpty(anime.getMusicPath())) {
                // Music keeps duration in units 1000 times those of the Anime, so a stored 30
                // becomes 30000 here; applyAndPlay divides by 1000 again.
                music = new Music();
                music.setName(anime.getMusicName());
                music.setAuthor(anime.getMusicAuthor());
                music.setDuration(anime.getMusicDuration() * 1000);
                music.setPosition(anime.getMusicOffset());
                music.setPath(anime.getMusicPath());
                music.setMusicVolume(anime.getMusicVolume());
                // The music file name without its extension becomes the id, so a path ending in
                // /123.mp3 gives "123". Without a slash or a dot, no id is set.
                int start = anime.getMusicPath().lastIndexOf("/");
                int end = anime.getMusicPath().lastIndexOf(".");
                if (start != -1 && end != -1) {
                    String id = anime.getMusicPath().substring(start + 1, end);
                    music.setId(id);
                }
            }

            // 文字内容
            List<Frame> frameList = anime.getFrames();
            words = new ArrayList<>();
            if (null != frameList && !frameList.isEmpty()) {
                for (Frame frame : frameList) {
                    // Reading stops at the first null frame, so words keeps only the entries read
                    // before it.
                    if (frame == null) {
                        return;
                    }
                    FrameTextWord word = (FrameTextWord) frame.getFrameText();
                    words.add(word);
                }
            }
        } else {
            // New animation: these keys match the extras that startWithWords puts in.
            words = (List<FrameTextWord>) getIntent().getSerializableExtra("words");
            audioPath = getIntent().getStringExtra("audio_path");
            currentAudioPath = audioPath;
            // AudioPlayer reports milliseconds; dividing by 1000f gives fractional seconds.
            duration = AudioPlayer.getInstance().loadDuration(audioPath) / 1000f;
            anime = new Anime();
            anime.setAdaptive(false);
            // The name is the prefix plus a date-time stamp, giving each new video a time-based
            // file name in the app's video directory.
            videoName = String.format("%s_%s", "AJJ_VIDEO", DateFormat.format("yyyyMMdd_kkmmss", new Date()));
            videoPath = AppDirs.getInstance().videoPath(videoName + ".mp4");
            // The current time in milliseconds serves as the id, and the output size is fixed at
            // 720 wide by 1280 high.
            anime.setId(System.currentTimeMillis());
            anime.setHeight(1280);
            anime.setWidth(720);
            anime.setVideoPath(videoPath);
            anime.setDuration(duration); // 秒数
        }
    }

    // The two right title icons are export and save draft. This method touches no Anime state, so
    // it can run before loadAnimeData.
    private void initViews() {
        showTitleWithAction(getString(R.string.text_video_title), this::onTitleBackClick)
                .setRightIcon(R.drawable.title_done_ico_nor, this::onDoneClick)
                .setRightIcon2(R.drawable.title_caogao_ico_nor, this::onDraftClick);


        menuRecyclerView = findViewById(R.id.menuRecyclerView);
        menuLayout = findViewById(R.id.menuLayout);

        hideMenuButton = findViewById(R.id.hideMenu);
        bottomLayout = findViewById(R.id.bottomLayout);
        animePlayer = findViewById(R.id.animePlayer);

        // Menu items scroll in one horizontal row.
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        TextVideoMenuAdapter menuAdapter = new TextVideoMenuAdapter(this, this);
        menuRecyclerView.setAdapter(menuAdapter);

        hideMenuButton.setOnClickListener(this::onHideMenuClick);
        // The touch listener returns true, so touches on the panel never fall through to the
        // player behind it.
        bottomLayout.setOnTouchListener(TextAnimePreviewActivity::onBottomTouch);
    }

    private boolean isBottomMenuShown() {
        return bottomLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during long previews and while a video is being combined.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_text_anime_preview);
        // Views must exist first, because loadAnimeData passes animePlayer to the manager's init.
        initViews();
        loadAnimeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped so none are delivered to the activity after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (animeManager != null) {
            animeManager.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds and restarts playback on every resume. A result from another screen is
        // delivered before onResume, so after such a result applyAndPlay runs twice.
        if (anime != null) {
            applyAndPlay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch needs RESULT_OK and non-null data; a cancelled or empty result leaves every
        // setting as it was.
        if (resultCode == RESULT_OK && requestCode == 409) {
            // 背景图片选择返回
            if (data != null) {
                // Setting type 2 makes applyAndPlay read backgroundPath, with the chosen alpha.
                backgroundType = 2;
                backgroundPath = data.getStringExtra("image_path");
                Logger.logErrorTagged("TextAnime", "选择背景图片---->" + backgroundPath);
                applyAndPlay();
            }
        } else if (resultCode == RESULT_OK && requestCode == 512) {
            // 背景视频选择返回
            if (data != null) {
                // Type 3 makes applyAndPlay read backgroundVideoPath, at full opacity.
                backgroundType = 3;
                backgroundVideoPath = data.getStringExtra("video_path");
                Logger.logErrorTagged("TextAnime", "选择背景视频---->" + backgroundVideoPath);
                applyAndPlay();
            }
        } else if (resultCode == RESULT_OK && requestCode == imagesRequestCode) {
            // 选择图片返回
            if (data != null) {
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList != null && !pathList.isEmpty()) {
                    backgroundType = 2;
                    backgroundPath = pathList.get(0);
                    applyAndPlay();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == wordsRequestCode) {
            // 编辑文字返回
            if (data != null) {
                // The edited list replaces the current words entirely.
                words = (List<FrameTextWord>) data.getSerializableExtra("words");
                // Clearing the theme stops applyAndPlay from overwriting the text colours chosen
                // on the edit screen.
                theme = null;
                applyAndPlay();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open panel; only when no panel is shown does it ask about
        // the draft.
        if (isBottomMenuShown()) {
            hideBottomMenu();
        } else {
            // Passing true finishes the screen whatever the answer is.
            confirmSaveDraft(true);
        }
    }

    private void showExportDialog() {
        new PromptDialog(activity, "是否导出视频？", ((dialog, confirm) -> onExportConfirmed(dialog, confirm))).show();
    }

    private void onExportConfirmed(Dialog dialog, boolean confirm) {
        dialog.dismiss();
        if (confirm) {
            // The panel is closed before combining starts so it does not cover the progress
            // dialog.
            hideBottomMenu();
            exportVideo();
        }
    }

    // Does nothing if the manager was never created. The progress dialog is left to
    // CombineCallback to close.
    private void exportVideo() {
        if (animeManager != null) {
            try {
                showLoading(false, "视频合成中...");
                Log.e("TextAnime", "开始合成");
                animeManager.combineVideo(new CombineCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void onHideMenuClick(View v) {
        hideBottomMenu();
    }

    private void onDoneClick(View v) {
        showExportDialog();
    }

    private void onDraftClick(View v) {
        confirmSaveDraft(false);
    }

    private void showMenuView(View v) {
        // The runnable is queued on the view, so it runs after this method has added the panel and
        // made it visible.
        contentView.post(new MenuLayoutRunnable(this));
        menuLayout.removeAllViews();
        menuLayout.addView(v);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private static boolean onBottomTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onMenuItemSelect(int menuId) {
        // Ids outside 1 to 8 are ignored.
        switch (menuId) {
            case 1: // 配色
                showThemeDialog();
                break;
            case 2: // 样式
                showTemplateDialog();
                break;
            case 3: // 编辑
                // The edit screen's result comes back under wordsRequestCode and replaces words.
                TextAnimeEditActivity.start(this, words, duration, audioPath, wordsRequestCode);
                break;
            case 4: // 变声
                showVoiceDialog();
                break;
            case 5: // 音量
                showVolumeDialog();
                break;
            case 6: // 音乐
                showMusicDialog();
                break;
            case 7: // 背景
                showBackgroundDialog();
                break;
            case 8: // 背景
                DynamicBackgroundSelectActivity.start(activity);
                break;
        }
    }

    private void showThemeDialog() {
        ThemeView themeView = new ThemeView(this);
        themeView.setCallback(this::applyTheme);
        showMenuView(themeView);
    }

    private void applyTheme(Theme theme) {
        // A theme forces a solid colour background, and it is kept so that applyAndPlay also
        // recolours the words.
        backgroundType = 1;
        backgroundColor = theme.backgroundColor;
        this.theme = theme;
        applyAndPlay();
        hideBottomMenu();
    }

    private void showTemplateDialog() {
        TextTemplateView templateView = new TextTemplateView(this);
        templateView.setCallback(this::applyTemplate);
        // Preselects the template that is currently applied.
        templateView.setSelect(templateId);
        showMenuView(templateView);
    }

    private void applyTemplate(Template template) {
        templateId = template.getTemplateId();
        applyAndPlay();
        hideBottomMenu();
    }

    private void showBackgroundDialog() {
        BackgroundSelectView bgView = new BackgroundSelectView(this);
        // Passes the current alpha as a percentage, for example 1.0 becomes 100.
        bgView.bind(mHandler, (int) (backgroundAlpha * 100));
        bgView.setListener(this::onBackgroundSelected);
        showMenuView(bgView);
    }

    private void onBackgroundSelected(int position, Background background) {
        // Position 0 opens the full picker activity instead of applying a preset.
        if (position == 0) {
            BackgroundSelectActivity.start(activity);
            return;
        }
        String pathStr = background.getPath();
        // An empty path can be neither checked on disk nor downloaded, so the user is asked to
        // choose another image.
        if (TextUtils.isEmpty(pathStr)) {
            Toast.makeText(activity, "文件下载地址错误，选择其他图片试试吧", Toast.LENGTH_LONG).show();
            return;
        }
        // A background not yet on disk is downloaded first; ProcessFinishCallback applies it
        // once done.
        if (!FileUtils2.isFileExists(pathStr)) {
            new DownloadDialog(this, new ProcessFinishCallback(this, pathStr))
                    .hideCancel().startDownload(pathStr, background.getCover()).setMessage("图片文件下载中...").show();
        } else {
            // A file already on disk is applied at once as an image background.
            backgroundType = 2;
            backgroundPath = pathStr; // 背景图片路径
            applyAndPlay();
        }
    }

    private void showVoiceDialog() {
        VoiceTypeView voiceView = new VoiceTypeView(this);
        voiceView.setCallback(this::applyVoiceType);
        voiceView.setVoiceType(voiceType);
        showMenuView(voiceView);
    }

    private void applyVoiceType(VoiceType type) {
        // voiceType is stored first, so the panel shows this choice next time even if the original
        // recording is missing and nothing else changes.
        voiceType = type;
        if (type.isOrigin()) {
            // 恢复原声
            currentAudioPath = audioPath;
            applyAndPlay();
        } else {
            // 变声处理
            File originAudioFile = new File(audioPath);
            if (!originAudioFile.exists()) {
                return;
            }
            // The variant sits beside the original with the type flag prefixed to its name, so
            // /rec/a.wav with flag "x" gives /rec/xa.wav.
            String changeAudioPath = originAudioFile.getParent() + File.separator +
                    type.typeFlag + originAudioFile.getName();
            // A variant left by an earlier run is reused without processing it again.
            if (!FileUtils2.isFileExists(changeAudioPath)) {
                showLoading(true, "变声处理中...");
                try {
                    SoundStreamFileWriter sound = new SoundStreamFileWriter(
                            0, audioPath, changeAudioPath,
                            type.tempoChange, type.pitchSemi);
                    sound.setFileWritingListener(new SoundFileWriterListener(this, changeAudioPath));
                    // The output is written in mono.
                    sound.setChannels(1);// 设置声道
                    sound.setRateChange(type.rateChange);
                    sound.setPitchSemi(type.pitchSemi);
                    sound.setTempoChange(type.tempoChange);
                    // Writing runs on its own thread. SoundFileWriterListener is expected to switch
                    // currentAudioPath and close the progress dialog.
                    Thread writeThread = new Thread(sound);
                    writeThread.start();
                    sound.start();
                } catch (IOException e) {
                    Logger.logThrowable(e);
                    dismissLoading();
                    showToast("变声处理失败，请重试~");
                }
            } else {
                currentAudioPath = changeAudioPath;
                applyAndPlay();
            }
        }
    }

    // Single place where settings reach the model: a field changed without calling this is not
    // played, exported or saved in a draft. Package-private so same-package helpers can call it.
    final void applyAndPlay() {
        anime.setAudioPath(currentAudioPath);
        anime.setAudioVolume(audioVolume);
        anime.setTemplateId(templateId); // 模板ID
        anime.setBackgroundType(backgroundType); // 背景类型，单色背景1，图片背景2
        // Only the chosen type's source is written, so sources set for other types stay in anime
        // from earlier calls.
        switch (backgroundType) {
            case 1:
                anime.setBackgroundColor(backgroundColor);
                anime.setBackgroundAlpha(1.0f);
                break;
            case 2:
                anime.setBackgroundPath(backgroundPath);
                anime.setBackgroundAlpha(backgroundAlpha);
                break;
            case 3:
                anime.setBackgroundVideoPath(backgroundVideoPath);
                anime.setBackgroundAlpha(1.0f);
        }
        // 主题的文字颜色
        if (theme != null && words != null && !words.isEmpty()) {
            for (int i = 0; i < words.size(); i++) {
                if (i % 2 == 0) {
                    words.get(i).setTextColor(theme.textColor1);
                } else {
                    words.get(i).setTextColor(theme.textColor2);
                }
            }
        }

        // 背景音乐
        if (music != null) {
            anime.setMusicName(music.getName());
            anime.setMusicAuthor(music.getAuthor());
            anime.setMusicDuration(music.getDuration() / 1000);
            anime.setMusicOffset(music.getPosition());
            anime.setMusicPath(music.getPath());
            anime.setMusicVolume(music.getMusicVolume());
        } else {
            // Without music, every music field is reset, so a track chosen earlier is removed.
            anime.setMusicPath("");
            anime.setMusicName("");
            anime.setMusicAuthor("");
            anime.setMusicOffset(0);
            anime.setMusicDuration(0);
            anime.setMusicVolume(0);
        }

        // 文字内容
        if (words != null && !words.isEmpty()) {
            List<Frame> frames = new ArrayList<>();
            for (FrameTextWord item : words) {
                // Each call sets the same margin of 80 on every word.
                item.setMargin(80);
                Frame frame = new Frame();
                frame.setFrameText(item);
                // Each frame starts at its word's start time in seconds and carries no image.
                frame.setPlayTime(item.getStartTimeS());
                frame.setImagePath("");
                frame.setType(0);
                frames.add(frame);
            }
            // The old list is emptied as well as replaced.
            anime.getFrames().clear();
            anime.setFrames(frames);
        }
        try {
            Logger.logErrorTagged("TextAnime", "【Anime】" + (new Gson().toJson(anime)));
            // Any exception here, including one from a missing manager, is only printed.
            animeManager.setAnime(anime);
            animeManager.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示音乐选择对话框
    private void showMusicDialog() {
        MusicView musicView = new MusicView(this);
        musicView.setCallback(this::applyMusic);
        // Preselects the current track, which may be null.
        musicView.setMusic(music);
        showMenuView(musicView);
    }

    private void applyMusic(Music music) {
        this.music = music;
        applyAndPlay();
        hideBottomMenu();
    }

    private void showVolumeDialog() {
        VolumePickerDialog dialog = new VolumePickerDialog(this);
        // Passes the current volume as a percentage, for example 1.0 becomes 100.
        dialog.bind(mHandler, (int) (audioVolume * 100));
        showMenuView(dialog);
    }

    private void onTitleBackClick(View v) {
        onBackPressed();
    }


    long combineStartTime = 0;

    // isFinish is true when leaving by back navigation and false from the draft icon, which keeps
    // the screen open.
    private void confirmSaveDraft(boolean isFinish) {
        new PromptDialog(activity, "是否保存到草稿箱？", (dialog, confirm) -> onDraftConfirmed(isFinish, dialog, confirm))
                .setCancelText("取消").setSubmitText("确定").setTitleText("提示").show();
    }

    private void onDraftConfirmed(boolean isFinish, Dialog dialog, boolean confirm) {
        dialog.dismiss();
        if (confirm) {
            // Saves anime as last built by applyAndPlay.
            DraftCache.getInstance().saveDraft(anime);
        }
        if (isFinish) {
            finish();
        }
    }

    // Publishes the finished video path over EventBus as VIDEO_COMPLETED, then closes this screen.
    void notifyVideoCompleted(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.VIDEO_COMPLETED, bundle));
        finish();
    }

    // Created with the field initialisers, before onCreate. It is passed to the background and
    // volume panels, and its messages are cleared in onDestroy.
    Handler mHandler = new PreviewHandler(this);

    // Starts a new animation. The list must be Serializable, such as an ArrayList, or the cast
    // throws.
    public static void startWithWords(Activity activity, List<FrameTextWord> words, String audioPath) {
        Intent intent = new Intent(activity, TextAnimePreviewActivity.class);
        intent.putExtra("words", (Serializable) words);
        intent.putExtra("audio_path", audioPath);
        activity.startActivity(intent);
    }

    // Opens an existing animation for editing under the "anime" key that loadAnimeData reads.
    public static void startWithAnime(Context context, Anime anime) {
        Intent intent = new Intent(context, TextAnimePreviewActivity.class);
        intent.putExtra("anime", (Parcelable) anime);
        context.startActivity(intent);
    }
}
