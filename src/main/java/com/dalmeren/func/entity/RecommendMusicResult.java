/*
 * Network result wrapper whose data field holds a RecommendMusicData page, exposed both as a
 * public field and through accessors.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

public class RecommendMusicResult extends BaseResult {

    public RecommendMusicData data;

    public RecommendMusicResult() {
    }

    public RecommendMusicData getData() {
        return data;
    }

    public void setData(RecommendMusicData data) {
        this.data = data;
    }
}
