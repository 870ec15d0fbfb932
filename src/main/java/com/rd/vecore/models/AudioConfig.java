/*
 * Wraps a lazily created AudioEncodeConfig holding channel count, sample rate and bitrate. Each
 * getter returns 0 until a setter has created that config, and getAudioConfiguration returns null
 * until then.
 */
package com.rd.vecore.models;

import com.rd.xpk.editor.modal.AudioEncodeConfig;

public class AudioConfig {
    private AudioEncodeConfig encodeConfig;

    /**
     * 设置音频编码参数
     *
     * @param numChannels 声道数
     * @param sampleRate  采样率
     * @param bitrate     码率
     * @return
     */
    public AudioConfig setAudioEncodingParameters(int numChannels, int sampleRate, int bitrate) {
        // The first call creates the config; later calls overwrite the three values on the same
        // instance.
        if (null == encodeConfig) {
            encodeConfig = new AudioEncodeConfig();
        }
        encodeConfig.setBitrate(bitrate);
        encodeConfig.setNumChannels(numChannels);
        encodeConfig.setInSamplerate(sampleRate);
        return this;
    }


    /**
     * 参数暂未使用，仅确保编码配置已创建
     *
     * @param frameSizePerBuffer
     * @return
     */
    public AudioConfig setAudioFrameSizePerBuffer(int frameSizePerBuffer) {
        if (null == encodeConfig) {
            encodeConfig = new AudioEncodeConfig();
        }
        return this;
    }

    public int getAudioNumChannels() {
        return null != encodeConfig ? encodeConfig.getNumChannels() : 0;
    }

    public int getAudioSampleRate() {
        return null != encodeConfig ? encodeConfig.getInSamplerate() : 0;
    }

    public int getAudioBitrate() {
        return null != encodeConfig ? encodeConfig.getBitrate() : 0;
    }

    /**
     * Returns the internal instance itself, so changes made through it show up in the getters.
     */
    public AudioEncodeConfig getAudioConfiguration() {
        return encodeConfig;
    }

}
