/*
 * Builds Retrofit instances of the ApiV2 interface over separate OkHttp clients. Each call creates
 * a fresh client and Retrofit, so nothing is shared or cached between APIs. The variants differ
 * only in their interceptor chain and base URL: plain, header plus token, header plus the wechat
 * token interceptor, and a test-host variant.
 */
package com.library.http;

import com.library.http.interceptor.HeaderInterceptor;
import com.library.http.interceptor.TokenInterceptor;
import com.library.http.interceptor.WechatTokenHeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口调用类
 */
public class RetrofitHelper {

    /**
     * 普通接口，不带Token
     */
    public static ApiV2 createApi() {
        return getRetrofit().create(ApiV2.class);
    }

    /**
     * 带请求头和Token的接口
     */
    public static ApiV2 createHeaderApi() {
        return getHeaderRetrofit().create(ApiV2.class);
    }

    /**
     * 用于微信相关的接口
     */
    public static ApiV2 createWechatApi() {
        return getWechatHeaderRetrofit().create(ApiV2.class);
    }

    public static Retrofit getRetrofit() {
        // Only the connect timeout is set, to 20 seconds. Read and write timeouts keep the OkHttp
        // defaults.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS);
        // DebugInterceptor is the sole interceptor here, so requests go out with no header or
        // token interceptor.
        httpClientBuilder.addInterceptor(new DebugInterceptor());
        // The base URL comes from HttpConstants.BASE_URL, which a system property can redirect.
        // The RxJava2 adapter and Gson converter let ApiV2 methods return Rx types of parsed
        // objects.
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
    }

    public static Retrofit getHeaderRetrofit() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so DebugInterceptor, added last, logs
        // the request after the header and token interceptors have had their turn.
        httpClientBuilder.addInterceptor(new HeaderInterceptor());
        httpClientBuilder.addInterceptor(new TokenInterceptor());
        httpClientBuilder.addInterceptor(new DebugInterceptor());
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
    }

    public static Retrofit getTestHeaderRetrofit() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(new HeaderInterceptor());
        httpClientBuilder.addInterceptor(new TokenInterceptor());
        httpClientBuilder.addInterceptor(new DebugInterceptor());
        return new Retrofit.Builder()
                .baseUrl("http://test.api.app.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
    }

    public static Retrofit getWechatHeaderRetrofit() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(new HeaderInterceptor());
        // Same chain as getHeaderRetrofit, but with WechatTokenHeaderInterceptor in the token
        // position.
        httpClientBuilder.addInterceptor(new WechatTokenHeaderInterceptor());
        httpClientBuilder.addInterceptor(new DebugInterceptor());
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();
    }
}
