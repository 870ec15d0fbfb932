package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixlevel.dalmeren.EasyPluginManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.textvideo.TextVideoServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the text-video server stand-in and points ApiClient at it; opens the text-video screen the
 * way EasyPluginManager starts it from the function centre.
 */
public abstract class TextVideoTestBase {
    protected static TextVideoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server per test class, its data in a fresh temporary directory.
        server = startTextVideoServer(Files.createTempDirectory("textvideo").toFile());
    }

    /** Starts the text-video server stand-in on a free port with its data in dataDir, and points ApiClient at it. */
    public static TextVideoServer startTextVideoServer(File dataDir) throws IOException {
        // Port 0 lets the system choose a free port; the base URL is read back after the start.
        TextVideoServer server = new TextVideoServer(dataDir).start(0);
        // ApiClient reads its URLs from these properties, so they must be set before its service
        // is built.
        System.setProperty("dalmeren.service.baseUrl", server.getBaseUrl());
        System.setProperty("dalmeren.portal.baseUrl", server.getBaseUrl());
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later classes don't reach a stopped server.
        System.clearProperty("dalmeren.service.baseUrl");
        System.clearProperty("dalmeren.portal.baseUrl");
    }

    /** ApiClient builds its Retrofit service once per process: build it again on this server. */
    @Before
    public void pointApiClientAtServer() throws Exception {
        // A private static method called by reflection: renaming it breaks every test.
        Method init = app.network.ApiClient.class.getDeclaredMethod("initService");
        init.setAccessible(true);
        init.invoke(null);
    }

    protected static TextAnimeActivity openTextVideo() {
        // A plain Activity is the caller; the plugin's started intent must name TextAnimeActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EasyPluginManager.getInstance().startDalmeRenTextVideo(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TextAnimeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TextAnimeActivity.class, intent).setup().get();
    }

    /** Runs the main looper (its clock stepping by delayMs) until the condition holds. */
    protected static <T> T await(long delayMs, Callable<T> condition) throws Exception {
        // Gives up after 240000 ms, four minutes of wall-clock time, however far the looper's
        // clock has moved.
        long end = System.currentTimeMillis() + 240000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(delayMs, TimeUnit.MILLISECONDS);
            T value = condition.call();
            // Any non-null result other than Boolean.FALSE counts as met, so a condition can
            // return the value it found.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // each turn of the looper draws the screens' running animations: don't turn it too often
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
