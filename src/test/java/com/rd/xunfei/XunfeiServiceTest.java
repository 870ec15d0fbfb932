/*
 * Runs XunfeiService against a local LfasrServer using Robolectric service controllers. The server
 * starts once per class, and its base URL is written to the xunfei.lfasr.host property before any
 * test touches XunfeiService. Each setUp clears the XunfeiData singleton and registers a
 * local-broadcast receiver that stores the ACTION_RESULT intent in result. send starts the service
 * with an action and a path, can cancel it, then polls until result is set. The tests then check
 * CODE, RESULT and the xunfei_tasks row.
 */
package com.rd.xunfei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.library.common.utils.AppUtils;
import com.rd.xunfei.database.DbHelper;
import com.rd.xunfei.database.XunfeiData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.xunfei.LfasrServer;

/**
 * An audio file goes through the LFASR stand-in (prepare, upload, merge, progress, result); the
 * timed text comes back by the local broadcast XUNFEI_RESULT and the task is kept in XunfeiData.
 */
@RunWith(RobolectricTestRunner.class)
public class XunfeiServiceTest {
    /**
     * Shared by all tests; started in startServer and stopped in stopServer.
     */
    private static LfasrServer server;
    private Application app;
    /**
     * Written by the receiver when the broadcast is delivered on the main looper; it stays null
     * until then, which ends the wait in send.
     */
    private Intent result;

    @BeforeClass
    public static void startServer() throws Exception {
        // Each class run gets a new temporary directory for the server's work files.
        server = startLfasrServer(Files.createTempDirectory("lfasr").toFile());
    }

    /** Starts the speech stand-in on a free port with its work in workDir; XunfeiService reads the host once, when its class loads. */
    public static LfasrServer startLfasrServer(File workDir) throws IOException {
        // start(0) picks the port only when it starts, so the property must come from getBaseUrl
        // after start, not before.
        LfasrServer server = new LfasrServer(workDir).start(0);
        System.setProperty("xunfei.lfasr.host", server.getBaseUrl());
        return server;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppUtils is bound to this test's application before any service is built.
        AppUtils.getInstance().init(app);
        // XunfeiData is a process singleton: open it on this test's database
        Field instance = XunfeiData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null target works because the field is static; clearing it makes the next use of
        // XunfeiData create a new instance.
        instance.set(null, null);
        // Registered through LocalBroadcastManager, so only in-process broadcasts with
        // ACTION_RESULT reach it; each delivery overwrites result.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result = intent;
            }
        }, new IntentFilter(XunfeiService.ACTION_RESULT));
    }

    private Intent send(String action, String path, boolean cancel) throws InterruptedException {
        Intent intent = new Intent(app, XunfeiService.class).setAction(action).putExtra(XunfeiService.FILE_PATH, path);
        // create followed by startCommand(0, 1) runs onCreate and then onStartCommand with start
        // id 1, which begins the task.
        ServiceController<XunfeiService> service = Robolectric.buildService(XunfeiService.class, intent).create().startCommand(0, 1);
        if (cancel) {
            // Waits half a second so the task is under way before ACTION_CANCEL reaches the same
            // service instance as start id 2.
            Thread.sleep(500);
            service.withIntent(new Intent(app, XunfeiService.class).setAction(XunfeiService.ACTION_CANCEL)).startCommand(0, 2);
        }
        // Polls up to 600 times at 100 ms each, about 60 seconds. Idling the main looper each
        // round delivers any pending local broadcast to the receiver.
        for (int i = 0; i < 600 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the service never broadcast a result within the polling window.
        assertNotNull(result);
        return result;
    }

    @Test
    public void createTask_returnsTimedTextFromTheAudio() throws Exception {
        Intent answer = send(XunfeiService.ACTION_CREATE_TASK, copyAudio().getAbsolutePath(), false);

        // Success is code 999; the MSG extra is used as the assertion message, so a failure shows
        // the service's own text.
        assertEquals(answer.getStringExtra(XunfeiService.MSG), 999, answer.getIntExtra(XunfeiService.CODE, 0));
        String[] lines = answer.getStringExtra(XunfeiService.RESULT).trim().split("\n");
        assertEquals(2, lines.length); // two phrases with a second of silence between
        for (String line : lines) {
            // Each line must read [0:start,0:end] followed by lowercase words, for example
            // [0:0.3,0:1.4]hello.
            assertTrue(line, line.matches("\\[0:[0-9.]+,0:[0-9.]+\\][a-z' ]+"));
        }
        // A fresh DbHelper reads the row stored for the same path, and try-with-resources closes
        // the cursor.
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(
                "select task_state, result from xunfei_tasks where file_path = ?", new String[]{answer.getStringExtra(XunfeiService.FILE_PATH)})) {
            assertTrue(c.moveToFirst());
            // After a successful run the row must hold state 9 and exactly the text that was
            // broadcast.
            assertEquals(9, c.getInt(0));
            assertEquals(answer.getStringExtra(XunfeiService.RESULT), c.getString(1));
        }
    }

    @Test
    public void createTask_missingFile() throws Exception {
        // The force action on a path that does not exist must answer with code -2.
        Intent answer = send(XunfeiService.ACTION_FORCE_CREATE_TASK, "/no/such/file.amr", false);
        assertEquals(-2, answer.getIntExtra(XunfeiService.CODE, 0));
    }

    @Test
    public void cancel_stopsBeforeUpload() throws Exception {
        Intent answer = send(XunfeiService.ACTION_CREATE_TASK, copyAudio().getAbsolutePath(), true);
        // -998 is the code expected when ACTION_CANCEL arrives during the task.
        assertEquals(-998, answer.getIntExtra(XunfeiService.CODE, 0));
    }

    @Test
    public void restartWithoutIntent_keepsRunning() {
        // Android restarts a sticky service that was killed with a null intent.
        XunfeiService service = Robolectric.buildService(XunfeiService.class).create().get();
        // A null intent passed straight to onStartCommand must not throw, and the call must still
        // return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
    }

    /**
     * Copies the /xunfei/speech.mp3 resource into the cache dir, replacing any earlier copy, so
     * the service is given a real file path.
     */
    private File copyAudio() throws Exception {
        File audio = new File(app.getCacheDir(), "speech.mp3");
        try (InputStream in = getClass().getResourceAsStream("/xunfei/speech.mp3")) {
            Files.copy(in, audio.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return audio;
    }
}
