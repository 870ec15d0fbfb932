/*
 * Runs the second stage of an export once the video render reports back through this listener.
 * When rendering finishes, the rendered file is placed at temp.mp4 in the job's work directory,
 * and one FFmpeg-style command is handed to AnimeUtils.runCombine; that command writes back to the
 * configured output path and reports to the listener passed in. With mixing on, the command trims,
 * scales and mixes the voice track and an optional music track under the video; otherwise it only
 * re-encodes the video. Render progress is scaled into the first half of the job's progress, and a
 * render error clears the work directory and is reported as -5.
 */
package app.media.combine;

import android.text.TextUtils;

import app.resources.text.util.TextConcat;

import com.dalmeren.anime.combine.CombineListener;

import java.util.ArrayList;
import java.util.List;

public class AudioMixListener implements CombineListener {
    public final ExportTask task;
    /**
     * Chosen by ExportTask as audioVolume > 0 or musicVolume > 0.
     */
    public final boolean mixAudio;
    public final FrameInfo outputInfo;
    /**
     * Receives the progress, finish and error callbacks of the runCombine step started in
     * onFinish.
     */
    public final CombineListener listener;

    public AudioMixListener(ExportTask task, boolean mixAudio, FrameInfo outputInfo, CombineListener listener) {
        this.task = task;
        this.mixAudio = mixAudio;
        this.outputInfo = outputInfo;
        this.listener = listener;
    }

    @Override
    public void onError(int error) {
        // The incoming error code is not forwarded; after the work directory is deleted, the job
        // listener always gets -5 from this stage.
        AnimeUtils.deleteRecursively(task.job.workDir);
        if (task.job.listener != null) {
            task.job.listener.onError(-5);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        // The rendered video at outputPath is placed at temp.mp4 and read from there, so the same
        // outputPath can be overwritten by the command's -y output.
        String input = task.job.workDir + "/temp.mp4";
        AnimeUtils.copyFile(task.job.config.outputPath, input);

        if (mixAudio) {
            List<String> filters = new ArrayList<>();
            String filter = "";
            List<AudioTrackInfo> infos = new ArrayList<>();

            AudioTrackInfo info;

            // The audioPath track is added whenever mixing is on; music is added only when a music
            // path is set and its volume is positive.
            info = new AudioTrackInfo();
            info.path = task.job.config.audioPath;
            info.fadeInTime = task.job.config.fadeInTime;
            info.startOffset = task.job.config.startOffset;
            info.volume = task.job.config.audioVolume;
            infos.add(info);

            if (!TextUtils.isEmpty(task.job.config.musicPath) && task.job.config.musicVolume > 0) {
                info = new AudioTrackInfo();
                info.path = task.job.config.musicPath;
                info.fadeInTime = task.job.config.fadeInTime;
                info.startOffset = task.job.config.musicStart;
                info.volume = task.job.config.musicVolume;
                infos.add(info);
            }

            float maxFade = 0;
            for (int i = 0; i < infos.size(); i++) {
                // Input 0 is the video, so track i is the audio of input i + 1: [1:a] for the
                // first track and [2:a] for music.
                String label = TextConcat.concat("[").append(i + 1).append(":a]").toString();
                float volume = infos.get(i).volume;
                float start = infos.get(i).startOffset;
                float end = start + infos.get(i).fadeInTime;

                String label1 = "[avolume" + i + "]";
                String label2 = "[a" + i + "]";

                if (i > 0) filter = TextConcat.concat(filter, ";");
                // Each track becomes two chained filters: volume scaling into [avolumeN], then
                // atrim from startOffset to startOffset + fadeInTime into [aN], with timestamps
                // reset to zero. For startOffset 2.0 and fadeInTime 3.0 the trim reads
                // atrim=2.0:5.0.
                filter += label + "volume=volume=" + volume + " " + label1 + ";";
                filter += label1 + "atrim=" + start + ":" + end + ",asetpts=PTS-STARTPTS" + " " + label2;

                // A track whose fadeInTime beats every earlier one moves to the front of the mix
                // list, because amix with duration=first lets the first input set the output
                // length. Both tracks share config.fadeInTime, so with fadeInTime 3 the order is
                // [a0], [a1], and with 0 both are appended in order.
                if (infos.get(i).fadeInTime > maxFade) {
                    maxFade = infos.get(i).fadeInTime;
                    filters.add(0, label2);
                } else {
                    filters.add(label2);
                }
            }

            if (filters.size() > 0) {
                filter = TextConcat.concat(filter, ";");
                for (int i = 0; i < filters.size(); i++) {
                    filter = TextConcat.concat(filter).append(filters.get(i)).toString();
                }
                // amix lowers each input's level, so the volume is raised again by the input
                // count. Two tracks give
                // amix=inputs=2:duration=first:dropout_transition=0,volume=2, labelled [aout].
                filter += "amix=inputs=" + filters.size() + ":duration=first:dropout_transition=0" +
                        ",volume=" + filters.size() +
                        " [aout]";
            }

            List<String> cmds = new ArrayList<>();
            cmds.add("-i");
            cmds.add(input);

            for (int i = 0; i < infos.size(); i++) {
                cmds.add("-i");
                cmds.add(infos.get(i).path);
            }

            if (!TextUtils.isEmpty(filter)) {
                cmds.add("-filter_complex");
                cmds.add(filter);
            }

            // Only the video stream of the rendered file is kept; the audio comes from the mixed
            // [aout] label.
            cmds.add("-map");
            cmds.add("0:v");
            if (!TextUtils.isEmpty(filter)) {
                cmds.add("-map");
                cmds.add("[aout]");
            }

            // -t cuts the output to the duration probed from the edited video before rendering.
            cmds.add("-t");
            cmds.add(String.valueOf(outputInfo.duration));

            cmds.add("-vcodec");
            cmds.add("libx264");
            cmds.add("-preset");
            cmds.add("veryfast");

            cmds.add("-b:v");
            cmds.add(new StringBuilder().append(2500000).append("").toString());

            cmds.add("-y");
            cmds.add(task.job.config.outputPath);

            String[] args = new String[cmds.size()];
            cmds.toArray(args);

            // One command with a weight of 1 is run, and its callbacks go to the listener given to
            // the constructor, not to this object.
            AnimeUtils.runCombine(task.job.context, outputInfo.duration, new String[][]{args}, new Float[]{1f}, this.listener);
        } else {
            // Without mixing, the rendered file is only re-encoded with the same codec settings
            // and default stream selection.
            List<String> cmds = new ArrayList<>();
            cmds.add("-i");
            cmds.add(input);

            cmds.add("-vcodec");
            cmds.add("libx264");
            cmds.add("-preset");
            cmds.add("veryfast");

            cmds.add("-b:v");
            cmds.add(new StringBuilder().append(2500000).append("").toString());

            cmds.add("-y");
            cmds.add(task.job.config.outputPath);

            String[] args = new String[cmds.size()];
            cmds.toArray(args);

            AnimeUtils.runCombine(task.job.context, outputInfo.duration, new String[][]{args}, new Float[]{1f}, this.listener);
        }
    }

    @Override
    public void onProgress(float progress) {
        if (task.job.listener != null) {
            // Render progress from 0 to 1 maps to 0 to 0.5 for the job; the combine step fills the
            // second half.
            task.job.listener.onProgress(0.5f * progress);
        }
    }
}
