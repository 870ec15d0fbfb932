package com.dalmeren.func;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A 2 s 320x240 test video, with a tone or silent, made by Debian's ffmpeg, and a wait that runs the main
 * looper while ffmpeg works on its own thread.
 */
final class TestMedia {
    /**
     * The 440 Hz tone is a second lavfi input, so the file gets a sound track.
     */
    static String makeVideo(File dir) throws Exception {
        return makeVideo(dir, "input.mp4", "-f", "lavfi", "-i", "sine=frequency=440");
    }

    /** The same video with no sound track. */
    static String makeSilentVideo(File dir) throws Exception {
        return makeVideo(dir, "silent.mp4");
    }

    /**
     * Any sound input goes after the video input. With "-t 2" and "-shortest", the output stops at
     * 2 s either way.
     */
    private static String makeVideo(File dir, String name, String... soundInput) throws Exception {
        File out = new File(dir, name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10"));
        command.addAll(Arrays.asList(soundInput));
        command.addAll(Arrays.asList("-t", "2", "-pix_fmt", "yuv420p", "-shortest", out.getAbsolutePath()));
        // Both ffmpeg streams go to ffmpeg.log in dir, and each call overwrites it. ffmpeg has to
        // be on the PATH.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(dir, "ffmpeg.log")).start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg could not make the test video");
        }
        return out.getAbsolutePath();
    }

    /**
     * Returns the first value that is neither null nor Boolean.FALSE, so a condition can yield an
     * object or true. It polls every 50 ms for up to 60 s, idling the main looper before each
     * check so posted work moves on.
     */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
