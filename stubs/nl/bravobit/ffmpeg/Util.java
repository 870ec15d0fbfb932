// Stand-in for bravobit android-ffmpeg's Util (nl.bravobit:android-ffmpeg, not served): process helpers.
package nl.bravobit.ffmpeg;

public final class Util {
    private Util() {
    }

    public static boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
