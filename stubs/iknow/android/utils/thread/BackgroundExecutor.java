// Stand-in for iknow Android-Utils' BackgroundExecutor (iknow.android.utils, JitPack; not served): runs tasks on
// worker threads after their delay; tasks with the same non-empty serial run one after another.
package iknow.android.utils.thread;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor {
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors());
    private static final Map<String, ScheduledExecutorService> SERIALS = new HashMap<>();

    private BackgroundExecutor() {
    }

    public static synchronized void execute(final Task task) {
        ScheduledExecutorService executor = POOL;
        if (!TextUtils.isEmpty(task.serial)) {
            executor = SERIALS.get(task.serial);
            if (executor == null) {
                // Each serial gets its own never-shut worker thread here; the library queues
                // serial tasks and runs each next one on its shared pool.
                executor = Executors.newSingleThreadScheduledExecutor();
                SERIALS.put(task.serial, executor);
            }
        }
        executor.schedule(task::execute, Math.max(0, task.remainingTime), TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        final String id;
        final long remainingTime;
        final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.remainingTime = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
