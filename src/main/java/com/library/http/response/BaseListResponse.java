package com.library.http.response;

import java.util.List;

/**
 * The server's reply for a list: {"state": 200, "msg": "...", "total": n, "data": [...]}.
 */
public class BaseListResponse<T> {
    /**
     * Nothing here checks state. Each caller must test it, as PaymentHttp does against 200.
     */
    private int state;
    private String msg;
    private int total;
    private List<T> data;

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getData() {
        return data;
    }
}
