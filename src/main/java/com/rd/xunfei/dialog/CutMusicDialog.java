/*
 * Previews an audio file and lets the user pick in and out points within a window of at most 60
 * seconds, then hands the choice back through OnConfirm. initData reads the file length and
 * prepares the first window. onPrePare loads a range into the AudioPlayer; once the player reports
 * it is prepared, resetUI sets the bar handles to min and max and playback starts. The fields min,
 * max and duration carry the range between the seek-bar listener, the progress listener and the
 * player. setAudioPath must be called before initData runs.
 */
package com.rd.xunfei.dialog;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixlevel.clip.dialog.BaseDialog;
import com.rd.recorder.AudioPlayer;
import com.rd.vecore.VirtualVideo;
import com.rd.veuisdk.R;
import com.rd.veuisdk.model.MyMusicInfo;
import com.rd.veuisdk.model.WebMusicInfo;
import com.rd.veuisdk.ui.ExpRangeSeekBar;
import com.rd.veuisdk.ui.RangeSeekBar;
import com.rd.veuisdk.utils.Utils;

import java.io.File;
import java.io.IOException;

public class CutMusicDialog extends BaseDialog {
    /**
     * Longest span that can be selected, in milliseconds.
     */
    private static final int MAX_DURATION = 60 * 1000;
    private String audioPath;
    private ImageView ivPlayState;//状态图片
    private ExpRangeSeekBar bar;
    private int min = 0;
    private int max = 10 * 1000;
    private MyMusicInfo info;

    private AudioPlayer mAudioPlayer;
    private ImageView ivBack;
    private ImageView ivConfirm;
    private OnConfirm onConfirm;
    private int duration;

    @Override
    protected int generateLayout() {
        return R.layout.dialog_cut_music;
    }

    @Override
    protected boolean setLayout() {
        width = -1;
        height = -1;
        return true;
    }

    @Override
    protected void initView(View rootView) {
        ivPlayState = (ImageView) rootView.findViewById(R.id.iv_select_music_state);
        bar = (ExpRangeSeekBar) rootView.findViewById(R.id.mrangseekbar);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivConfirm = (ImageView) rootView.findViewById(R.id.iv_export);
    }

    @Override
    protected void initData() {
        File audioFile = new File(audioPath);
        info = new MyMusicInfo();
        WebMusicInfo minfo = new WebMusicInfo();
        minfo.setLocalPath(audioPath);
        minfo.setMusicName(audioFile.getName());
        // Example for a 90-second file: duration and max become 90000, and duration is then
        // clamped to 60000. onPrePare(0, 60000) prepares the first minute and sets duration back
        // to the full 90000. resetUI therefore gives the bar the whole length, with handles at 0
        // and 60000.
        duration = Utils.s2ms(VirtualVideo.getMediaInfo(audioPath, null));
        max = duration;
        // The length sent to OnConfirm comes from this separate MediaPlayer reading and is 0 if
        // the reading fails.
        minfo.setDuration(getAudioDuration(audioPath));
        info.setmInfo(minfo);
        if (duration > MAX_DURATION) {
            duration = MAX_DURATION;
        }
        onPrePare(0, duration);
    }

    @Override
    protected void setListener() {
        bar.setOnRangeSeekBarChangeListener(onrangListener);
        getmAudioPlayer().setProgressListener(mOnProgressListener);

        getmAudioPlayer().setOnPreparedListener(new AudioPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AudioPlayer mp) {

                // Every prepareAsync from onPrePare ends here, so each new range resets the
                // handles to min and max and starts playing at once.
                resetUI();
                onMediaPlay();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (onConfirm != null) {
                    // The in and out points reported here are read from the bar, not from min and
                    // max.
                    onConfirm.onConfirm(audioPath, bar.getSelectedMinValue(), bar.getSelectedMaxValue(), (int) info.getmInfo().getDuration());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // However the dialog closes, the preview stops with it.
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.reset();
        }
        super.onDestroyView();
    }

    private RangeSeekBar.OnRangeSeekBarChangeListener onrangListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        private int tempStart = 0;
        private int tempEnd = 0;

        @Override
        public void onPlay(int index) {
            tempStart = index;
            min = tempStart;
            // Pulls the end back so it lies at most MAX_DURATION after the new start, then
            // prepares playback of that range.
            if (tempEnd - tempStart > MAX_DURATION) {
                tempEnd = tempStart + MAX_DURATION;
                bar.setRight(tempEnd);
            }
            onPrePare(tempStart, tempEnd);
        }

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar1, int minIndex, int maxIndex) {
            this.tempStart = minIndex;
            this.tempEnd = maxIndex;
            // Example: handles at 10000 and 85000 span 75000, so the end is pulled back to 70000
            // and the right handle is moved to match.
            if (tempEnd - tempStart > MAX_DURATION) {
                tempEnd = tempStart + MAX_DURATION;
                bar1.setRight(tempEnd);
            }
            min = tempStart;
            max = tempEnd;
        }

        @Override
        public void onActionDown(int index) {
            // Any touch on the bar pauses playback and clears the progress mark.
            ivPlayState.setImageResource(R.drawable.edit_music_play);
            bar.resetProgress();
            onPlayerPause();

        }
    };

    private AudioPlayer.onProgressListener mOnProgressListener = new AudioPlayer.onProgressListener() {

        @Override
        public void onProgress(int progress) {
            // The progress argument is unused; the mark is placed at min plus the player's current
            // position.
            bar.setProgress(min + mAudioPlayer.getCurrentPosition());
        }
    };


    private AudioPlayer getmAudioPlayer() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
        return mAudioPlayer;
    }

    private void onMediaPlay() {
        getmAudioPlayer().start();
        ivPlayState.setImageResource(R.drawable.edit_music_pause);
    }

    private void resetUI() {
        bar.setDuration(duration);
        bar.setHandleValue(min, max);
        bar.setAutoScroll();
        bar.canTouchRight();
        bar.resetProgress();
        ivPlayState.setImageResource(R.drawable.edit_music_play);
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    public interface OnConfirm {
        void onConfirm(String path, int in, int out, int duration);
    }

    /**
     * Returns the length in milliseconds reported by MediaPlayer, or 0 on any failure. The player
     * is released in every case.
     */
    private long getAudioDuration(String audioPath) {
        MediaPlayer mp = null;
        try {
            //a separate MediaPlayer is prepared only to read the duration
            mp = new MediaPlayer();
            mp.setDataSource(audioPath);
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mp != null) {
                mp.release();
            }
        }

        return 0;
    }

    /**
     * player pause
     */
    private void onPlayerPause() {
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
    }

    /**
     * prepare the music for playback of the given range
     */
    private void onPrePare(int start, int end) {
        // A reused player is stopped and reset first so that a new data source can be set on it.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        } else {
            mAudioPlayer.stop();
            mAudioPlayer.reset();
        }
        String mPath = info.getmInfo().getLocalPath();
        // With an empty path nothing is prepared and min and max keep their old values. If a step
        // before prepareAsync throws, the exception is only printed and the range is also left
        // unchanged.
        if (!TextUtils.isEmpty(mPath)) {
            try {
                mAudioPlayer.setDataSource(mPath);
                duration = Utils.s2ms((VirtualVideo.getMediaInfo(mPath, null)));
                mAudioPlayer.setTimeRange(start, end);
                min = start;
                max = end;
                mAudioPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
