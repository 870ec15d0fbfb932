/*
 * OkHttp interceptor that sets a Token header on every outgoing request from stored preferences,
 * then passes the request on.
 */
package com.library.http.interceptor;

import com.library.common.utils.PreferenceManager;

import io.reactivex.annotations.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName HeaderInterceptor
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request;
        // When the wc_is_login flag is true, the wc_token value is used; otherwise the token value
        // is used. header() replaces any Token header already on the request.
        if (PreferenceManager.getInstance().getBoolean("wc_is_login",false)) {
            request = chain.request().newBuilder()
                    .header("Token", PreferenceManager.getInstance().getString("wc_token"))
                    .build();
        } else {
            request = chain.request().newBuilder()
                    .header("Token", PreferenceManager.getInstance().getString("token"))
                    .build();
        }
        return chain.proceed(request);
    }

}
