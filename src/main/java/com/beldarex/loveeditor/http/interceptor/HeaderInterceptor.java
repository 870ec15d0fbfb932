/*
 * Adds a Token header to every outgoing request, taking its value from stored preferences: the
 * "wc_token" entry when the "wc_is_login" flag is set, otherwise the "token" entry; header()
 * replaces any Token header already present.
 */
package com.beldarex.loveeditor.http.interceptor;

import android.support.annotation.NonNull;

import com.beldarex.loveeditor.utils.Preference;
import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        KLog.d("header interceptor");
        Request newRequest;
        boolean isLogin = Preference.getBoolean("wc_is_login",false);
        if(isLogin){
            newRequest = chain.request().newBuilder().header("Token", Preference.getString("wc_token")).build();
        }else{
            newRequest = chain.request().newBuilder().header("Token", Preference.getString("token")).build();
        }
        return chain.proceed(newRequest);
    }
}
