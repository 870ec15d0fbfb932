package com.ixlevel.objectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.objectbox.activity.SalesInfo;
import com.ixlevel.objectbox.activity.SalesInfo_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.objectbox.Box;

@RunWith(RobolectricTestRunner.class)
public class BoxManagerTest {

    @Test
    public void storeOpensAndKeepsSalesInfo() {
        AppUtil.getInstance().setContext(RuntimeEnvironment.getApplication());
        Box<SalesInfo> box = BoxManager.getInstance().getBoxStore().boxFor(SalesInfo.class);
        SalesInfo info = new SalesInfo();
        info.setTitle("限时优惠");
        info.setBannerUrl("http://127.0.0.1/banner.png");
        info.setStartTime("2026-12-01");
        long id = box.put(info);
        assertTrue(id > 0);
        assertEquals(id, info.get_id());

        SalesInfo read = box.query().equal(SalesInfo_.title, "限时优惠").build().findFirst();
        assertEquals(id, read.get_id());
        assertEquals("http://127.0.0.1/banner.png", read.getBannerUrl());
        assertEquals("2026-12-01", read.getStartTime());
        assertEquals(null, read.getEndTime());
    }
}
