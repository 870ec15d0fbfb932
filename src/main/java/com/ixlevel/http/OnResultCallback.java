package com.ixlevel.http;

import org.json.JSONObject;

/**
 * Receives the parsed result fields; IxlevelRequest calls it on the UI thread.
 */
public interface OnResultCallback {
    void onResult(int resCode, boolean isSuccess, String msg, JSONObject jsonResult);
}
