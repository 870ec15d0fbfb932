/*
 * Receives AsyncHttpManager results. Its package-private abstract methods mean only classes in
 * this package can implement it.
 */
package com.library.http;

import org.json.JSONObject;

/**
 * 网络请求的回调
 */
public abstract class IResult {

    void onStart() {
    }

    abstract void onSuccess(int code, JSONObject obj);

    abstract void onFailed(String msg);
}
