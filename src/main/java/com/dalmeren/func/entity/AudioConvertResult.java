/*
 * Network result wrapper whose payload is an AudioCovnertData, carried alongside the BaseResult
 * fields.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

/**
 * 文本转换的结果
 */
public class AudioConvertResult extends BaseResult {

    private AudioCovnertData data;

    public AudioCovnertData getData() {
        return data;
    }

    public void setData(AudioCovnertData data) {
        this.data = data;
    }
}
