/*
 * Screen for adding subtitle words to a video. When the player is prepared, it sizes the preview
 * to the video's aspect ratio, resets the snippet strip and starts background frame extraction.
 * Words are placed on strip snippets and kept in wordsBySnippet keyed by snippet id. They are
 * typed through dialogs or returned from a conversion screen after audio extraction. Export lays
 * each word out as pixel-positioned SubtitleLine rows and runs one FFmpeg filter command to write
 * a new MP4. A Handler loop keeps the seek bar and strip in step with the video while it plays.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeren.api.AppDirs;
import com.dalmeren.edit.EditHelper;
import com.dalmeren.edit.entity.Subtitle;
import com.dalmeren.edit.entity.SubtitleLine;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.statusbar.DownloadDialog;
import com.dalmeren.func.statusbar.PromptDialog;
import com.dalmeren.func.subview.DragTextView;
import com.dalmeren.func.subview.ZVideoView;
import com.dalmeren.func.subview.framewall.SnippetSeekBar;
import com.dalmeren.func.subview.framewall.SnippetSeekBarContainer;

import app.util.Logger;

import iknow.android.utils.thread.BackgroundExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.bravobit.ffmpeg.FFmpeg;

public class VideoSubtitlesActivity extends BaseActivity {
    ZVideoView videoView;
    ImageView playImageView;
    SeekBar seekBar;
    SnippetSeekBarContainer snippetContainer;
    DragTextView subtitleContentView;
    TextView autoTextView, addSubtitlesTextView, editSubtitlesTextView;
    ImageButton delButton;
    View contentLayout;
    /**
     * Source video, read from the video_path extra in initViews.
     */
    String videoPath;
    /**
     * Export target, set in exportVideo; ExportCallback deletes this file when the export fails.
     */
    String outputPath;
    private String outputName;
    /**
     * Set by AudioExtractHandler only after an extraction that did not fail; passed to the
     * conversion screen.
     */
    String audioPath;
    /**
     * Video length in ms from the MediaPlayer, set in onVideoPrepared.
     */
    private int duration;
    /**
     * Video pixel size; export positions and the wrap width are in these units.
     */
    private int videoWidth;
    int videoHeight;
    /**
     * Preview subtitle view width divided by video width, set once layout has run. Dividing view
     * sizes by it gives video pixels, e.g. a 540 px preview of a 1080 px video gives 0.5, so a 40
     * px font becomes 80.
     */
    float scaleRatio;
    SnippetSeekBar.Snippet currentSnippet;
    /**
     * Created on the first export and reused after that.
     */
    DownloadDialog progressDialog;
    private final String slideHint = "上下滑动调整字幕位置";
    private final int shortSnippetMs = 1000;//时长小于等于1分钟的视频，默认帧间隔1秒
    private final int longSnippetMs = 2000;//时长超过1分钟的视频，默认帧间隔2秒
    /**
     * One word per snippet id. Adding, editing, deleting and reloading words update this map
     * together with the snippet container, so the two use the same ids.
     */
    Map<Long, FrameTextWord> wordsBySnippet = new HashMap<>();
    /**
     * Cleared and rebuilt by buildSubtitleLines on each export.
     */
    private ArrayList<SubtitleLine> subtitleLines = new ArrayList<>();
    private final int singleCount = 1;//单选
    /**
     * Request code for the conversion screen; onActivityResult reads results only for this code.
     */
    final int convertRequestCode = 256;
    /**
     * True when opened through launch to return words; then the incoming words are loaded after
     * frame extraction, and the title bar gets a confirm action instead of save.
     */
    boolean needBack = false;
    /**
     * Chosen in onVideoPrepared from the video length; it also sets how many frames are extracted.
     */
    private long snippetDurationMs = shortSnippetMs;//背景帧的单位时长

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The words come back as a raw List and are converted; any earlier subtitles and
            // their snippets are dropped before the new ones are placed.
            if (requestCode == convertRequestCode) {//转文字并且确认字幕内容后返回并保存的字幕
                if (data != null) {
                    List rets = (List) data.getSerializableExtra("words");
                    List<FrameTextWord> words = FrameTextWord.convertToFrameText(rets);
                    if (words != null && !words.isEmpty()) {
                        for (long id : wordsBySnippet.keySet()) snippetContainer.removeSnippet(id);
                        wordsBySnippet.clear();
                        for (FrameTextWord w : words) {
                            long id = snippetContainer.addSnippetRange(w.getStartTimeMs(), w.getEndTimeMs() - w.getStartTimeMs());
                            // The word's start and end are overwritten with the stored snippet's
                            // values, so the word matches what the strip holds.
                            SnippetSeekBar.Snippet s = snippetContainer.findSnippet(id);
                            w.setStartTimeMs((int) s.start);
                            w.setEndTimeMs((int) s.end);
                            w.setSnippetId(s.id);
                            wordsBySnippet.put(s.id, w);

                        }
                    }

                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_subtitles);
        // Must follow setContentView, because it looks up views from that layout.
        initViews();


    }

    /**
     * At the end of playback, rewinds the player and seek bar to 0 and shows the play button;
     * updatePlayState(false) also stops the position loop.
     */
    private class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            videoView.seekTo(0);
            seekBar.setProgress(0);
            updatePlayState(false);
        }
    }

    private class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the position loop's own setProgress calls arrive with fromUser
            // false and are ignored here.
            if (fromUser) {
                videoView.pause();
                // Passing isPlaying after pause makes the button and the position loop follow the
                // player's real state.
                updatePlayState(videoView.isPlaying());
                seekVideo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            videoView.pause();
            updatePlayState(videoView.isPlaying());
        }
    }

    @Override
    protected void onPause() {
        // Leaving the foreground pauses the video, and updatePlayState(false) clears pending
        // position messages.
        super.onPause();
        videoView.pause();
        updatePlayState(false);
    }

    /**
     * Shows msg in a prompt with one button; ConfirmDialogListener only closes it.
     */
    public void showMessage(String msg) {
        PromptDialog dialog = new PromptDialog(context, msg, new ConfirmDialogListener(this));
        dialog.setSingleText("确定");
        dialog.setTitleText("提示");
        dialog.show();

    }

    /**
     * Turns each word into one SubtitleLine per wrapped line, in video pixel units. The old lines
     * are dropped first, so no words leave no lines.
     */
    final void buildSubtitleLines() {
        subtitleLines.clear();
        if (wordsBySnippet.isEmpty()) return;
        // The copy follows HashMap iteration order, which is not tied to the words' times.
        List<FrameTextWord> words = new ArrayList<>(wordsBySnippet.values());
        //多行字幕自动换行排版
        for (int j = 0, s = words.size(); j < s; j++) {
            FrameTextWord w = words.get(j);


            // Duration in seconds, shared by every line of this word.
            float durationS = (w.getEndTimeS() - w.getStartTimeS());

            StaticLayout layout;
            // Rewrites a '#'-prefixed color in '0x' lowercase form, e.g. '#FF00AA' becomes
            // '0xff00aa'.
            String color = w.getTextColor().replace("#", "0x").toLowerCase();
            // Top of the preview subtitle view, converted from preview pixels to video pixels.
            float baseY = subtitleContentView.getTop() / scaleRatio;
            // Converts sp to screen pixels, then to video pixels, e.g. 20 sp at a scaled density
            // of 2 is 40 px, and with scaleRatio 0.5 it becomes 80.
            float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    w.getTextSize(),
                    getResources().getDisplayMetrics()) / scaleRatio;
            TextPaint paint = new TextPaint();
            paint.setTextSize(fontSize);
            String text = w.getText();
            // Wraps within 95% of the video width, e.g. 1080 px gives 1026 px.
            layout = new StaticLayout(text, paint, (int) (videoWidth * 0.95), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            int lineCount = layout.getLineCount();
            // Average line height in whole pixels; each line is placed this far below the one
            // before it.
            int lineHeight = layout.getHeight() / lineCount;//每一行的高度
            float textH = lineHeight * lineCount;
            int maxH = videoHeight;
            // Moves the block up so its bottom stays inside the video, e.g. baseY 1800 with 3
            // lines of 60 px in a 1920 px video gives 1980 > 1920, so baseY becomes 1740.
            if (textH + baseY > maxH) {
                baseY = maxH - textH;
            }
            for (int i = 0; i < lineCount; i++) {
                String line;
                // The last line runs to the end of the text, and each other line ends where the
                // next begins, so the whole text is covered.
                if (i == lineCount - 1) {
                    line = text.substring(layout.getLineStart(i), text.length());
                } else {
                    line = text.substring(layout.getLineStart(i), layout.getLineStart(i + 1));
                }
                SubtitleLine subtitleLine = new SubtitleLine();
                // Trimming drops the spaces or line break left at the wrap point.
                subtitleLine.setContent(line.trim());
                subtitleLine.setFontPath(w.getTypeFacePath());

                subtitleLine.setFontSize((int) fontSize);
                subtitleLine.setFontColor(color);
                subtitleLine.setBeginTimeS(w.getStartTimeS());
                subtitleLine.setDurationS(durationS);
                // Lines stack from baseY, e.g. 60 px lines from 1740 are placed at 1740, 1800 and
                // 1860.
                subtitleLine.setY((int) (lineHeight * i + baseY));
                subtitleLines.add(subtitleLine);
            }
        }
    }

    /**
     * Shows the progress dialog and turns the words into lines. With no lines it closes the dialog
     * and shows a toast. Otherwise it pauses playback and writes a new MP4 with the lines drawn in
     * by one FFmpeg video filter.
     */
    final void exportVideo() {
        if (progressDialog == null) {
            progressDialog = new DownloadDialog(this, null);
            progressDialog.setMessage("视频合成中...");
        }
        progressDialog.show();
        buildSubtitleLines();
        // Copies the lines into a separate list for the Subtitle, so later rebuilds of
        // subtitleLines do not change it.
        ArrayList<SubtitleLine> lines = new ArrayList<SubtitleLine>();
        lines.addAll(subtitleLines);
        if (lines.isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(this, "您还没有添加内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Subtitle subtitle = new Subtitle();
        subtitle.setLines(lines);
        videoView.pause();
        updatePlayState(false);

        // Name is a fixed prefix plus the current time to the second; -y in the command overwrites
        // an existing file with that name.
        outputName = String.format("%s_%s", "AJJ_VIDEO", DateFormat.format("yyyyMMdd_kkmmss", new Date()));
        outputPath = AppDirs.getInstance().videoPath(outputName + ".mp4");
        String filter = subtitle.getFfmpegCmd();
        String[][] cmds = new String[][]{
                {"-i", videoPath, "-vf", filter, "-y", outputPath}
        };
        // One weight for the one command; duration is passed in seconds, e.g. 90500 ms becomes
        // 90.5.
        Float[] weights = new Float[]{
                1.0f
        };
        EditHelper.executeFFMPEGCmds(this, duration / 1000.0f, cmds, weights, new ExportCallback(this));
    }

    final void clearSubtitleText() {
        subtitleContentView.setText("");
    }

    private void initViews() {
        videoView = findViewById(R.id.video_loader);
        playImageView = findViewById(R.id.playImage);
        playImageView.setOnClickListener(clickListener);
        seekBar = findViewById(R.id.seekBar);
        subtitleContentView = findViewById(R.id.subtitleContentTv);
        contentLayout = findViewById(R.id.contentLayout);
        snippetContainer = findViewById(R.id.snippetContainer);
        autoTextView = findViewById(R.id.autoTv);
        autoTextView.setOnClickListener(clickListener);
        addSubtitlesTextView = findViewById(R.id.addSubtitlesTv);
        addSubtitlesTextView.setOnClickListener(clickListener);
        editSubtitlesTextView = findViewById(R.id.editSubtitlesTv);
        editSubtitlesTextView.setOnClickListener(clickListener);
        delButton = findViewById(R.id.delBtn);
        delButton.setOnClickListener(clickListener);

        // launch sets this extra to true; other callers get false by default.
        needBack = getIntent().getBooleanExtra("needBack", false);
        showTitleWithAction("视频加字幕", new BackClickListener(this));
        if (needBack) {
            titleBar.setRightTextWithListener("确定", new SubtitleConfirmClickListener(this));
        } else {
            titleBar.setRightTextWithListener("保存", new SubtitlesEditClickListener(this));
        }


        videoPath = getIntent().getStringExtra("video_path");


        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new PlaybackCompletionListener());
        videoView.setOnClickListener(new SubtitlesActionClickListener(this));
        seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener());
        snippetContainer.setNeedOccupyChecker(true);
        editSubtitlesTextView.setVisibility(View.GONE);
        delButton.setVisibility(View.GONE);
        // singleCount is fixed at 1, so both buttons are shown.
        addSubtitlesTextView.setVisibility(singleCount == 1 ? View.VISIBLE : View.GONE);
        autoTextView.setVisibility(singleCount == 1 ? View.VISIBLE : View.GONE);
        snippetContainer.setCenterSnippetListener(new FrameSelectionListener(this));
        snippetContainer.setCenterValueChangeListener(new SnippetCenterValueListener(this));
        snippetContainer.setSlideListener(new SubtitleFrameListener(this));
        snippetContainer.setSnippetSeekBarCenterValue(0);
        subtitleContentView.setCanDragHorizontal(false);//字幕只允许上下拖动
        subtitleContentView.setOnDragListener(new VideoSubtitlesDragListener(this));
    }

    /**
     * Reads isPlaying after pause, so the button and position loop follow the player.
     */
    final void pausePlayback() {
        videoView.pause();
        updatePlayState(videoView.isPlaying());
    }

    /**
     * Reads isPlaying again after start or pause rather than assuming the new state.
     */
    final void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayState(videoView.isPlaying());
    }

    /**
     * Moves the player and the seek bar to the same position in ms.
     */
    void seekVideo(int progress) {
        videoView.seekTo(progress);
        seekBar.setProgress(progress);
    }

    /**
     * Field initializers run during construction, before onCreate, so the listener exists when
     * initViews attaches it.
     */
    private View.OnClickListener clickListener = new SubtitleClickListener(this);

    /**
     * Starts this screen for a result with a video path and existing words. Setting needBack to
     * true makes it load those words after frame extraction and show a confirm action. The list is
     * cast to Serializable for the intent.
     */
    public static void launch(Activity activity, String videoPath, List<FrameTextWord> words, int requestCode) {
        Intent intent = new Intent(activity, VideoSubtitlesActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("words", (Serializable) words);
        intent.putExtra("needBack", true);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Sizes the preview to the video, chooses the frame interval, resets the snippet strip and
     * starts frame extraction, then sets scaleRatio once layout has run.
     */
    void onVideoPrepared(MediaPlayer mp) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();


        // e.g. a 1920 by 1080 video gives "1920:1080" as the layout's dimension ratio.
        params.dimensionRatio = videoWidth + ":" + videoHeight;
        contentLayout.setLayoutParams(params);

        duration = mp.getDuration();
        // e.g. a 45 s video uses the 1000 ms interval and a 90 s video uses 2000 ms.
        if (duration <= 60000) {//时长超过1分钟的视频，默认帧间隔2秒
            snippetDurationMs = shortSnippetMs;
        } else {
            snippetDurationMs = longSnippetMs;
        }
        //影片编辑中的滑轨视图设置
        snippetContainer.layoutViews(getResources().getDimensionPixelSize(R.dimen.edit_video_snippet_container_height),
                getResources().getDimensionPixelSize(R.dimen.edit_video_snippet_bg_height),
                getResources().getDimensionPixelSize(R.dimen.edit_video_snippet_bg_frame_width));

        snippetContainer.clearBitmaps();
        snippetContainer.setDuration(duration);
        snippetContainer.setSnippetSeekBarCenterValue(0);
        // One frame per interval, rounded up, e.g. 45000 ms / 1000 gives 45 and 90500 ms / 2000 =
        // 45.25 gives 46.
        int frameCount = (int) Math.ceil(duration * 1.0f / snippetDurationMs);//按帧间隔截取一帧
        extractFrames(videoPath, frameCount, 0, duration);
        // Posted so the width is read after the new ratio has been laid out.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                scaleRatio = subtitleContentView.getWidth() * 1.0f / videoWidth;
            }
        });

    }

    private void extractFrames(String videoPath, int frameCount, long startMs, long endMs) {
        // endMs is passed before startMs to match the task constructor's order.
        BackgroundExecutor.execute(new FrameExtractTask(this, "", 0, "", videoPath, endMs, startMs, frameCount));
    }

    /**
     * Shows loading and asks FFmpeg to write the audio as 16 kHz mono 16-bit PCM WAV, with -vn
     * dropping video, into one fixed cache file that -y overwrites each time. AudioExtractHandler
     * runs the completion after a run that did not fail.
     */
    void extractAudio(String videoPath, Runnable completion) {
        showLoading(false, "正在提取音频...");
        Logger.logInfo("devlog", "从视频中提取音频=======" + videoPath);
        String destAudioPath = AppDirs.getInstance().cachePath("video_subtitles_audio.wav");
        String[] cmds = new String[]{
                "-i", videoPath,
                "-acodec", "pcm_s16le",
                "-ar", "16000",
                "-ac", "1",
                "-vn", "-y", destAudioPath};
        try {
            FFmpeg.getInstance(this).execute(cmds, new AudioExtractHandler(this, destAudioPath, completion));
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
            showMessage("音频提取失败，请重试");
        }
    }

    /**
     * The no-argument Handler uses the creating thread's Looper, which is the main thread for an
     * activity.
     */
    Handler mHandler = new PlaybackHandler(this);

    /**
     * Stopping removes every pending message, ending the position loop, and shows the play image;
     * starting sends message 1 at once, which then resends itself every 100 ms.
     */
    void updatePlayState(boolean isPlaying) {
        if (!isPlaying) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.sendEmptyMessage(1);
        }
        playImageView.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        playImageView.setImageResource(isPlaying ? R.drawable.make_on_ico_pre : R.drawable.make_on_ico_nor);
    }

    /**
     * Previews a word with its own text, color, size in sp and typeface; Color.parseColor takes a
     * '#'-prefixed color string.
     */
    void showWordText(FrameTextWord word) {
        subtitleContentView.setText(word.getText());
        subtitleContentView.setTextColor(Color.parseColor(word.getTextColor()));
        subtitleContentView.setTextSize(word.getTextSize());
        subtitleContentView.setTypeface(AppDirs.loadTypeface(word.getTypeFacePath()));
    }



}
