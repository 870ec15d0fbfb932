package com.dalmeren.func.entity;

import java.util.List;

/**
 * State of a speech-to-text job: result holds the timed words once finished.
 */
public class AudioCovnertData extends BaseObject {
    private boolean finished;
    /**
     * Check isFinished before relying on result; the words belong to a finished job.
     */
    private List<AudioConvertText> result;

    public boolean isFinished() { return finished; }
    public List<AudioConvertText> getResult() { return result; }
}
