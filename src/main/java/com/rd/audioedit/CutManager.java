/*
 * Runs an audio cut off the calling thread. cutAudio hands a task to the cached thread pool that
 * decodes the source to WAV, targeting outputPath. It then loads the decoded file as an Audio and
 * passes it to AudioEditUtil.cutAudio. Results reach the CutAudioInterface on that pool thread:
 * onDecodeProgress while decoding, onFailed if the decoded file is missing or cannot be parsed,
 * otherwise onSucceed with the decoded path. The class is a lazily created singleton guarded by a
 * lock object.
 */
package com.rd.audioedit;

import android.os.Build;

import com.library.common.utils.ThreadPoolUtils;
import com.rd.audioedit.bean.Audio;
import com.rd.audioedit.callback.DecodeOperateInterface;
import com.rd.audioedit.util.AudioEditUtil;
import com.rd.audioedit.util.DecodeEngine;
import com.rd.audioedit.util.FileUtils;

import java.io.File;

public class CutManager {
    private static CutManager instance;//单例

    /**
     * 构造函数
     */
    private CutManager() {

    }

    //单例锁
    private static final byte[] lock = new byte[0];

    /**
     * 单例
     *
     * @return CutManager
     */
    public static CutManager getInstance() {
        // The outer null test avoids taking the lock once the instance exists; the inner test
        // stops two threads that both passed the outer test from each creating an instance.
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    synchronized (lock) {
                        instance = new CutManager();
                    }
                }
            }
        }
        return instance;
    }


    //剪切音乐
    public void cutAudio(final String srcPath, final String outputPath, final float startTime, final float endTime, final CutUtils.CutAudioInterface cutAudioInterface) {
        // cutAudio returns at once, so every callback below fires on the pool thread rather than
        // the caller's.
        ThreadPoolUtils.getInstance().execInCached(new Runnable() {
            @Override
            public void run() {
                String decodePath = null;
                //首先将音频转为wav格式，剪切操作基于解码后的文件
                decodePath = decodeAudio(srcPath, outputPath, cutAudioInterface);
                /*
                 * 如果返回的解码文件不存在，说明解码失败了
                 * */
                if (!FileUtils.checkFileExist(decodePath)) {
                    // Decode failure is detected only here, by checking whether the returned file
                    // exists.
                    cutAudioInterface.onFailed("文件不存在");
                    return;
                }
                final Audio audio = getAudioFromPath(decodePath);
                // When the decoded file cannot be read as an Audio, the cut is skipped and
                // onFailed is reported instead of onSucceed.
                if (null == audio) {
                    cutAudioInterface.onFailed("音频解析失败");
                    return;
                }
                // The same callback object is handed on, so AudioEditUtil can report through it
                // too; onSucceed follows once this call returns.
                AudioEditUtil.cutAudio(audio, startTime, endTime, cutAudioInterface);
                cutAudioInterface.onSucceed(decodePath);
            }
        });
    }

    /**
     * 调用解码引擎，解码原始音频
     *
     * @param srcPath         源音频
     * @param outputPath      最终输出文件
     * @param cutAudioInterface 剪切音乐回调
     * @return 解码之后的文件
     */
    private String decodeAudio(final String srcPath, final String outputPath, final CutUtils.CutAudioInterface cutAudioInterface) {
        File srcFile = new File(srcPath);
        // Any old file at outputPath is deleted and its parent folder is created because the
        // decoder is given outputPath as its target.
        if (FileUtils.checkFileExist(outputPath)) {
            FileUtils.deleteFile(new File(outputPath));
        }
        FileUtils.confirmFolderExist(new File(outputPath).getParent());
        return DecodeEngine.getInstance().decodeMusicFile2Wav(srcPath,
        outputPath, -1, -1, new DecodeOperateInterface() {

                // Only progress is forwarded; success and failure are judged afterwards by
                // cutAudio from the returned path.
                @Override
                public void updateDecodeProgress(int progress) {
                    cutAudioInterface.onDecodeProgress(progress);
                }

                @Override
                public void decodeSuccess() {

                }

                @Override
                public void decodeFail() {

                }
            });
    }

    /**
     * 根据音频的路径，拿到Audio
     *
     * @param srcPath 音频地址
     * @return 返回Audio或者null
     */
    private Audio getAudioFromPath(final String srcPath) {
        if (!FileUtils.checkFileExist(srcPath))
            return null;

        // Below API level 16 no Audio is built, and exceptions during creation also become null,
        // so either case reaches cutAudio as a parse failure.
        if (Build.VERSION.SDK_INT >= 16) {
            Audio audio = null;
            try {
                audio = Audio.createAudioFromFile(new File(srcPath));
            } catch (Exception e) {
                audio = null;
                e.printStackTrace();
            }
            return audio;
        }
        return null;
    }



}
