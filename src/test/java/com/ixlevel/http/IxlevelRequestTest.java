/*
 * Runs IxlevelRequest against a local HttpServer to check token refresh, the message for a failed
 * call and the in-memory cache. For every path except the refresh endpoint the server echoes the
 * request body as data, but only when the Authorization header is "Bearer fresh". The refresh
 * endpoint hands out that fresh token while refreshWorks is true. setUp points the client at the
 * server through the ixlevel.api.baseUrl system property and stores a stale token, and tearDown
 * undoes the property and stops the server.
 */
package com.ixlevel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local server answers resCode 401 until the request carries the token that
 * /Account/RefreshTokenAsync handed out.
 */
@RunWith(RobolectricTestRunner.class)
public class IxlevelRequestTest {

    private HttpServer server;
    /**
     * One entry per refresh call. It is filled on the server's handler threads, hence the
     * synchronized list.
     */
    private final List<String> refreshBodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by a test before it makes its request; volatile so the handler thread sees the change.
     */
    private volatile boolean refreshWorks = true;
    /**
     * Count of non-refresh calls, used to tell a cache answer from a round trip to the server.
     */
    private final java.util.concurrent.atomic.AtomicInteger apiHits = new java.util.concurrent.atomic.AtomicInteger();

    @Before
    public void setUp() throws Exception {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Port 0 takes any free port; the real port is read back for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            String reply;
            if (exchange.getRequestURI().getPath().equals("/Account/RefreshTokenAsync")) {
                refreshBodies.add(body);
                reply = refreshWorks
                        ? "{\"resCode\":200,\"isSuccess\":true,\"data\":{\"TokenType\":\"Bearer\",\"AccessToken\":\"fresh\",\"Expires\":\"2031-01-01\"}}"
                        : "{\"resCode\":500,\"isSuccess\":false}";
            } else {
                apiHits.incrementAndGet();
                // Echoing the request body as data lets a test see which parameters reached the
                // server.
                reply = "Bearer fresh".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                        ? "{\"resCode\":200,\"isSuccess\":true,\"msg\":\"ok\",\"data\":" + body + "}"
                        : "{\"resCode\":401,\"isSuccess\":false,\"msg\":\"token expired\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200; success or failure is carried only by resCode and
            // isSuccess in the body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        System.setProperty("ixlevel.api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        // The stale token makes each test's first API call get a 401 unless the test stores the
        // fresh one itself.
        UserManager.getInstance().updateAuth("Bearer stale");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ixlevel.api.baseUrl");
    }

    @Test
    public void givesUpAfterTenFailedRefreshes() {
        // With refresh failing, the request records 10 refresh calls before giving up, returns the
        // 401 result and leaves the stored auth stale.
        refreshWorks = false;
        Map<String, String> params = new HashMap<>();
        Result result = new IxlevelRequest(UrlUtil.getUrl("/UserInfo/UserGuestCoreAsync")).syncExecute(params);
        assertFalse(result.isSuccess());
        assertEquals(401, result.getResCode());
        assertEquals(10, refreshBodies.size());
        assertEquals("Bearer stale", UserManager.getInstance().getAuth());
    }

    @Test
    public void unreachableServerGivesParseError() {
        // Nothing listens once the server is stopped, and the failure comes back as the request's
        // parse-error message.
        server.stop(0);
        Result result = new IxlevelRequest(UrlUtil.getUrl("/UserInfo/UserGuestCoreAsync")).syncExecute(null);
        assertFalse(result.isSuccess());
        assertEquals("解析出错", result.getMsg());
    }

    @Test
    public void cachedRequestAnswersSuccessFromMemoryWithinMaxAge() {
        // With the fresh token there is no 401 or refresh, so apiHits counts only real calls.
        UserManager.getInstance().updateAuth("Bearer fresh");
        Map<String, String> params = new HashMap<>();
        params.put("ClassifyId", "3");
        for (int i = 0; i < 2; i++) {
            IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Resource/Pages"));
            // Both requests use the same URL, parameters and max age, so the second is answered
            // from memory and apiHits stays at 1.
            request.enableCache(true, 120);
            assertTrue(request.syncExecute(params).isSuccess());
        }
        assertEquals(1, apiHits.get());
        // ClassifyId 4 makes a different request: it reaches the server (2 hits), and the echoed
        // data shows the new value was sent.
        params.put("ClassifyId", "4");
        IxlevelRequest other = new IxlevelRequest(UrlUtil.getUrl("/Resource/Pages"));
        other.enableCache(true, 120);
        assertEquals("4", other.syncExecute(params).getJsonResult().optJSONObject("data").optString("ClassifyId"));
        assertEquals(2, apiHits.get());
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
