/*
 * Panel for choosing background music, its volume and its start offset. A track arrives through
 * setMusic or a NotifyEvent MUSIC_SELECTED on the event bus, which the view listens to only while
 * attached. refreshViews then shows or hides the controls and sets the ruler to the track length
 * in seconds. It also starts playback at the stored position. Scrolling the ruler writes the
 * position in seconds, and the end of a scroll seeks the shared AudioPlayer. The apply text hands
 * the current Music to the callback.
 */
package com.dalmeren.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;
import com.dalmeren.view.scale.HorizontalScaleScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 音乐选择器，以及背景音乐音量调节
 */
public class MusicView extends LinearLayout {
    /**
     * Package-private, like music, percentText and callback, so the click and seek bar listeners
     * can reach them.
     */
    Context context;
    /**
     * Starts as an empty Music, so the volume listener has an object to write to before any track
     * is chosen.
     */
    Music music = new Music();
    TextView percentText;
    MusicSelectListener callback;
    private View musicLayout;
    private TextView musicNameText;
    private SeekBar voiceSeekBar;// 音乐音量
    private View titleLayout;
    private HorizontalScaleScrollView scaleView;

    public MusicView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shared player whenever the panel leaves the window, which stops preview
        // playback.
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.MUSIC_SELECTED) {
            // If the bundle has no "music" entry this becomes null, and refreshViews then hides
            // the controls.
            this.music = (Music) event.getData().getSerializable("music");
            refreshViews();
        }
    }

    public void setCallback(MusicSelectListener callback) {
        this.callback = callback;
    }

    public void setMusic(Music music) {
        this.music = music;
        refreshViews();
    }

    public MusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_text_music, this);
        musicLayout = findViewById(R.id.musicLayout);//选择了音乐就显示
        musicNameText = findViewById(R.id.musicNameText);
        percentText = findViewById(R.id.musicPercentText);
        voiceSeekBar = findViewById(R.id.musicVoiceSeekbar);
        titleLayout = findViewById(R.id.titleLayout);//标题布局，选择了音乐就显示

        voiceSeekBar.setOnSeekBarChangeListener(new MusicVolumeListener(this));
        scaleView = findViewById(R.id.musicScaleView);

        // Placeholder range of 0 to 60 until a track is loaded and refreshViews sets its real
        // length.
        scaleView.setRange(0f, 60f, 0);
        scaleView.setScrollListener(position -> updatePosition(position));
        scaleView.setOnScrollFinishListener(() -> applyPlayback());
        findViewById(R.id.selectMusicText).setOnClickListener(new MusicSelectClickListener(this));
        findViewById(R.id.musicApplyText).setOnClickListener(new MusicApplyClickListener(this));
    }

    /***
     * 根据当前音乐刷新界面，并从当前位置播放
     */
    private void refreshViews() {
        // Without a playable path, all three sections are hidden and no playback starts.
        if (music == null || TextUtils.isEmpty(music.getPath())) {
            musicLayout.setVisibility(GONE);
            scaleView.setVisibility(GONE);
            titleLayout.setVisibility(GONE);
            return;
        }
        // Volume is stored as 0 to 1 and shown as 0 to 100. For example, 0.8 gives progress 80,
        // which MusicVolumeListener writes back as 0.8.
        voiceSeekBar.setProgress((int) (music.getMusicVolume() * 100));
        musicLayout.setVisibility(VISIBLE);
        scaleView.setVisibility(VISIBLE);
        musicNameText.setText(music.getName());

        // Duration is in milliseconds and the ruler uses seconds. For example, 185000 gives a
        // range of 0 to 185.
        int duration = AudioPlayer.getInstance().loadDuration(music.getPath());
        scaleView.setRange(0, duration / 1000f, 0);
        scaleView.scrollToValue(music.getPosition());

        titleLayout.setVisibility(VISIBLE);
        if (music != null && !TextUtils.isEmpty(music.getPath())) {
            // 播放音乐，跳转至当前位置
            AudioPlayer.getInstance().playAtPosition(music.getPath(), music.getPosition() * 1000);
        }
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /***
     * 监听用户选择音乐
     */
    public interface MusicSelectListener {
        void onMusicSelected(Music music);
    }

    /**
     * Called while the ruler scrolls; it only records the second and leaves the player alone until
     * the scroll finishes.
     */
    private void updatePosition(int position) {
        music.setPosition(position);
    }

    /**
     * Starts the track if it is not already playing, then seeks to the recorded second converted
     * to milliseconds.
     */
    private void applyPlayback() {
        if (!AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().playAsync(music.getPath());
        }
        AudioPlayer.getInstance().seekTo(music.getPosition() * 1000);
    }
}
