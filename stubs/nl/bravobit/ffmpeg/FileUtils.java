// Stand-in for bravobit android-ffmpeg's FileUtils (nl.bravobit:android-ffmpeg, not served): where the ffmpeg
// program is. On this host that is Debian's /usr/bin/ffmpeg (package ffmpeg) instead of a bundled binary.
package nl.bravobit.ffmpeg;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    static final String FFMPEG = "/usr/bin/ffmpeg";

    private FileUtils() {
    }

    /**
     * Ignores context, unlike the library, which looks in the app's files directory.
     */
    public static File getFFmpeg(Context context) {
        return new File(FFMPEG);
    }
}
