/*
 * Checks the IxleVelRecorder singleton. After startRecord it reports recording and hands back the
 * same File it was given, and after stopRecord it reports idle.
 */
package com.rd.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IxleVelRecorderTest {
    @Test
    public void recordsToTheGivenFileUntilStopped() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        IxleVelRecorder recorder = IxleVelRecorder.getInstance();
        recorder.startRecord(file);
        assertTrue(recorder.isRecording());
        // File.equals compares abstract paths, so this only holds if the recorder keeps the path
        // it was given unchanged.
        assertEquals(file, recorder.getCurrentRecordFile());
        recorder.stopRecord();
        assertFalse(recorder.isRecording());
    }
}
