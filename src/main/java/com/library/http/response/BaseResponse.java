/*
 * Wraps each ApiV2 reply with data typed per call; with no setters or constructor, its fields are
 * filled only by a reflective JSON converter.
 */
package com.library.http.response;

/**
 * The server's reply: {"state": 200, "msg": "...", "data": ...}.
 */
public class BaseResponse<T> {
    private int state;
    private String msg;
    private T data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
