/*
 * Network result wrapper whose data field carries a TextFontData page of fonts.
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

public class TextFontListResult extends BaseResult {

    public TextFontData data;

    public TextFontData getData() {
        return data;
    }

    public void setData(TextFontData data) {
        this.data = data;
    }
}
