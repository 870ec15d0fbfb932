/*
 * Unwraps a BaseResponse in an RxJava mapping step: a state of 0 yields the data payload, and any
 * other state becomes an ApiException carrying the state and message, which ends the stream with
 * an error.
 */
package com.beldarex.loveeditor.http;

import com.library.http.ApiException;
import com.library.http.response.BaseResponse;
import com.socks.library.KLog;

import io.reactivex.functions.Function;

public class DataFunction<T extends BaseResponse<R>, R> implements Function<T, R> {

    @Override
    public R apply(T t) throws Exception {
        int state = t.getState();
        String msg = t.getMsg();
        KLog.d("state : " + state + "   msg : " + msg);
        // Success here means state 0, unlike ListFunction, which requires 200.
        if (state != 0) {
            throw new ApiException(state, msg);
        }
        return t.getData();
    }
}
