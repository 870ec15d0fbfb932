package com.library.model;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.stubserver.ApiServer;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in on a free port, points UrlUtil and UploadUtil at it, and gives each test a fresh
 * application context (the app's singletons that hold a context are dropped, as a new process would).
 */
public abstract class ServerTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ApiServer server;
    protected final List<String> logins = Collections.synchronizedList(new ArrayList<>());
    private final LoginObserver loginObserver = (type, success, msg) -> logins.add(type + ":" + success);

    @Before
    public void startServer() throws Exception {
        server = startApiServer(tmp.newFolder("server"));
        for (String cls : new String[]{"com.ixlevel.core.preference.user.UserManager", "com.ixlevel.http.HttpClientHelper",
                "com.library.paymentcore.database.PaymentDatabase", "com.library.opus.OpusManager",
                "com.ixlevel.core.preference.setting.SettingManager", "com.library.logincore.LoginObservable",
                "com.library.paymentcore.observer.PaymentObservable",
                "com.ixlevel.clip.ui.person.activity.VerifyCodeCountDown"}) {
            Field f = Class.forName(cls).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps the roots of the first data folder it saw; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        LoginObservable.getInstance().register(loginObserver);
    }

    /** Starts the server stand-in on a free port with its data in dataDir, and points UrlUtil and UploadUtil at it. */
    public static ApiServer startApiServer(File dataDir) throws IOException {
        ApiServer server = new ApiServer(dataDir, 3600 * 1000L);
        server.start(0);
        System.setProperty("ixlevel.api.baseUrl", server.getBaseUrl());
        System.setProperty("ixlevel.upload.baseUrl", server.getBaseUrl());
        return server;
    }

    @After
    public void stopServer() {
        LoginObservable.getInstance().unregister(loginObserver);
        server.stop();
        System.clearProperty("ixlevel.api.baseUrl");
        System.clearProperty("ixlevel.upload.baseUrl");
    }

    /** Runs the main looper until the condition holds (requests finish on pool threads, then post back). **/
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in anonymously, as App does at start. **/
    protected void loginAnonymously() throws Exception {
        LoginManager.getInstance().login(LoginType.ANONYMOUS, null);
        await(() -> logins.contains("ANONYMOUS:true"));
        logins.clear();
    }

    protected static UserManager user() {
        return UserManager.getInstance();
    }
}
