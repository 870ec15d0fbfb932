/*
 * Plays one video whose path arrives in the VIDEOPATH intent extra, with a play/pause button, a
 * seek bar and a position/duration label. onCreate binds the views and wires the listeners. It
 * then builds a one-scene VirtualVideo from the path and seeks near its start. Playback callbacks
 * move the seek bar and label, and user drags on the bar move the player back. The bar counts
 * milliseconds while the player counts seconds.
 */
package com.talralio.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralio.R;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.VideoConfig;

public class PlayActivity extends Activity{

    VirtualVideoView epv_player;
    SeekBar sbar;
    TextView tvDuration;
    ImageView btn;
    String TAG="playActivity";

    /**
     * Intent extra key under which callers pass the path of the video to play.
     */
    static final String VIDEOPATH = "videopath";

    /**
     * Filled by ButterKnife.bind in onCreate; its aspect ratio is reset once the player is
     * prepared.
     */
    @BindView(R.id.playerParent)
    PreviewFrameLayout mPlayerParent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixlevel.dy.R.layout.activity_play);
        // Must run before any playback callback, since onPlayerPrepared uses mPlayerParent.
        ButterKnife.bind(this);

        epv_player=findViewById(com.ixlevel.dy.R.id.epv_player);//当前页面的预览控件
        btn=findViewById(com.ixlevel.dy.R.id.iv_play_state);//播放或者暂停按钮
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick:  播放状态" );
                // Toggles on the player's reported state rather than a stored flag, so the icon
                // follows what the player is actually doing.
                if(epv_player.isPlaying()){
                    epv_player.pause();
                    btn.setImageResource(com.ixlevel.dy.R.drawable.btn_player_pause);
                }else{
                    epv_player.start();
                    btn.setImageResource(com.ixlevel.dy.R.drawable.btn_player_play);
                }

            }
        });
        sbar= findViewById(com.ixlevel.dy.R.id.progress);//视频播放进度条
        sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether playback was running when a drag began, so only a video that the
            // drag paused is resumed when the drag ends.
            boolean isplaying=false;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the setProgress calls from onGetCurrentPosition report
                // fromUser as false, so they do not seek back. Progress is in milliseconds, so
                // 3400 seeks to 3.4 seconds.
                if(fromUser){
                    epv_player.seekTo(progress/1000.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isplaying=epv_player.isPlaying();
                if(isplaying){
                    epv_player.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(isplaying){
                    epv_player.start();
                }
            }
        });
        tvDuration=findViewById(R.id.duration); //当前播放位置/视频总时长
        String path=getIntent().getStringExtra(VIDEOPATH);//传过来的视频路径
        epv_player.setOnInfoListener(new VirtualVideo.OnInfoListener() {
            @Override
            public boolean onInfo(int i, int i1, Object o) {
                Log.e(TAG, "onInfo: "+i+"..."+i1);
                return false;
            }
        });
        epv_player.setOnPlaybackListener(new VirtualVideoView.VideoViewListener() {
            // Duration in seconds, cached at prepare time; it stays 0 until then, so earlier
            // position updates show "/0".
            float  duration;
            @Override
            public void onPlayerPrepared() {
                int width = epv_player.getVideoWidth();
                int height =  epv_player.getVideoHeight();
                // 重设播放容器容器宽高比


                mPlayerParent.setAspectRatio(width/(height+0.0f));

                duration=epv_player.getDuration();
                Log.e(TAG, "onPlayerPrepared: "+epv_player.getDuration());
                // Max is in milliseconds, so a 12.5 second video gives 12500, matching the units
                // used when seeking.
                sbar.setMax((int) (epv_player.getDuration()*1000));
                tvDuration.setText("0/" + (int) duration);

            }

            @Override
            public boolean onPlayerError(int i, int i1) {
                Log.e(TAG, "onPlayerError: "+i+"..."+i1 );
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                Log.e(TAG, "onPlayerCompletion:  播放完毕" );
            }

            @Override
            public void onGetCurrentPosition(float v) {
                sbar.setProgress((int)(v*1000));
                // Both casts truncate, so 3.7 seconds into a 12.5 second video shows as 3/12.
                tvDuration.setText((int)v+"/"+(int)duration);
            }
        });
        VirtualVideo  virtualVideo = epv_player.getVirtualVideo();
        // The scene is filled and added before build, and the seek comes only after build. If
        // addMedia throws, the trace is printed and setup still continues.
        try {
            Scene scene = VirtualVideo.createScene();//新建一个个场景
            try {
                scene.addMedia(path);//把播放的视频路径添加到场景
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }

            VideoConfig config= new VideoConfig();
            VirtualVideo.getMediaInfo(path, config);//获取播放的视频的一些属性
            virtualVideo.addScene(scene);//把这个场景添加
            // Sets the preview ratio from the file's metadata before build; onPlayerPrepared later
            // resets the container ratio from the player itself.
            epv_player.setPreviewAspectRatio(config.getVideoWidth() / (config.getVideoHeight() + 0.0f));
            epv_player.build();//把这个场景渲染出来
            epv_player.seekTo(0.01f);//定位到视频开头

        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }



}
