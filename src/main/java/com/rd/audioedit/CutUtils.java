/*
 * Entry point for a cut. cutAudio checks the paths, then the start and end times in seconds
 * against the source's play time, and reports the first problem through onFailed. Only a request
 * that passes every check goes to the CutManager singleton. CutAudioInterface is the callback the
 * whole cut reports through.
 */
package com.rd.audioedit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rd.audioedit.util.FileUtils;

import java.io.File;
import java.io.Serializable;

public class CutUtils {



    private static final String TAG = "CutUtils";

    public CutUtils() {

    }

    //剪切音乐
    public static void cutAudio(Context mContext, String path, String outPath, float startTime, float endTime, final CutAudioInterface cutAudioInterface) {
        // Checked first, so an empty path never reaches getFilePlayTime.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(outPath)) {
            cutAudioInterface.onFailed("路径不能为空");
            return;
        }

        /*
         * 检查参数合法性
         * */
        float duration = FileUtils.getFilePlayTime(mContext, new File(path)) / 1000f;
        Log.d(TAG, "cutAudio: duration : " + duration);
        if (startTime < 0 || endTime < 0) {
            cutAudioInterface.onFailed("时间不能小于0");
            return;
        }
        if (startTime >= endTime) {
            cutAudioInterface.onFailed("结束时间必须大于开始时间");
            return;
        }

        // Times equal to the duration are still allowed.
        if (startTime > duration || endTime > duration) {
            // A play time of 95000 gives 95.0 seconds, so 10 to 95.5 fails here; a play time of 0
            // rejects every positive endTime.
            cutAudioInterface.onFailed("时间不能大于音频时长");
            return;
        }

        CutManager.getInstance().cutAudio(path, outPath, startTime, endTime, cutAudioInterface);
    }

    /**
     * 剪切操作的回调
     */
    public interface CutAudioInterface extends Serializable {
        void onSucceed(String savePath);

        void onFailed(String msg);

        void onDecodeProgress(int progress);
    }
}
