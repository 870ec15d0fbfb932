package com.library.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlevel.core.utils.AppUtil;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Setting up the video SDK on the init_sdk broadcast, applying the saved options, and picking a
 * function.
 */
@RunWith(RobolectricTestRunner.class)
public class RdConfigToolTest {
    @Before
    public void setUp() {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * App registers the init_sdk receiver at start (the function centre sends it when the SDK isn't
     * set up yet): it sets the SDK up once storage may be written, and only once.
     */
    @Test
    public void appSetsUpTheSdkOnceOnInitSdkWhenStorageMayBeWritten() throws Exception {
        // Tests share one sandbox (ObjectBox binds to one class loader), so an earlier test may have set the SDK
        // up: go back to a fresh start's state, where App.onCreate found no storage permission.
        Field service0 = SdkEntry.class.getDeclaredField("sdkService");
        service0.setAccessible(true);
        // sdkService is static, hence the null target; clearing it makes isInitialized false
        // again.
        service0.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof com.ixlevel.clip.App);
        Intent initSdk = new Intent(AppUtil.getInstance().generateAction("init_sdk"));
        assertFalse(SdkEntry.isInitialized());
        LocalBroadcastManager.getInstance(app).sendBroadcast(initSdk);
        // LocalBroadcastManager delivers on the main looper, so it must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Without the storage permission the broadcast sets nothing up.
        assertFalse(SdkEntry.isInitialized());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalBroadcastManager.getInstance(app).sendBroadcast(initSdk);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RdConfigTool.getInstance().isInitialized());
        SdkService service = SdkEntry.getSdkService();
        LocalBroadcastManager.getInstance(app).sendBroadcast(initSdk);
        shadowOf(Looper.getMainLooper()).idle();
        // A third broadcast keeps the same service: setup runs only once.
        assertSame(service, SdkEntry.getSdkService());
    }

    @Test
    public void initConfigAppliesTheSavedOptions() {
        RdConfigTool tool = RdConfigTool.getInstance();
        // The SDK must be set up before initConfig and getSdkService.
        tool.initRdSdk();
        tool.initConfig();
        SdkService service = SdkEntry.getSdkService();
        assertEquals(1, service.getCameraConfig().values.getInt("cameraUIType"));
        assertEquals(0, service.getCameraConfig().pack.length);
        assertTrue(service.getUIConfig().values.getBoolean("enableMV"));
        assertNotNull(service.getExportConfig());
        assertNotNull(service.getCompressConfig());

        tool.initCameraShortVideoConfig();
        // initCameraShortVideoConfig overrides initConfig: cameraUIType goes from 1 to 2, one
        // media item, 15 s trim.
        assertEquals(2, service.getCameraConfig().values.getInt("cameraUIType"));
        assertEquals(1, service.getUIConfig().values.getInt("mediaCountLimit"));
        // Delta 0: the trim duration must be exactly 15.
        assertEquals(15f, service.getTrimConfig().values.getFloat("trimDuration"), 0);
    }

    @Test
    public void functionPickSetsTheCurrentFunction() {
        RdConfigTool.getInstance().initRdSdk();
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FunctionScheduler.onSelectFunction(host, Function.FUN_SUBTITLE);
        assertEquals(Function.FUN_SUBTITLE, FunctionControl.getInstance().getCurrentFunction());
        assertFalse(FunctionControl.getInstance().isVipFunction());
        FunctionControl.getInstance().resetFuntion();
        // resetFuntion brings the current function back to FUN_ALL.
        assertEquals(Function.FUN_ALL, FunctionControl.getInstance().getCurrentFunction());
    }
}
