/*
 * Publishes a locally stored opus in stages. It marks the opus as posting, then uploads the video,
 * the cover and the audio, each only while its server URL is still empty, and finally creates the
 * opus through OpusModel. The opus is saved after each stage, so a later run skips the stages
 * already done. A missing cover is rebuilt from the video by autoCompleteOpusInfo. Missing audio
 * is extracted by running FFmpeg, which checkAndUpdateProcess waits on.
 */
package com.library.opus.upload;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.CheckUtil;
import com.ixlevel.objectbox.opus.Opus;
import com.library.model.opus.OpusModel;
import com.library.model.upload.UploadModel;
import com.library.opus.OpusBoxManager;
import com.library.opus.OpusObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import nl.bravobit.ffmpeg.CommandResult;
import nl.bravobit.ffmpeg.FileUtils;
import nl.bravobit.ffmpeg.ShellCommand;
import nl.bravobit.ffmpeg.Util;

public class UploadOpusService extends IntentService {

    private final static String TAG = UploadOpusService.class.getSimpleName();


    public UploadOpusService() {
        super("upload_opus_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent: upload opus now");
        // Declared outside the try so that the final notification still carries the id. It stays
        // -1 when the intent is null or has no id extra.
        long id = -1;
        try {
            if (null == intent) {
                throw new IllegalArgumentException("intent is null, can not upload opus");
            }

            id = intent.getLongExtra("id", -1);
            if (id == -1) {
                throw new IllegalArgumentException("invalid id, -1");
            }

            Opus opus = OpusBoxManager.getInstance().getOpus(id);
            if (null == opus) {
                throw new IllegalArgumentException("no opus available");
            }

            //表示正在上传中
            opus.setUserPost(1);
            OpusBoxManager.getInstance().update(opus);
            //通知 post 状态
            OpusObservable.getInstance().notifyOpusStatus(id);

            //1.上传视频
            if (TextUtils.isEmpty(opus.getVideoServerPath())) {
                File videoFile = new File(opus.getVideoOriginalPath());
                if (!videoFile.exists()) {
                    throw new IllegalArgumentException("video not exists");
                }
                String videoServerUrl = UploadModel.uploadVideo(new HashMap<>(), id, videoFile, null);
                CheckUtil.checkNotNullOrEmpty(videoServerUrl);
                opus.setVideoServerPath(videoServerUrl);
                // Saving right after the upload keeps the URL even if a later stage throws, so a
                // retry does not upload the video again.
                OpusBoxManager.getInstance().update(opus);
            }

            //2.上传封面
            if (TextUtils.isEmpty(opus.getCoverServerPath())) {
                // A null or empty path, or a missing file, triggers regeneration.
                // autoCompleteOpusInfo sets a new path only if it succeeds, and otherwise the old
                // value is used on the next line.
                if (TextUtils.isEmpty(opus.getCoverOriginalPath()) || !new File(opus.getCoverOriginalPath()).exists()) {
                    //说明封面不存在
                    autoCompleteOpusInfo(opus);
                }
                File coverFile = new File(opus.getCoverOriginalPath());
                String coverServerUrl = UploadModel.uploadCover(new HashMap<>(), id, coverFile, null);
                CheckUtil.checkNotNullOrEmpty(coverServerUrl);
                opus.setCoverServerPath(coverServerUrl);
                OpusBoxManager.getInstance().update(opus);
            }

            //3.上传音频
            if (TextUtils.isEmpty(opus.getAudioUrl())) {
                if (TextUtils.isEmpty(opus.getAudioFilePath())) {
                    //说明音频不存在, 需要提取出音频.
                    String audioPath = extractAudio(opus.getVideoOriginalPath());
                    opus.setAudioFilePath(audioPath);
                }

                // A null path is replaced by an empty one before the File is built, and the check
                // below then decides whether any audio is sent.
                String audioPath = opus.getAudioFilePath() == null ? "" : opus.getAudioFilePath();
                File audioFile = new File(audioPath);
                // A zero-length file is treated like a missing one: nothing is uploaded, the audio
                // URL stays empty and publishing still goes ahead.
                if (audioFile.exists() && audioFile.length() > 0) {
                    //认为是作者上传
                    opus.setAuthor(true);
                    OpusBoxManager.getInstance().update(opus);

                    //直接上传音频
                    String audioServerUrl = UploadModel.uploadAudio(new HashMap<>(), id, audioFile, null);
                    CheckUtil.checkNotNullOrEmpty(audioServerUrl);
                    opus.setAudioUrl(audioServerUrl);

                    OpusBoxManager.getInstance().update(opus);
                }

            }

            //4. 通过接口发布作品。
            boolean postOpus = OpusModel.createOpus(opus.getTitle(), opus.getVideoServerPath(), opus.getCoverServerPath(), opus.getAudioId(),
                    opus.getAudioUrl(), opus.isAuthor(), opus.getLength());
            // The boolean result of createOpus is stored as the posted flag, so a false result is
            // saved rather than thrown.
            opus.setPosted(postOpus);

            OpusBoxManager.getInstance().update(opus);


        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached after success and after any caught failure, so observers are notified again,
        // with id -1 if the failure came before the id was read.
        Log.d(TAG, "onHandleIntent: notify upload result");
        //发送通知
        OpusObservable.getInstance().notifyOpusStatus(id);
    }

    /**
     * Decodes the video's audio into a 16 kHz mono 16-bit PCM WAV file, named by timestamp, in the
     * external cache. Returns its path on success, and null if the process cannot start, reports
     * failure, times out or throws.
     */
    private String extractAudio(String videoPath) {
        File audioDir = new File(getExternalCacheDir(), "audio_caches");
        File audioFile = new File(audioDir, String.format("%s.wav", System.currentTimeMillis()));
        Process process = null;
        try {
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            // The file is created empty beforehand, so the command passes -y to make FFmpeg
            // overwrite it instead of prompting.
            audioFile.createNewFile();
            // Each path is passed as a single argument, so spaces in it are kept intact.
            final String[] splitCommand = {"-i", videoPath, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-vn", "-y",
                    audioFile.getAbsolutePath()};
            // Prepends the binary path, giving a 12-element argument array: the executable
            // followed by the 11 options.
            final String[] cmd = concatenate(new String[]{FileUtils.getFFmpeg(this).getAbsolutePath()}, splitCommand);
            process = new ShellCommand().run(cmd, null);
            if (process == null) {
                return null;
            }
            // Blocks until FFmpeg ends; a timeout throws into the catch below, and the method then
            // returns null.
            checkAndUpdateProcess(process);
            if (CommandResult.getOutputFromProcess(process).success) {
                return audioFile.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Util.destroyProcess(process);
        }
        return null;
    }

    /**
     * Builds a new array of a's runtime component type that holds a followed by b. For example, a
     * one-element String[] plus 11 options gives a String[] of length 12.
     */
    private <T> T[] concatenate(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(a, 0, c, 0, aLen);
        System.arraycopy(b, 0, c, aLen, bLen);

        return c;
    }

    /**
     * Polls until the process completes and throws TimeoutException once 120000 ms (two minutes)
     * have passed since the call began. readLine blocks until a line arrives or the stream ends,
     * so the deadline is only checked between drains.
     */
    private void checkAndUpdateProcess(Process process) throws Throwable {
        if (null == process) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        while (true) {
            // Once the process has finished, stop waiting
            if (Util.isProcessCompleted(process)) {
                return;
            }

            if (Util.isProcessCompleted(process)) {
                return;
            }

            if (System.currentTimeMillis() > (startTime + 120000L)) {
                throw new TimeoutException("FFmpeg binary timed out");
            }

            // Reading stderr keeps FFmpeg from stalling on a full pipe buffer; each pass wraps the
            // same stream in a new reader.
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    Log.d(TAG, "ffmpeg : " + line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads width, height, duration and one frame from the video, writes the frame as the cover,
     * then saves the opus. If anything throws, no field on the opus is set, because all the
     * setters run last.
     */
    public void autoCompleteOpusInfo(Opus opus) {
        if (null == opus) {
            return;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            CheckUtil.checkFileExists(opus.getVideoOriginalPath());
            retriever.setDataSource(opus.getVideoOriginalPath());

            // extractMetadata returns null for a missing key, and parseInt then throws, which ends
            // the method through the catch.
            int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The duration is in milliseconds, so a 12.5-second clip is stored with a length of
            // 12500.
            int length = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            Bitmap bitmap = retriever.getFrameAtTime();
            File coverFile = new File(AppUtil.getInstance().getExternalOpusCacheDir(), String.valueOf(System.currentTimeMillis()));
            FileOutputStream fileOutputStream = new FileOutputStream(coverFile);
            // PNG is lossless, so the quality value of 70 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
            fileOutputStream.close();
            String originalPath = coverFile.getAbsolutePath();
            {
                bitmap.recycle();
            }

            opus.setWidth(videoWidth);
            opus.setHeight(videoHeight);
            opus.setLength(length);
            opus.setCoverOriginalPath(originalPath);
            OpusBoxManager.getInstance().update(opus);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }

    }
}
