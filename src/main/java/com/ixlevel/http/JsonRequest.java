package com.ixlevel.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * POST 请求，参数以 json 对象放在请求体中
 */
public class JsonRequest implements IRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected OkHttpClient client;
    protected String url;

    public JsonRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public Response executeInternal(Map<String, String> headerMap, Map<String, String> paramMap) throws IOException {
        JSONObject body = paramMap == null ? new JSONObject() : new JSONObject(paramMap);
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString()));
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return client.newCall(builder.build()).execute();
    }
}
