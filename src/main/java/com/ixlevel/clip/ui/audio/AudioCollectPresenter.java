/*
 * Loads the collected-audio lists through OpusModel and turns the "data" array into Audio objects
 * for the view. It also downloads an audio file into the external cache and marks the matching
 * AudioBoxManager record as downloaded. The download is synchronous, so the fragment calls it from
 * cacheAudio on a pool thread.
 */
package com.ixlevel.clip.ui.audio;

import android.app.Activity;
import android.util.Log;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.http.HttpClientHelper;
import com.ixlevel.objectbox.opus.Audio;
import com.library.model.opus.OpusModel;
import com.library.opus.AudioBoxManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AudioCollectPresenter extends BasePresenter<AudioCollectView> {
    private static final String TAG = AudioCollectPresenter.class.getSimpleName();

    public AudioCollectPresenter(AudioCollectView view) {
        super(view);
    }

    /**
     * 获取用户收藏的音乐列表
     */
    public void getAudioCollectList(String userId, String lastIndexes) {
        // Success needs a non-null result with a "data" array; anything else reports failure with
        // an empty list rather than null.
        OpusModel.getAudioCollectList(userId, lastIndexes, (code, success, errorMsg, jsonResult) -> {
            if (success && jsonResult != null && jsonResult.optJSONArray("data") != null) {
                final List<Audio> audioList = GsonUtils.jsonArray2List(jsonResult.optJSONArray("data").toString(), Audio.class);
                view.onCollectionListResult(true, audioList);
            } else {
                view.onCollectionListResult(false, new ArrayList<>());
            }
        });
    }

    /**
     * Same handling as getAudioCollectList against a different OpusModel endpoint; it reports
     * through the same onCollectionListResult callback.
     */
    public void getAudioUsedCollectList(String userId, String lastIndexes) {
        OpusModel.getAudioUsedCollectList(userId, lastIndexes, (code, success, errorMsg, jsonResult) -> {
            if (success && jsonResult != null && jsonResult.optJSONArray("data") != null) {
                final List<Audio> audioList = GsonUtils.jsonArray2List(jsonResult.optJSONArray("data").toString(), Audio.class);
                view.onCollectionListResult(true, audioList);
            } else {
                view.onCollectionListResult(false, new ArrayList<>());
            }
        });
    }

    /**
     * execute() blocks the calling thread. Any Throwable, including a non-success response or a
     * rejected path, makes it return false instead of throwing.
     */
    public boolean startDownloadAudio(Activity activity, String audioId, String audioName, String audioUrl) {
        try {
            OkHttpClient okHttpClient = HttpClientHelper.getInstance().getDefaultClient();
            Response response = okHttpClient.newCall(new Request.Builder()
                    .get()
                    .url(audioUrl)
                    .build()).execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("请求失败");
            }

            File cacheDir = new File(activity.getExternalCacheDir(), "audio_caches");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // A name "song" with a URL hash of 12345 gives song_12345.mp3; the hash keeps
            // different URLs with the same name apart.
            File cachedFile = new File(cacheDir, String.format("%s_%s.mp3", audioName, audioUrl.hashCode()));
            File cachedParent = cachedFile.getCanonicalFile().getParentFile();
            // The canonical parent must equal the cache directory, which rejects names containing
            // separators or ".." that would resolve outside audio_caches.
            if (cachedParent == null || !cachedParent.equals(cacheDir.getCanonicalFile())) {
                throw new IllegalStateException("缓存路径无效");
            }
            byte[] buffer = new byte[2048];
            int len = 0;
            float total = 0;
            try (
                    final InputStream is = response.body().byteStream();
                    final FileOutputStream fos = new FileOutputStream(cachedFile);
            ) {
                float count = response.body().contentLength();
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // Progress is for logging only: 2048 of 4096 bytes read logs 50.
                    int percentage = (int) (total / count * 100f);
                    Log.d(TAG, String.format("downloading audio progress : %s", percentage));
                }
                fos.flush();

                // The record must already exist under audioId; its absolute path is what playAudio
                // later reads through getAudioPath().
                Audio audio = AudioBoxManager.getInstance().getAudio(audioId);
                audio.setAudioDownloaded(true);
                audio.setAudioPath(cachedFile.getAbsolutePath());
                //更新源音频缓存数据
                AudioBoxManager.getInstance().saveAudio(audio);
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
