/*
 * Network result wrapper whose data is a list of SearchMusicUrl entries rather than a single
 * object.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

import java.util.List;

public class SearchMusicUrlResult extends BaseResult {

    private List<SearchMusicUrl> data;

    public SearchMusicUrlResult() {
    }

    public List<SearchMusicUrl> getData() {
        return data;
    }

    public void setData(List<SearchMusicUrl> data) {
        this.data = data;
    }
}
