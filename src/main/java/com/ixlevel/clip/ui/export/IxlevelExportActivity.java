/*
 * Plays an exported video full screen and offers to save it, share it or post it. goExportPlay
 * passes the path as the "video_path" extra. initData reads it and hands it to the player, which
 * starts itself once prepared. Each button click is gated first by login and then, where the VIP
 * check applies, by an upgrade dialog. Saving and posting go to the presenter, whose onSaved
 * callback opens the main screen and broadcasts a refresh. isPauseByActivityEvent links onPause,
 * onResume and playVideo so that playback restarts only after a lifecycle pause.
 */
package com.ixlevel.clip.ui.export;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.baseui.widget.guideview.GuideBuilder;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.baseui.widget.guideview.components.BaseGuideComponent;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.ixlevel.core.flag.AudioIdHolder;
import com.ixlevel.core.flag.ShowOpusFlag;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.temp.FunctionTemp;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.MediaUtil;
import com.ixlevel.objectbox.opus.Audio;
import com.fenmelix.exolibrary.widget.ExoVideoControlsMobile;
import com.fenmelix.exolibrary.widget.ExoVideoView;
import com.library.opus.AudioBoxManager;
import com.library.sharecore.ShareManager;

public class IxlevelExportActivity extends BaseActivity<IxlevelExportPresenter> implements IxlevelExportView, View.OnClickListener {

    private static final String TAG = IxlevelExportActivity.class.getSimpleName();
    private ExoVideoView videoPlayer;
    private ExoVideoControlsMobile videoControlsMobile;
    private String videoUrl;

    /**
     * Set in onPause and cleared by onResume or playVideo; it records that the activity itself
     * paused the player, so onResume restarts only playback it stopped.
     */
    private boolean isPauseByActivityEvent = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen; the path
     * travels under the key that initData reads back.
     */
    public static void goExportPlay(Context context, String videoPath) {
        Intent intent = new Intent(context, IxlevelExportActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected IxlevelExportPresenter getPresenter() {
        return new IxlevelExportPresenter(this);
    }

    @Override
    protected boolean generateFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_ixlevel_export;
    }

    @Override
    protected void findViews() {
        // videoControlsMobile comes from the player here, and setListener dereferences it, so this
        // must run before setListener.
        videoPlayer = findViewById(R.id.video_view);
        videoControlsMobile = videoPlayer.getVideoControls();
        // Posting defers the guide to the player view's message queue instead of running it inside
        // findViews; it shows only while the "enableIxlevelPlayer" flag is enabled.
        videoPlayer.post(() -> {
            if (!GuideManager.getInstance().getEnable("enableIxlevelPlayer")) {
                return;
            }
            guideSaveAndShare();
        });
    }

    /**
     * First guide step: it highlights ll_bottom with a rounded, padded cutout, and its dismissal
     * chains to guidePost, so the two steps always appear in this order.
     */
    private void guideSaveAndShare() {
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("这里导出保存或分享视频");
        guideComponent.setAnchor(2);
        guideComponent.setRotate(180);
        guideComponent.setFitPosition(32);
        guideComponent.setyOffset(-10);
        builder.addComponent(guideComponent);
        builder.setTargetView(findViewById(R.id.ll_bottom))
                .setHighTargetCorner(100)
                .setHighTargetPadding(10)
                .setOnVisibilityChangedListener(new GuideBuilder.SimpleVisibilityChangeListener() {
                    @Override
                    public void onDismiss() {
                        guidePost();
                    }
                });
        builder.createGuide().show(this);
    }

    private void guidePost() {
        GuideBuilder builder = new GuideBuilder();
        BaseGuideComponent guideComponent = new BaseGuideComponent("发布视频     ");
        guideComponent.setAnchor(4);
        guideComponent.setRotate(45);
        guideComponent.setFitPosition(48);
        guideComponent.setArrowFirst(true);
        guideComponent.setyOffset(10);
        builder.addComponent(guideComponent);

        builder.setTargetView(findViewById(R.id.tv_post))
                .setHighTargetCorner(100)
                .setHighTargetPadding(10);
        builder.createGuide().show(this);
        // The flag is cleared only when the second step is shown; if the first step is never
        // dismissed, the guide appears again on the next visit.
        GuideManager.getInstance().updateEnable("enableIxlevelPlayer", false);
    }

    @Override
    protected void setListener() {
        // Routes the controls' back button through onBackPressed, so the controls decide whether
        // the activity closes.
        videoControlsMobile.setOnBackButtonClickListener(view -> onBackPressed());
        // Playback begins as soon as the player reports it is prepared, after setVideoPath in
        // playVideo.
        videoPlayer.setOnPreparedListener(() -> {
            videoPlayer.start();
        });
        findViewById(R.id.fl_save).setOnClickListener(this);
        findViewById(R.id.fl_share_douyin).setOnClickListener(this);
        findViewById(R.id.fl_share_friend).setOnClickListener(this);
        findViewById(R.id.tv_post).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // If the extra is missing, videoUrl is null; any exception from loading is caught and
        // shown as a short toast instead of crashing the screen.
        try {
            videoUrl = intent.getStringExtra("video_path");
            Log.d(TAG, "video url : " + videoUrl);
            playVideo(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频出错", Toast.LENGTH_SHORT).show();
        }
    }

    public void playVideo(String path) {
        // After a lifecycle pause the player is reset before the new path is loaded, and the flag
        // is cleared so that onResume does not also call start.
        if (isPauseByActivityEvent) {
            isPauseByActivityEvent = false;
            videoPlayer.reset();
        }
        videoPlayer.setVideoPath(path);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts only playback that onPause stopped; if playVideo has already reset and cleared
        // the flag, this does nothing.
        if (!videoPlayer.isPlaying() && isPauseByActivityEvent) {
            isPauseByActivityEvent = false;
            videoPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        // The flag is set after pausing, so a later onResume knows the pause came from the
        // lifecycle and not from the user.
        videoPlayer.pause();
        isPauseByActivityEvent = true;
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // The activity finishes only when the controls' onBackPressed returns true; a false result
        // keeps the screen open.
        if (videoControlsMobile.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the file may be deleted below.
        videoPlayer.release();
        //如果不是VIP用户删除预览视频
        if (!"com.jalralin.videograb".equals(getPackageName()) && FunctionTemp.getInstance().isVipFunction() && !UserManager.getInstance().getUserInfo().isIsVip()) {
            MediaUtil.deleteVideoFromGalleryAndStorage(videoUrl);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Anonymous users are sent to login before the VIP check, which reads the user info.
        if (UserManager.getInstance().isAnonymous()) {
            LoginNavigator.getInstance().go2Login(this);
            return;
        }
        // Same condition as in onDestroy; non-VIP users get the upgrade dialog for every button,
        // whatever its id.
        if (!"com.jalralin.videograb".equals(getPackageName()) && FunctionTemp.getInstance().isVipFunction() && !UserManager.getInstance().getUserInfo().isIsVip()) {
            showVipDialog();
            return;
        }
        int id = view.getId();
        if (id == R.id.fl_save) {
            //保存到本地
            String audioId = AudioIdHolder.getInstance().getAudioId();
            if (audioId == null) {
                presenter.saveVideo(videoUrl, null, null, false);
            } else {
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                presenter.saveVideo(videoUrl, audioId, audio.getAudioUrl(), false);
            }
            // The toast appears immediately, while the save is still running on a background
            // thread and before onSaved fires.
            Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.fl_share_douyin) {
            //分享到抖音
            ShareManager.getInstance().shareDouyin(this, videoUrl);
        } else if (id == R.id.fl_share_friend) {
            //分享给好友
            ShareManager.getInstance().shareFile(this, videoUrl);
        } else if (id == R.id.tv_post) {
            //发表
            if (FunctionTemp.getInstance().isVipFunction() && !UserManager.getInstance().getUserInfo().isIsVip()) {
                showVipDialog();
                return;
            }
            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(this);
                return;
            }
            // Posting also needs a bound phone; the dialog's positive button leads to one-key
            // binding, and this click ends without posting.
            if (!UserManager.getInstance().isBindPhone()) {
                new ConfirmDialog.Builder()
                        .setContent("发表视频需要实名认证，请先绑定手机号")
                        .setTitle("温馨提示")
                        .setGravity(Gravity.CENTER)
                        .setNegative("取消")
                        .setPositive("去绑定")
                        .setClickListener(dialog -> {
                            dialog.dismiss();
                            LoginNavigator.getInstance().go2OneKeyBind(this);
                        }).build().show(getSupportFragmentManager());
                return;
            }
            // A non-cancelable dialog collects the title, which becomes the posted opus's title
            // and content; the audio is chosen the same way as for saving.
            InputOpusNameDialog nameDialog = new InputOpusNameDialog();
            nameDialog.setCancelable(false);
            nameDialog.setListener(title -> {
                String audioId = AudioIdHolder.getInstance().getAudioId();
                if (audioId == null) {
                    presenter.createAndPostVideo(title, videoUrl, null, null, false);
                } else {
                    Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                    presenter.createAndPostVideo(title, videoUrl, audioId, audio.getAudioUrl(), false);
                }
                Toast.makeText(this, "发布中", Toast.LENGTH_SHORT).show();
            });
            nameDialog.show(getSupportFragmentManager(), nameDialog.getClass().getName());
        }
    }

    private void showVipDialog() {
        // Playback is paused only if running, and dismissing the dialog does not restart it.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
        new AlertDialog.Builder(this)
                .setMessage("亲，您当前是普通会员权限，此服务需要VIP会员权限")
                .setNegativeButton("取消", (di, i) -> {
                    di.dismiss();
                })
                .setPositiveButton("升级权限", (di, i) -> {
                    di.dismiss();
                    // The purchase screen is reached through an implicit intent whose action
                    // AppUtil builds from "GO_VIP", with isPay set to true.
                    Intent buyIntent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
                    buyIntent.putExtra("isPay", true);
                    startActivity(buyIntent);
                }).show();

    }

    @Override
    public void onSaved() {
        Intent mainIntent = new Intent(AppUtil.getInstance().generateAction("MAIN"));
        mainIntent.putExtra("page", 4);
        // The static ShowOpusFlag fields are set before the main screen starts, so they are
        // already in place when it opens on page 4.
        ShowOpusFlag.pageName = "作品";
        ShowOpusFlag.showMyOpus = true;
        startActivity(mainIntent);
        // A local broadcast asks any registered receivers in this process to refresh the user's
        // opus list.
        Intent localIntent = new Intent(AppUtil.getInstance().generateAction("REFRESH_MY_OPUS"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
