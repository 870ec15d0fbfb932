package com.library.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client and the base URL for plain (non-Retrofit) requests.
 */
public class BaseHttpManager {
    protected static final String baseUrl = HttpConstants.BASE_URL;
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls build a single client and all callers share its
     * connection pool.
     */
    protected static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
