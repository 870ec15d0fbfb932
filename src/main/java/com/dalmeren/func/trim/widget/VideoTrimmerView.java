/*
 * Lays out, top to bottom and all built in code: a preview filling the spare height, a horizontal
 * thumbnail strip, a text of the chosen range, a start bar, an end bar, and a cancel and done row.
 * loadVideo must come first. Its prepared callback sets both bars' maximum to the duration in ms,
 * selects the whole video and starts thumbnail extraction; until then the bars keep their default
 * range. Moving either bar keeps start no later than end and seeks the preview to the moved edge.
 * Done and cancel notify whichever of the two listeners are set, so both may run.
 */
package com.dalmeren.func.trim.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.callback.ProgressCallback;
import com.dalmeren.func.callback.TaskCallback;
import com.dalmeren.func.trim.ui.VideoTrimmerAdapter;
import com.dalmeren.func.videoedit.VideoEditUtils;

import java.util.Locale;

/**
 * Picks a range of a video: a preview, a strip of thumbnails, start and end bars, and cancel /
 * done. Done either trims the video (TaskCallback) or hands the range in ms to a ProgressCallback.
 */
public class VideoTrimmerView extends LinearLayout {
    /**
     * Number of thumbnails requested across the whole duration.
     */
    private static final int THUMB_COUNT = 10;

    private final VideoView videoView;
    private final VideoTrimmerAdapter thumbAdapter;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private String videoPath;
    /**
     * Length in ms from the media player; after a cast to int it becomes the maximum of both bars.
     */
    private long durationMs;
    /**
     * Reset by loadVideo and set by the first prepared callback. A later callback for the same
     * video only restarts playback, without resetting the range or adding thumbnails again.
     */
    private boolean prepared;
    /**
     * A one-shot flag, consumed in onWindowVisibilityChanged.
     */
    private boolean restoreState;
    private TaskCallback trimListener;
    private ProgressCallback rangeListener;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        RecyclerView thumbs = new RecyclerView(context);
        thumbs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new VideoTrimmerAdapter(context);
        thumbs.setAdapter(thumbAdapter);
        addView(thumbs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rangeText = new TextView(context);
        addView(rangeText);
        SeekBar.OnSeekBarChangeListener rangeChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, so the setProgress calls in onRangeChanged and loadVideo
                // don't re-enter this listener.
                if (fromUser) {
                    // The shared listener tells the two bars apart by identity.
                    onRangeChanged(seekBar == startBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar = new SeekBar(context);
        startBar.setOnSeekBarChangeListener(rangeChange);
        addView(startBar);
        endBar = new SeekBar(context);
        endBar.setOnSeekBarChangeListener(rangeChange);
        addView(endBar);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(30, 30, 30, 30);
        cancel.setOnClickListener(v -> onCancelClicked());
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(context);
        done.setText("完成");
        done.setPadding(30, 30, 30, 30);
        done.setOnClickListener(v -> onDoneClicked());
        buttons.addView(done, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    public void setOnTrimVideoListener(TaskCallback listener) {
        this.trimListener = listener;
    }

    public void setOnTrimVideoListener2(ProgressCallback listener) {
        this.rangeListener = listener;
    }

    /**
     * Shows the video, its thumbnails, and selects the whole of it.
     */
    public void loadVideo(String path) {
        videoPath = path;
        prepared = false;
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(mp -> {
            if (prepared) {
                videoView.start();
                return;
            }
            prepared = true;
            durationMs = mp.getDuration();
            startBar.setMax((int) durationMs);
            endBar.setMax((int) durationMs);
            startBar.setProgress(0);
            endBar.setProgress((int) durationMs);
            updateRangeText();
            videoView.start();
            // A duration of 0 or less skips thumbnail extraction but still starts playback.
            if (durationMs > 0) {
                // post() queues each addBitmap on the view's UI thread, so the adapter changes
                // only there, whatever thread delivers the frame.
                VideoEditUtils.extractFrames(path, THUMB_COUNT, 0, durationMs,
                        (bitmap, interval) -> post(() -> thumbAdapter.addBitmap(bitmap)));
            }
        });
    }

    private void onRangeChanged(boolean startMoved) {
        // The dragged bar wins. Dragging start to 5000 with end at 4000 sets end to 5000; dragging
        // end below start pulls start down to it.
        if (startBar.getProgress() > endBar.getProgress()) {
            if (startMoved) {
                endBar.setProgress(startBar.getProgress());
            } else {
                startBar.setProgress(endBar.getProgress());
            }
        }
        // The preview jumps to the edge being dragged, so that frame is shown.
        videoView.seekTo(startMoved ? startBar.getProgress() : endBar.getProgress());
        updateRangeText();
    }

    private void updateRangeText() {
        // Progress is in ms, so 12500 shows as "12.5s"; Locale.US keeps the decimal point a dot.
        rangeText.setText(String.format(Locale.US, "%.1fs - %.1fs", startBar.getProgress() / 1000f,
                endBar.getProgress() / 1000f));
    }

    private void onDoneClicked() {
        videoView.pause();
        long startMs = startBar.getProgress();
        long endMs = endBar.getProgress();
        // The range listener is told first. Then, if a trim listener is set, the video is trimmed
        // into the cache directory and the result goes through that listener. With neither set,
        // done only pauses the preview.
        if (rangeListener != null) {
            rangeListener.onProgress(startMs, endMs);
        }
        if (trimListener != null) {
            VideoEditUtils.trimVideo(getContext(), videoPath, AppDirs.getInstance().getCacheDir(), startMs, endMs,
                    trimListener);
        }
    }

    /**
     * Cancel leaves the preview as it is and only forwards to the listeners that are set.
     */
    private void onCancelClicked() {
        if (rangeListener != null) {
            rangeListener.onCancel();
        }
        if (trimListener != null) {
            trimListener.onCancel();
        }
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * When set, the preview starts again when the view is shown again.
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The flag is cleared here, so only the first time the view becomes visible restarts the
        // preview.
        if (visibility == VISIBLE && restoreState) {
            restoreState = false;
            videoView.start();
        }
    }

    /**
     * Stops the player and empties the thumbnail strip.
     */
    public void release() {
        videoView.stopPlayback();
        thumbAdapter.clear();
    }
}
