/*
 * Unwraps a BaseListResponse in an RxJava mapping step, returning its data list when the state is
 * 200 and otherwise throwing an ApiException with the state and message.
 */
package com.beldarex.loveeditor.http;

import com.library.http.ApiException;
import com.library.http.response.BaseListResponse;
import com.socks.library.KLog;

import io.reactivex.functions.Function;

import java.util.List;

public class ListFunction<T extends BaseListResponse<R>, R> implements Function<T, List<R>> {

    @Override
    public List<R> apply(T response) throws Exception {
        int state = response.getState();
        String msg = response.getMsg();
        KLog.d("state : " + state + "   msg : " + msg);
        response.getTotal();
        // Any state other than 200 fails the stream; on success the data list is passed through
        // without any check.
        if (state != 200) {
            throw new ApiException(state, msg);
        }
        return response.getData();
    }
}
