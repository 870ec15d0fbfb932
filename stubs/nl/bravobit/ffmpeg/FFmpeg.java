// Stand-in for bravobit android-ffmpeg's FFmpeg (nl.bravobit:android-ffmpeg, not served): hands each command on
// to Debian's /usr/bin/ffmpeg (package ffmpeg). execute() runs it on a worker thread and posts the handler's
// callbacks (start, each output line, success or failure, finish) on the main Looper, as the library does for an
// Android caller; executeInCurrentThread() gives a runnable that runs it in the caller's thread.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpeg {
    private static FFmpeg instance;
    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    public boolean isSupported() {
        // Only checks that the host binary can run; the library also checks the CPU and installs
        // its bundled binary.
        return FileUtils.getFFmpeg(context).canExecute();
    }

    public void execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        executor.execute(new FFcommandExecuteRunnable(withBinary(cmd), null, handler, new Handler(Looper.getMainLooper())));
    }

    public FFcommandExecuteRunnable executeInCurrentThread(Map<String, String> environment, String[] cmd,
                                                           ExecuteBinaryResponseHandler handler) {
        return new FFcommandExecuteRunnable(withBinary(cmd), environment, handler, null);
    }

    private String[] withBinary(String[] cmd) {
        String[] command = new String[cmd.length + 1];
        command[0] = FileUtils.getFFmpeg(context).getAbsolutePath();
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        return command;
    }
}
