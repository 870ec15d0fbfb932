package com.library.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.ixlevel.core.utils.AppUtil;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RdConfigToolTest {
    @Before
    public void setUp() {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void initRdSdkSetsUpTheSdkOnceWithTheConfiguredKey() {
        RdConfigTool tool = RdConfigTool.getInstance();
        tool.initRdSdk();
        assertTrue(tool.isInitialized());
        SdkService service = SdkEntry.getSdkService();
        tool.initRdSdk();
        assertSame(service, SdkEntry.getSdkService());
    }

    @Test
    public void initConfigAppliesTheSavedOptions() {
        RdConfigTool tool = RdConfigTool.getInstance();
        tool.initRdSdk();
        tool.initConfig();
        SdkService service = SdkEntry.getSdkService();
        assertEquals(1, service.getCameraConfig().values.getInt("cameraUIType"));
        assertEquals(0, service.getCameraConfig().pack.length);
        assertTrue(service.getUIConfig().values.getBoolean("enableMV"));
        assertNotNull(service.getExportConfig());
        assertNotNull(service.getCompressConfig());

        tool.initCameraShortVideoConfig();
        assertEquals(2, service.getCameraConfig().values.getInt("cameraUIType"));
        assertEquals(1, service.getUIConfig().values.getInt("mediaCountLimit"));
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
        assertEquals(Function.FUN_ALL, FunctionControl.getInstance().getCurrentFunction());
    }
}
