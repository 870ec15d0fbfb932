/*
 * OkHttp interceptor that replaces the Token header with the stored wc_token only when the
 * wc_is_login preference is true.
 */
package com.library.http.interceptor;

import android.support.annotation.NonNull;
import com.library.common.utils.PreferenceManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName WechatTokenHeaderInterceptor
 * @Description 微信登录时为请求加上微信Token的拦截器
 */
public class WechatTokenHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // Unlike HeaderInterceptor, nothing is set when the flag is false or absent, so the
        // request passes through with its original headers.
        if (PreferenceManager.getInstance().getBoolean("wc_is_login",false)) {
            request = chain.request().newBuilder()
                    .header("Token", PreferenceManager.getInstance().getString("wc_token"))
                    .build();
        }
        return chain.proceed(request);
    }
}
