/*
 * Network result wrapper holding a single SearchMusic payload under the field name result rather
 * than data.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

public class SearchMusicResult extends BaseResult {

    private SearchMusic result;

    public SearchMusicResult() {
    }

    public SearchMusic getResult() {
        return result;
    }

    public void setResult(SearchMusic result) {
        this.result = result;
    }
}
