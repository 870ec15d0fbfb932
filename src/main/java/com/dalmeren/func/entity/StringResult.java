/*
 * Server result whose payload is a single string, read through getData().
 */
package com.dalmeren.func.entity;

import app.core.network.BaseResult;

public class StringResult extends BaseResult {
    private String data;

    public String getData() { return data; }
}
