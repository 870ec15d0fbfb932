/*
 * Records a short voice clip, or takes audio from another screen, lets the user play it back, and
 * sends it to speech-to-text conversion and then to a preview. Tapping record checks permissions,
 * and toggleRecording then starts or stops an AudioRecorder. Its listener fills the shared fields
 * audioPath, audioDuration and recordedDuration, which playback, conversion, the back-press prompt
 * and resetRecording all read. A clip can also come back through onActivityResult, and goToConvert
 * then passes it to ConvertActivity. That activity's word list becomes frame text for
 * TextAnimePreviewActivity. Picking a local video only opens the trimmer with the chosen path.
 */
package com.dalmeren.func;

import app.util.DimenUtils;
import app.util.FileUtils2;
import app.util.JsonUtils2;
import app.util.Logger;
import app.util.ResourceUtils;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmeren.api.AppDirs;
import com.dalmeren.api.AudioPlayer;
import com.dalmeren.api.Glide4Engine;
import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.audio.AudioRecorder;
import com.dalmeren.func.entity.AudioConvertText;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.statusbar.PromptDialog;
import com.dalmeren.func.statusbar.StyledDialog;
import com.dalmeren.func.trim.ui.AudioTrimmerActivity;
import com.dalmeren.view.ArcProgress;
import com.dalmeren.view.Chronometer;
import com.dalmeren.view.TwinkleTextView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextAnimeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * EventBus delivers this on the main thread. A VIDEO_COMPLETED notification closes this
     * screen, and every other code is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        if(event.getCode() == NotifyEvent.VIDEO_COMPLETED) {
            finish();
        }
    }
    /**
     * Opens this screen; when finish is true, the calling activity is closed right after the start
     * request.
     */
    public static void start(Activity activity, boolean finish){
        activity.startActivity(new Intent(activity,TextAnimeActivity.class));
        if(finish){
            activity.finish();
        }
    }

    RadioGroup timeGroup;
    TextView wordText,addWordText;
    ImageView delWordImage;
    Chronometer chronometer;
    LinearLayout twinkleLayout;
    TwinkleTextView twinkleText;
    ImageView recordImage;
    TextView recordText,playAudioText;
    TextView recordHintText;
    ArcProgress arcProgress;
    LinearLayout recordLayout,playLayout;
    StyledDialog wordDialog;
    AudioRecorder recorder;
    /**
     * The request codes tell results apart in onActivityResult: 256 is the Matisse video picker,
     * and 257 is ConvertActivity.
     */
    private final int videoRequestCode=256;
    private final int convertRequestCode=257;
    private ArrayList<AudioConvertText> words;
    /**
     * True from startPlayback until stopPlayback. The play button uses it to decide between
     * starting and stopping, and onDestroy uses it to know whether to stop the player.
     */
    private boolean playing=false;
    String audioPath;
    /**
     * Length in milliseconds as loaded by AudioPlayer from the file. It is separate from
     * recordedDuration, which the recorder reports or which is copied from this value for audio
     * that arrives from another screen.
     */
    long audioDuration;
    long recordedDuration;  // 实际录音时长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_anime);
        initViews();
    }

    /**
     * Stops the chronometer, any recording still in progress and any playback, so none of them
     * keeps running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(chronometer!=null)
            chronometer.stop();
        if(isRecording())
            recorder.stop();
        if(playing){
            playing=false;
            AudioPlayer.getInstance().stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first selected video is used; its path goes to the trimmer screen.
        if(requestCode == videoRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> mSelected = Matisse.obtainPathResult(data);
                if (mSelected != null && !mSelected.isEmpty()) {
                    AudioTrimmerActivity.start(this,mSelected.get(0));
                }
            }
        }else if(requestCode==1 && resultCode==RESULT_OK){
            if(data!=null) {
                audioPath=data.getStringExtra("audio_path");
                audioDuration=AudioPlayer.getInstance().loadDuration(audioPath);
                recordedDuration=audioDuration;
                goToConvert();
            }
        }else if(requestCode==convertRequestCode&&resultCode==RESULT_OK){
            if(data!=null){
                // Passing false resets counters and UI but keeps the audio files, because
                // audioPath is still handed to the preview below.
                resetRecording(false);//不要删除已录制好的音频
                words=(ArrayList<AudioConvertText>) data.getSerializableExtra("words");
                Logger.logErrorTagged("TextAnime","转换结果："+JsonUtils2.toJson(words));
                TextAnimePreviewActivity.startWithWords(this, FrameTextWord.convertToFrameText(words),audioPath);
            }
        }
    }

    /**
     * Once a recording length exists, leaving needs confirmation through onDiscardConfirmed.
     * Otherwise any loaded audio is stopped and its cached files are deleted before the screen
     * closes normally.
     */
    @Override
    public void onBackPressed() {
        if(recordedDuration>0){
            new PromptDialog(activity, "确定放弃当前录音制作吗？", this::onDiscardConfirmed)
                    .setTitleText("提示").show();
        }else {
            if(audioDuration>0){
                stopPlayback();
                resetRecording(true);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.addWordText){
            showWordDialog();
        }else if(id==R.id.delWordImage){
            setWordText("");
        }else if(id==R.id.localVideoText){
            // Leaving for the picker or the drafts screen is ignored while a recording is running.
            if(!isRecording())
                Matisse.from(this)
                        .choose(MimeType.ofVideo())
                        .countable(false)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .imageEngine(new Glide4Engine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(videoRequestCode);
        }else if(id==R.id.draftVideoText){
            if(!isRecording())
                DraftActivity.start(this);
        }else if(id==R.id.recordImage){
            // Recording only toggles when both permissions are already granted; see
            // checkRecordPermission.
            checkRecordPermission();
        }else if(id==R.id.playAudioText){
            if(playing){
                stopPlayback();
            }else {
                startPlayback();
            }
        }else if(id==R.id.reRecordText){
            // Re-record stops playback first, then resets with deletion, so the old clip's cached
            // files are removed and the record page returns.
            stopPlayback();
            runOnUiThread(()->resetRecording(true));
        }else if(id==R.id.nextText){
            // Playback is stopped before moving on, because conversion works on the same file.
            stopPlayback();
            goToConvert();
        }
    }

    /**
     * The dialog closes either way; only a confirmed choice deletes the cached audio and closes
     * the screen.
     */
    private void onDiscardConfirmed(Dialog dialog,boolean confirmed) {
        dialog.dismiss();
        if(confirmed){
            resetRecording(true);
            finish();
        }
    }
    private void onTitleBackClick(View v){
        onBackPressed();
    }

    /**
     * Finds every view, routes all clicks through onClick, and attaches the time-group and
     * chronometer listeners with this activity. The twinkle text gets a 400 ms delay.
     */
    private void initViews(){

        showTitleWithAction("文字视频",this::onTitleBackClick);
        timeGroup=(RadioGroup)findViewById(R.id.timeGroup);
        wordText=(TextView)findViewById(R.id.wordText);
        addWordText=(TextView)findViewById(R.id.addWordText);
        delWordImage=(ImageView)findViewById(R.id.delWordImage);
        chronometer=(Chronometer)findViewById(R.id.chronometer);
        twinkleLayout=(LinearLayout)findViewById(R.id.twinkeLayout);
        twinkleText=(TwinkleTextView)findViewById(R.id.twinkeText);
        recordImage=(ImageView)findViewById(R.id.recordImage);
        recordText=(TextView)findViewById(R.id.recordText);
        playAudioText=(TextView)findViewById(R.id.playAudioText);
        recordHintText=(TextView)findViewById(R.id.recordHintText);
        arcProgress=(ArcProgress)findViewById(R.id.arcProgress);
        recordLayout=(LinearLayout)findViewById(R.id.recordLayout);
        playLayout=(LinearLayout)findViewById(R.id.playLayout);

        addWordText.setOnClickListener(this);
        delWordImage.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        playAudioText.setOnClickListener(this);
        findViewById(R.id.localVideoText).setOnClickListener(this);//本地视频
        findViewById(R.id.draftVideoText).setOnClickListener(this);//本地草稿
        findViewById(R.id.reRecordText).setOnClickListener(this);
        findViewById(R.id.nextText).setOnClickListener(this);

        timeGroup.setOnCheckedChangeListener(new TimeRadioListener(this));
        chronometer.setOnChronometerTickListener(new ChronometerProgressListener(this));

        twinkleText.setDelayMillis(400);
    }
    /**
     * An empty or null text shows the "add" button and hides the delete icon; any other text does
     * the opposite.
     */
    final void setWordText(String w){
        wordText.setText(w);
        if(TextUtils.isEmpty(w)){
            addWordText.setVisibility(View.VISIBLE);
            delWordImage.setVisibility(View.GONE);
        }else {
            addWordText.setVisibility(View.GONE);
            delWordImage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds a fresh dialog on each call, prefilled with the current text. The confirm lambda
     * reads the wordDialog field only when clicked, after the field has been assigned below, and
     * trims the typed text before storing it.
     */
    private void showWordDialog(){
        View layout=LayoutInflater.from(activity).inflate(R.layout.subview_set_words,null);
        EditText contentEdit=(EditText)layout.findViewById(R.id.contentEdit);
        contentEdit.setText(wordText.getText().toString());
        layout.findViewById(R.id.confirmText).setOnClickListener((v)->{
            wordDialog.dismiss();
            setWordText(contentEdit.getText().toString().trim());
        });
        wordDialog=new StyledDialog(activity,R.style.dialog);
        wordDialog.setContentView(layout);
        wordDialog.show();
    }
    /**
     * While recording, a tap stops the recorder and switches to the playback layout. Otherwise a
     * new AudioRecorder is created for each take. Its listener fills the shared audio fields, and
     * it wraps view updates in runOnUiThread so they run on the main thread whatever thread calls
     * back.
     */
    private void toggleRecording(){
        if(isRecording()){
            recorder.stop();
            setRecordingUi(false);
        }else {
            recorder=new AudioRecorder();
            recorder.setListener(new AudioRecorder.RecorderListener() {

                @Override
                public void onFailure(FailureInfo failure) {
                    runOnUiThread(()-> showToast("录音失败："+failure.getMessage()));
                }

                @Override
                public void onFinish(File output, long duration) {
                    // audioDuration comes from loading the file, while recordedDuration is what
                    // the recorder measured. The hint shows seconds to one decimal, so 4530 ms
                    // shows as "4.5".
                    audioPath=output.getAbsolutePath();
                    audioDuration=AudioPlayer.getInstance().loadDuration(audioPath);
                    recordedDuration=duration;
                    runOnUiThread(()->recordHintText.setText(String.format(Locale.CHINA,"%.1f",Float.valueOf(audioDuration)/1000f)));
                }

                @Override
                public void onPcmFile(File pcmFile) {

                }

                @Override
                public void onWavFile(File wavFile) {

                }

                @Override
                public void onProgress(long mills) {
                    // Maps elapsed milliseconds onto a 0–100 arc over 10 000 ms: 2500 ms gives
                    // round(25.0) = 25, and anything past 10 s goes above 100.
                    runOnUiThread(()->arcProgress.setProgress(Math.round(mills*1f/10000*100)));
                }

                @Override
                public void onMaxTime(long mills) {

                }
            });
            recorder.start();
        }
    }
    /**
     * Does nothing without a path. Conversion needs recordedDuration strictly above 3000 ms, so
     * exactly 3000 ms only shows the "too short" toast.
     */
    private void goToConvert(){
        if(!TextUtils.isEmpty(audioPath)){
            if(recordedDuration>3000)
                ConvertActivity.start(activity,audioPath,convertRequestCode);
            else showToast("时间过短，无法进行识别转换");
        }
    }
    /**
     * A null recorder counts as not recording.
     */
    private boolean isRecording(){
        return recorder!=null&&recorder.recording;
    }
    /**
     * Despite the name, true means "show the record page": the recording layout is visible and
     * playback is hidden. False shows the playback controls and starts the twinkle text if it
     * isn't already running. recordPageShown mirrors the flag.
     */
    void setRecordingUi(boolean recording){
        recordPageShown=recording;
        if(recording){
            twinkleLayout.setVisibility(View.INVISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
        }else {
            if(!twinkleText.isRunning())
                twinkleText.start();
            twinkleLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE must be granted before recording starts.
     * Otherwise they are requested with code 22 and nothing starts; the user has to tap record
     * again after granting.
     */
    private void checkRecordPermission(){
        if(ContextCompat.checkSelfPermission(activity,permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
            toggleRecording();
        }else {
            ActivityCompat.requestPermissions(activity,new String[]{permission.RECORD_AUDIO,permission.WRITE_EXTERNAL_STORAGE},22);
        }
    }
    /**
     * Only the first result is checked, which is RECORD_AUDIO given the order in the request; the
     * outcome is just a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == 22){     //录音权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast("授权完成啦，开始录制吧~");
            } else {
                showToast("授权失败！");
            }
        }
    }
    boolean recordPageShown=true;//标识录音界面是否可见
    int maxRecordSeconds=10;
    /**
     * Returns to the record page, with the chronometer base at now and progress at 0. Both
     * durations are zeroed, so onBackPressed and goToConvert treat the screen as empty. Any
     * recorder is stopped and dropped. With del, cached files whose names start with the audio
     * file's base name are removed. audioPath itself is kept.
     */
    void resetRecording(boolean del){
        setRecordingUi(true);
        if(del)
            AppDirs.getInstance().clearCacheByPrefix(FileUtils2.getFileNameWithoutExtension(audioPath));
        chronometer.setBase(SystemClock.elapsedRealtime());
        arcProgress.setProgress(0);
        audioDuration=0;
        recordedDuration=0;
        if(recorder!=null){
            recorder.stop();
            recorder=null;
        }
    }

    /**
     * Also called when nothing is playing, for example before re-recording. It resets the flag,
     * the player, the chronometer and the play icon in one place.
     */
    final void stopPlayback() {
        playing=false;
        AudioPlayer.getInstance().stop();
        chronometer.stop();
        DimenUtils.setCompoundDrawable(playAudioText, ResourceUtils.getDrawable(R.drawable.luyin_shiting_ico),1);
    }
    /**
     * Completion runs stopPlayback on the UI thread, so the icon and chronometer reset by
     * themselves. The chronometer base is set to now so it counts this playback from zero.
     */
    private void startPlayback(){
        playing=true;
        AudioPlayer.getInstance().setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                runOnUiThread(()->stopPlayback());
            }
        });
        AudioPlayer.getInstance().playAsync(audioPath);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        DimenUtils.setCompoundDrawable(playAudioText, ResourceUtils.getDrawable(R.drawable.luyin_shiting2_ico),1);
    }
}
