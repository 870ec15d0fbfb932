/*
 * Process-wide singleton holding one audio id string: setAudioId replaces it, getAudioId returns
 * the last value set, and clear resets it.
 */
package com.ixlevel.core.flag;

/**
 * 拍同款时持有所用音频的 id，导出作品时带上
 */
public class AudioIdHolder {

    private static AudioIdHolder instance;
    private static final byte[] lock = new byte[0];
    /**
     * Shared by every caller of getInstance; null until first set, and null again after clear.
     */
    private String audioId;

    private AudioIdHolder() {

    }

    public static AudioIdHolder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AudioIdHolder();
                }
            }
        }
        return instance;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void clear() {
        this.audioId = null;
    }
}
