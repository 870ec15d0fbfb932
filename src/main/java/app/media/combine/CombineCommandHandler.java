/*
 * Runs a chain of FFmpeg commands one after another, passing itself as the response handler for
 * each one, and maps their progress onto the listener's scale. stepIndex and stepProgressBase are
 * the shared state: each success adds the finished command's weight to the base and moves to the
 * next command. Null or empty commands are skipped by calling onSuccess again. After the last
 * command succeeds, or after any failure, the combiner's temp directory is deleted and the
 * listener gets onFinish or onError(-3).
 */
package app.media.combine;

import android.text.TextUtils;

import com.dalmeren.anime.combine.CombineListener;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class CombineCommandHandler extends ExecuteBinaryResponseHandler {
    public final VideoCombiner combiner;
    public final int startIndex;
    public final String[][] commands;
    /**
     * Each command's share of FFmpeg progress, indexed like commands; stepProgressBase is the sum
     * of the weights already finished.
     */
    public final Float[] weights;
    public final FFmpeg ffmpeg;
    public final float totalDuration;
    public int stepIndex = 0;//当前命令索引
    public float stepProgressBase = 0;//当前命令的进度在总进度所占起始位置

    public CombineCommandHandler(VideoCombiner combiner, int startIndex, String[][] commands, Float[] weights,
                                 FFmpeg ffmpeg, float totalDuration) {
        this.combiner = combiner;
        this.startIndex = startIndex;
        this.commands = commands;
        this.weights = weights;
        this.ffmpeg = ffmpeg;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onStart() {
        // execute fires onStart for every command, so the listener hears it only for the first
        // non-null command.
        if (stepIndex == startIndex && combiner.listener != null) {
            combiner.listener.onStart();
        }
    }

    @Override
    public void onProgress(String message) {
        if (combiner.listener != null && !TextUtils.isEmpty(message) && message.indexOf("time=") != -1) {
            int offset = message.indexOf("time=");
            // Takes the 11 characters after "time=" in hh:mm:ss.xx form, e.g. "00:01:02.50" gives
            // 62.5 s.
            String timeString = message.substring(offset + 5, offset + 5 + 11);
            String[] splitArr = timeString.split(":");
            if (splitArr != null && splitArr.length == 3) {
                int h, m;
                float s;
                h = Integer.parseInt(splitArr[0]);
                m = Integer.parseInt(splitArr[1]);
                s = Float.parseFloat(splitArr[2]);
                float time = h * 60 * 60 + m * 60 + s;
                float progress = time / totalDuration;
                // Example: 62.5 s of 125 s is 0.5; with weight 0.4 and base 0.6 this gives 0.8,
                // reported as 0.8 + 0.2 * 0.8 = 0.96.
                progress = stepProgressBase + progress * weights[stepIndex];
                combiner.listener.onProgress(0.8f + 0.2f * progress);
            }
        }
    }

    @Override
    public void onSuccess(String message) {
        // Moves to the next command; an empty one counts as done at once through the recursive
        // call.
        if (stepIndex < commands.length - 1) {
            stepProgressBase += weights[stepIndex];
            stepIndex++;
            if (commands[stepIndex] == null || commands[stepIndex].length == 0) {
                onSuccess("");
            } else {
                ffmpeg.execute(commands[stepIndex], this);
            }
        } else {
            AnimeUtils.deleteRecursively(combiner.tempDir);
            if (combiner.listener != null) {
                combiner.listener.onFinish();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        AnimeUtils.deleteRecursively(combiner.tempDir);
        if (combiner.listener != null) {
            combiner.listener.onError(-3);
        }
    }

    @Override
    public void onFinish() {
    }
}
