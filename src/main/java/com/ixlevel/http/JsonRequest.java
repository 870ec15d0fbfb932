/*
 * Sends params as a JSON object in a POST body and can serve repeated requests from an in-memory
 * cache. The cache is static, so all instances share it; it is keyed by url and body text, and
 * headers are not part of the key. On a fresh hit a built 200 response carries the stored text. On
 * a miss the real body is read in full and stored with the current time when it parses as JSON
 * with isSuccess true.
 */
package com.ixlevel.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * POST 请求，参数以 json 对象放在请求体中。
 * 开启缓存后，同一地址和参数的成功结果（isSuccess 为 true）在 maxAgeSeconds 秒内直接从内存返回。
 */
public class JsonRequest implements IRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected OkHttpClient client;
    protected String url;
    /** url + 请求体 -> {保存时间, 响应内容} **/
    private static final Map<String, Object[]> cache = new HashMap<>();
    private boolean cacheEnabled;
    private int maxAgeSeconds;

    public JsonRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /**
     * Affects only later calls on this instance; with maxAgeSeconds 0 every lookup misses, though
     * successes are still stored.
     */
    public void enableCache(boolean enable, int maxAgeSeconds) {
        this.cacheEnabled = enable;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    @Override
    public Response executeInternal(Map<String, String> headerMap, Map<String, String> paramMap) throws IOException {
        // Map entries become JSON string members; a null map sends {}.
        String body = (paramMap == null ? new JSONObject() : new JSONObject(paramMap)).toString();
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = builder.build();
        if (!cacheEnabled) {
            return client.newCall(request).execute();
        }
        String key = url + "\n" + body;
        synchronized (cache) {
            Object[] entry = cache.get(key);
            // An entry is fresh while younger than maxAgeSeconds: with 60, one stored 59999 ms ago
            // is returned and one stored 60000 ms ago goes to the network.
            if (entry != null && System.currentTimeMillis() - (Long) entry[0] < maxAgeSeconds * 1000L) {
                return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(JSON, (String) entry[1])).build();
            }
        }
        Response response = client.newCall(request).execute();
        // Error codes and missing bodies are returned unread and are not cached.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        // string() consumes the body, which is why a new body is built from content below.
        String content = response.body().string();
        try {
            if (new JSONObject(content).optBoolean("isSuccess")) {
                synchronized (cache) {
                    cache.put(key, new Object[]{System.currentTimeMillis(), content});
                }
            }
        } catch (Exception ignored) {
            // 非 json 内容不缓存
        }
        // Replaces the consumed body so the caller can read it again; the new body's media type is
        // JSON whatever the server sent.
        return response.newBuilder().body(ResponseBody.create(JSON, content)).build();
    }
}
