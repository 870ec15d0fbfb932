/*
 * Bridges an earlier step to the export. When that step finishes, the job's export starts on a new
 * thread; on error the work directory is deleted and the job listener gets -2.
 */
package app.media.combine;

import com.dalmeren.anime.combine.CombineListener;

public class ExportListener implements CombineListener {
    public final ExportJob job;

    public ExportListener(ExportJob job) {
        this.job = job;
    }

    @Override
    public void onError(int error) {
        AnimeUtils.deleteRecursively(job.workDir);
        if (job.listener != null) {
            job.listener.onError(-2);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        job.startExport();
    }

    @Override
    public void onProgress(float progress) {

    }
}
