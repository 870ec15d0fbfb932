// Stand-in for bravobit android-ffmpeg's FFcommandExecuteRunnable (nl.bravobit:android-ffmpeg, not served): one
// run of Debian's ffmpeg with the given arguments, its output gathered line by line. Callbacks go to the handler
// through the given poster (the main Looper for FFmpeg.execute), or directly when there is none.
package nl.bravobit.ffmpeg;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class FFcommandExecuteRunnable implements Runnable {
    private final String[] command;
    private final Map<String, String> environment;
    private final ExecuteBinaryResponseHandler handler;
    private final Handler poster;
    private final StringBuilder output = new StringBuilder();
    private boolean ran;

    FFcommandExecuteRunnable(String[] command, Map<String, String> environment, ExecuteBinaryResponseHandler handler, Handler poster) {
        this.command = command;
        this.environment = environment;
        this.handler = handler;
        this.poster = poster;
    }

    /** Runs the command once; later calls do nothing. */
    @Override
    public synchronized void run() {
        if (ran) {
            return;
        }
        ran = true;
        post(() -> handler.onStart());
        Process process = new ShellCommand().run(command, environment);
        if (process == null) {
            output.append("cannot run ").append(command[0]);
            String message = output.toString();
            post(() -> handler.onFailure(message));
            post(() -> handler.onFinish());
            return;
        }
        boolean success = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String progress = line;
                post(() -> handler.onProgress(progress));
            }
            success = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            output.append(e);
            Util.destroyProcess(process);
        }
        final String message = output.toString();
        if (success) {
            post(() -> handler.onSuccess(message));
        } else {
            post(() -> handler.onFailure(message));
        }
        post(() -> handler.onFinish());
    }

    /** The output of the run, running the command first if nobody has yet. */
    public String getOutput() {
        run();
        return output.toString();
    }

    private void post(Runnable callback) {
        if (handler == null) {
            return;
        }
        if (poster != null) {
            poster.post(callback);
        } else {
            callback.run();
        }
    }
}
