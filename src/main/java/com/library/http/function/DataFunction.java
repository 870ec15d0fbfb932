/*
 * RxJava mapping step that unwraps a BaseResponse into its data, throwing ApiException with the
 * response's state and message whenever the state is not 0.
 */
package com.library.http.function;

import com.library.http.ApiException;
import com.library.http.response.BaseResponse;

import io.reactivex.functions.Function;

public class DataFunction<T extends BaseResponse<R>, R> implements Function<T, R> {
    @Override
    public R apply(T tResponseData) throws Exception {
        int status = tResponseData.getState();
        String msg = tResponseData.getMsg();
        if (status != 0) {//(status == 0)为请求接口返回的没有错误
            throw new ApiException(status,msg);
        }
        return tResponseData.getData();
    }

}
