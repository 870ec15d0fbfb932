/*
 * Network result wrapper carrying a BackgroundListData page as its data field.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

public class BackgroundListResult extends BaseResult {

    private BackgroundListData data;

    public BackgroundListData getData() {
        return data;
    }

    public void setData(BackgroundListData data) {
        this.data = data;
    }
}
