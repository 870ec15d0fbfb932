package com.beldarex.loveeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.common.utils.AppUtils;
import com.library.common.utils.PreferenceManager;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.loveeditor.LoveEditorServer;

/**
 * Starts the older API's server once (per Robolectric sandbox, where HttpConstants is read once too),
 * points loveeditor.api.base at it, and gives each test fresh preferences.
 */
public abstract class OldServerTestBase {

    /**
     * Static, so one server serves every test in the sandbox.
     */
    protected static LoveEditorServer server;

    @Before
    public void setUpServer() throws Exception {
        if (server == null) {
            server = new LoveEditorServer(LoveEditorServer.defaultSeed(), null);
            // Port 0 takes any free port. The base property is set only once because HttpConstants
            // reads it once.
            server.start(0);
            System.setProperty("loveeditor.api.base", server.baseUrl());
        }
        // Clears the singleton through reflection so each test gets fresh preferences. The field
        // name must stay "instance".
        Field instance = PreferenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppUtils.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Stores the app id and registers it the way the splash does (AddUser keeps the token). */
    protected String registerUser(String appId) throws Exception {
        PreferenceManager.getInstance().putString("app_id", appId);
        String token = RetrofitHelper.createHeaderApi()
                .addUser(new JsonRequestBody(new JSONObject().put("k_appId", appId).toString()))
                .blockingFirst().getData();
        // Stores the token and the added flag so the app treats the user as registered.
        PreferenceManager.getInstance().putString("token", token);
        PreferenceManager.getInstance().putBoolean("is_added", true);
        return token;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 15 s deadline. Every 20 ms the main looper is run so callbacks posted from network
        // threads get executed.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A plain GET, as a browser (or the lottery page's script) makes it. */
    protected static String get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            // The Token header is sent only when a token is given.
            c.setRequestProperty("Token", token);
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token. An empty body gives "". A
            // non-2xx status makes getInputStream throw.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
