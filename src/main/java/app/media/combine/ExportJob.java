/*
 * Holds the settings of one export and starts it on a new background thread running ExportTask.
 * The constructor does not set editVideoPath or workDir, so both must be assigned before
 * startExport, because the task and its listeners read them.
 */
package app.media.combine;

import android.content.Context;

import app.anime.effect.FrameEffect;
import app.player.VideoRenderer;

import com.dalmeren.anime.combine.CombineListener;

public class ExportJob {
    public String editVideoPath;
    public CombineParams config;
    public String workDir;
    public Context context;
    public FrameEffect clip;
    public CombineListener listener;

    public ExportJob(Context context, VideoRenderer renderer, CombineParams config, CombineListener listener) {
        this.context = context;
        this.config = config;
        this.clip = renderer.layerListener;
        this.listener = listener;
    }

    public final void startExport() {
        new Thread(new ExportTask(this)).start();
    }
}
