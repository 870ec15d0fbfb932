/*
 * Builds a subtitled story video from one picked video. onCreate reads the video's size and length
 * through AnimeUtils.probeMediaInfo, starts the preview and posts StoryLayoutRunnable to run after
 * layout. The on-screen sizes and displayScale must be set before any text-line or compose step,
 * since each of those divides by displayScale. Title and description views are edited and dragged
 * on screen. Subtitles come back from ConvertActivity as timed words after extractAudio writes a
 * WAV. composeVideo turns view positions into output pixels, runs EditHelper on a worker thread,
 * and finishWithPath announces the result over EventBus.
 */
package com.dalmeren.func;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmeren.api.AppDirs;
import com.dalmeren.edit.EditHelper;
import com.dalmeren.edit.entity.Subtitle;
import com.dalmeren.edit.entity.SubtitleLine;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.background.BackgroundSelectActivity;
import com.dalmeren.func.background.DynamicBackgroundSelectActivity;
import com.dalmeren.func.entity.Background;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.statusbar.DownloadDialog;
import com.dalmeren.func.statusbar.PromptDialog;
import com.dalmeren.func.subview.DragTextView;
import com.dalmeren.view.BackgroundSelectView;
import com.dalmeren.view.VolumePickerDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.media.combine.AnimeUtils;
import app.media.combine.FrameInfo;
import app.util.FileUtils2;
import app.util.Logger;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * 字幕视频: the picked video in a frame on a 1080 px wide canvas, over a background image or
 * video, with a title, a description and subtitles from its audio, each dragged into place;
 * EditHelper.createVideo burns it all into a new video.
 */
public class StoryVideoActivity extends BaseActivity {
    View contentLayout;
    VideoView videoFrameView;
    ImageView backgroundView;
    DragTextView titleTv, descTv, subtitlesTv;
    SeekBar seekBar;
    /** Content width and height on screen, set after layout. */
    int contentWidth, contentHeight;
    /** Video frame width and height on screen. */
    int frameWidth, frameHeight;
    /** Gap above the centred video frame. */
    int frameTopGap;
    int videoWidth, videoHeight;
    /**
     * Video length in seconds from the probe; it is both the span of the title and description
     * lines and the length EditHelper uses for progress.
     */
    float durationS;
    /** Screen pixels per output pixel. */
    float displayScale;
    /**
     * Passed to EditHelper as its volume, which becomes ffmpeg's volume filter on the source
     * audio; 1 leaves the sound unchanged.
     */
    float volumeScale = 1f;
    String videoPath;
    /**
     * The video-picker result clears this; EditHelper prefers backgroundVideoPath when both are
     * set and falls back to black when neither is.
     */
    String backgroundImagePath;
    String backgroundVideoPath;
    /** The audio extracted for the subtitles. */
    String audioPath;
    String outputPath;
    List<FrameTextWord> subtitleWords;
    /**
     * Null until subtitle words come back; EditHelper treats a null subtitle as having no
     * subtitles.
     */
    Subtitle subtitle;
    DownloadDialog loadingDialog;
    /**
     * Shared through bind with the volume picker and the background selector.
     */
    Handler mHandler = new StoryProgressHandler(this);

    public static void start(Context ctx, String path) {
        // The extra key must match the one onCreate reads.
        Intent intent = new Intent(ctx, StoryVideoActivity.class);
        intent.putExtra("video_path", path);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_video);
        showTitle("字幕视频", true);
        titleBar.setRightTextWithListener("合成", new StoryClickListener(this));
        contentLayout = findViewById(R.id.contentLayout);
        videoFrameView = findViewById(R.id.videoFrameView);
        backgroundView = findViewById(R.id.backgroundView);
        titleTv = findViewById(R.id.titleTv);
        descTv = findViewById(R.id.descTv);
        subtitlesTv = findViewById(R.id.subtitlesTv);
        seekBar = findViewById(R.id.positionSeekBar);
        seekBar.setOnSeekBarChangeListener(new StoryPositionSeekListener(this));
        titleTv.setOnDragListener(new FirstTextDragListener(this));
        descTv.setOnDragListener(new SecondTextDragListener(this));
        subtitlesTv.setOnDragListener(new ThirdTextDragListener(this));
        titleTv.setOnClickListener(v -> editText(titleTv));
        descTv.setOnClickListener(v -> editText(descTv));
        ((VolumePickerDialog) findViewById(R.id.volumeView)).bind(mHandler, 100);
        BackgroundSelectView backgroundSelectView = findViewById(R.id.backgroundSelectView);
        backgroundSelectView.bind(mHandler, 100);
        backgroundSelectView.setListener(this::onBackgroundSelected);
        // Extracts the audio first and opens ConvertActivity only from the completion callback,
        // with request code 256, the code onActivityResult treats as subtitle words.
        findViewById(R.id.autoTv).setOnClickListener(v -> extractAudio(() -> ConvertActivity.start(this, audioPath, 256)));
        findViewById(R.id.bgVideoTv).setOnClickListener(v -> DynamicBackgroundSelectActivity.start(this));

        videoPath = getIntent().getStringExtra("video_path");
        // Width, height and duration all come from this one probe, taken before the preview
        // starts.
        FrameInfo info = AnimeUtils.probeMediaInfo(this, videoPath);
        videoWidth = info.width;
        videoHeight = info.height;
        durationS = info.duration;
        videoFrameView.setVideoPath(videoPath);
        videoFrameView.start();
        // Posted so it runs after the first layout pass, when view sizes are known.
        contentLayout.post(new StoryLayoutRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 256) {
            subtitleWords = FrameTextWord.convertToFrameText((List) data.getSerializableExtra("words"));
            applySubtitlePreview(subtitleWords);
        } else if (requestCode == 409) {
            new StoryImageLoadListener(this, data.getStringExtra("image_path")).finish();
        } else if (requestCode == 512) {
            backgroundVideoPath = data.getStringExtra("video_path");
            // Cleared so that only the video background stays selected.
            backgroundImagePath = null;
            backgroundView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(backgroundVideoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND));
        }
    }

    private void onBackgroundSelected(int position, Background background) {
        // The first entry opens the full picker; a preset not yet on disk is downloaded first.
        if (position == 0) {
            BackgroundSelectActivity.start(this);
        } else if (FileUtils2.isFileExists(background.getPath())) {
            new StoryImageLoadListener(this, background.getPath()).finish();
        } else {
            new DownloadDialog(this, new StoryImageLoadListener(this, background.getPath()))
                    .hideCancel().startDownload(background.getPath(), background.getCover())
                    .setMessage("图片文件下载中...").show();
        }
    }

    private void editText(TextView textView) {
        EditText input = new EditText(this);
        // The dialog starts from the current text; Cancel leaves the view unchanged.
        input.setText(textView.getText());
        new AlertDialog.Builder(this).setView(input)
                .setPositiveButton("确定", (dialog, which) -> textView.setText(input.getText()))
                .setNegativeButton("取消", null).show();
    }

    void setViewTopMargin(View view, int topMargin) {
        // Casts the view's params, so the view's parent must give it layout params that carry
        // margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    /**
     * Shows the first word in the subtitle view and rebuilds the timed subtitle lines at its
     * current position.
     */
    void applySubtitlePreview(List<FrameTextWord> words) {
        // With no words, the previous preview and subtitle are kept.
        if (words == null || words.isEmpty()) {
            return;
        }
        FrameTextWord first = words.get(0);
        subtitlesTv.setText(first.getText());
        // The first word's colour must be a string that Color.parseColor accepts, or this throws.
        subtitlesTv.setTextColor(Color.parseColor(first.getTextColor()));
        List<SubtitleLine> lines = new ArrayList<>();
        for (FrameTextWord w : words) {
            // A colour such as "#FF8800" becomes "0xff8800" for drawtext; each word shows from its
            // start to its end time, at the subtitle view's position and text size, wrapped to one
            // or more lines.
            addLines(lines, subtitlesTv, w.getText(), w.getTextColor().replace("#", "0x").toLowerCase(),
                    w.getTypeFacePath(), w.getStartTimeS(), w.getEndTimeS() - w.getStartTimeS());
        }
        // A new Subtitle replaces the old one, so words from an earlier result are dropped.
        subtitle = new Subtitle();
        subtitle.setLines(lines);
    }

    List<SubtitleLine> getTitleLines() {
        return getTextLines(titleTv);
    }

    List<SubtitleLine> getDescriptionLines() {
        return getTextLines(descTv);
    }

    private List<SubtitleLine> getTextLines(TextView textView) {
        List<SubtitleLine> lines = new ArrayList<>();
        // Masking drops the alpha: a colour of 0xFF336699 gives "0x336699". The text uses no font
        // file and shows from 0 s for the whole durationS.
        addLines(lines, textView, textView.getText().toString(),
                String.format("0x%06x", textView.getCurrentTextColor() & 0xffffff), null, 0, durationS);
        return lines;
    }

    /**
     * Wraps the text at 95% of the 1080 px output width, with the view's size and top turned
     * from screen into output pixels.
     */
    private void addLines(List<SubtitleLine> lines, TextView view, String text, String color, String fontPath,
                          float beginS, float durS) {
        // Dividing by displayScale turns screen pixels into output pixels, e.g. 48 px text at a
        // scale of 0.5 becomes 96.
        float fontSize = view.getTextSize() / displayScale;
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        // The wrap width is (int)(1080 * 0.95) = 1026 output pixels, with no extra line spacing.
        StaticLayout layout = new StaticLayout(text, paint, (int) (1080 * 0.95), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        for (int i = 0; i < layout.getLineCount(); i++) {
            SubtitleLine line = new SubtitleLine();
            // trim drops the space or newline left at each break.
            line.setContent(text.substring(layout.getLineStart(i), layout.getLineEnd(i)).trim());
            // A font path is kept only if the file exists; otherwise drawtext falls back to its
            // default font.
            line.setFontPath(fontPath != null && new File(fontPath).exists() ? fontPath : null);
            line.setFontSize((int) fontSize);
            line.setFontColor(color);
            line.setBeginTimeS(beginS);
            line.setDurationS(durS);
            // Each line's y is the view's top in output pixels plus its line top within the
            // layout, e.g. a top of 300 at scale 0.5 gives y 600 for the first line.
            line.setY((int) (view.getTop() / displayScale) + layout.getLineTop(i));
            lines.add(line);
        }
    }

    void extractAudio(Runnable onComplete) {
        showLoading(false, "正在提取音频...");
        // The fixed cache name means each extraction replaces the last one, which -y allows.
        String destAudioPath = AppDirs.getInstance().cachePath("story_video_audio.wav");
        // 16 kHz mono 16-bit PCM WAV for the speech-to-text screen.
        String[] cmds = new String[]{"-i", videoPath, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1",
                "-vn", "-y", destAudioPath};
        // ffmpeg runs asynchronously, and AudioExtractHandler2 receives both the output path and
        // the callback.
        FFmpeg.getInstance(this).execute(cmds, new AudioExtractHandler2(this, destAudioPath, onComplete));
    }

    void composeVideo() {
        loadingDialog = new DownloadDialog(this, null).setMessage("视频合成中...");
        loadingDialog.show();
        // Kept in a field, and named with the current time down to the second.
        outputPath = AppDirs.getInstance().videoPath(String.format("%s_%s.mp4", "STORY_VIDEO",
                DateFormat.format("yyyyMMdd_kkmmss", new Date())));
        // Output is 1080 wide; heights are made even for the encoder.
        int height = (int) (contentHeight / displayScale) / 2 * 2;
        // The frame height is made even the same way, e.g. 1401.7 truncates to 1401 and /2*2 gives
        // 1400; the top offset is converted but not rounded to even.
        EditHelper helper = new EditHelper(videoPath, backgroundImagePath, backgroundVideoPath, 1080, height,
                (int) (videoFrameView.getTop() / displayScale), (int) (frameHeight / displayScale) / 2 * 2,
                volumeScale, durationS);
        Logger.logInfo("applog", "合成字幕视频=======" + outputPath);
        // Encoding runs off the UI thread in VideoCreateTask.
        new Thread(new VideoCreateTask(this, helper)).start();
    }

    void hideLoading() {
        dismissLoading();
    }

    void showConfirmDialog(String message) {
        // The dialog has one confirm button, and StoryDialogListener handles the tap.
        new PromptDialog(this, message, new StoryDialogListener(this)).setSingleText("确定").setTitleText("提示").show();
    }

    /**
     * Hands the video on like the text video does (the host opens its export screen), then closes.
     */
    void finishWithPath(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // The path travels in the bundle under "path", with the VIDEO_COMPLETED event type.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.VIDEO_COMPLETED, bundle));
        finish();
    }
}
