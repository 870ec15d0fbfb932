/*
 * Holds one process-wide helper that builds a single OkHttpClient on first request and reuses it,
 * so every request class built with getDefaultClient shares its connections and disk cache.
 */
package com.ixlevel.http;

import com.ixlevel.core.utils.AppUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientHelper {

    /**
     * Zero-length array used only as the monitor when creating the instance.
     */
    private static final byte[] lock = new byte[0];
    private static HttpClientHelper instance;
    private OkHttpClient client;

    private HttpClientHelper() {

    }

    public static HttpClientHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new HttpClientHelper();
                    }
                }
            }
        }
        return instance;
    }

    public OkHttpClient getDefaultClient() {
        if (this.client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            File cacheFile = new File(AppUtil.getInstance().getContext().getExternalCacheDir(), "http_cache");
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // The limit is 1024 * 1024 * 100 = 104,857,600 bytes, kept in an http_cache folder
            // under the app's external cache directory, which is created if missing.
            Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
            // This later connectTimeout(25) replaces the 60-second value set above, so connect,
            // read and write timeouts are all 25 seconds.
            builder.connectTimeout(25, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS).cache(cache);
            this.client = builder.build();
        }
        return this.client;
    }

}
