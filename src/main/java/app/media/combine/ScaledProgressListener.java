/*
 * Receives the callbacks of the combine step and reports them as the final stage of the job.
 * Progress maps onto 0.5 to 1, so 0.4 becomes 0.7. Finish and error both delete the work
 * directory, and errors reach the job listener as -4.
 */
package app.media.combine;

import com.dalmeren.anime.combine.CombineListener;

public class ScaledProgressListener implements CombineListener {
    public final ExportTask task;

    public ScaledProgressListener(ExportTask task) {
        this.task = task;
    }

    @Override
    public void onError(int error) {
        AnimeUtils.deleteRecursively(task.job.workDir);

        if (task.job.listener != null) {
            task.job.listener.onError(-4);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        AnimeUtils.deleteRecursively(task.job.workDir);
        if (task.job.listener != null) {
            task.job.listener.onFinish();
        }
    }

    @Override
    public void onProgress(float progress) {
        if (task.job.listener != null) {
            task.job.listener.onProgress(0.5f + progress * 0.5f);
        }
    }
}
