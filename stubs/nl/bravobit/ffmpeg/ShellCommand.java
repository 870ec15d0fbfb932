// Stand-in for bravobit android-ffmpeg's ShellCommand (nl.bravobit:android-ffmpeg, not served): starts a program
// with extra environment variables, stderr joined to stdout and no input.
package nl.bravobit.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ShellCommand {

    /** The started process, or null when it could not be started. */
    public Process run(String[] commandString, Map<String, String> environment) {
        try {
            ProcessBuilder builder = new ProcessBuilder(commandString)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"));
            if (environment != null) {
                builder.environment().putAll(environment);
            }
            return builder.start();
        } catch (IOException e) {
            return null;
        }
    }
}
