/*
 * RxJava mapping step that unwraps a BaseListResponse into its data list, throwing ApiException
 * with the state and message unless the state is 200, unlike DataFunction's 0.
 */
package com.library.http.function;

import com.library.http.ApiException;
import com.library.http.response.BaseListResponse;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * @ClassName ListFunction
 */
public class ListFunction<T extends BaseListResponse<R>, R> implements Function<T, List<R>> {
    @Override
    public List<R> apply(T t) throws Exception {
        int status = t.getState();
        String msg = t.getMsg();
        t.getTotal();
        if (status != 200) {
            throw new ApiException(status,msg);
        }
        return t.getData();
    }
}
