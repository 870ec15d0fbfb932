// Stand-in for bravobit android-ffmpeg's CommandResult (nl.bravobit:android-ffmpeg, not served): the output and
// exit status of a finished program.
package nl.bravobit.ffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandResult {
    public final String output;
    public final boolean success;

    CommandResult(boolean success, String output) {
        this.success = success;
        this.output = output;
    }

    /** Reads what is left of the process output, waits for it to end; success means exit status 0. */
    public static CommandResult getOutputFromProcess(Process process) {
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            return new CommandResult(process.waitFor() == 0, output.toString());
        } catch (IOException | InterruptedException e) {
            return new CommandResult(false, output.append(e).toString());
        }
    }
}
