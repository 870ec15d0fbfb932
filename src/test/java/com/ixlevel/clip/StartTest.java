/*
 * Checks that the test application is App, that the launcher intent opens MainActivity with a
 * five-page pager, and that a later intent carrying the generated MAIN action and a page extra
 * switches the running activity's pager to that page.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainActivityWithItsTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.lay_replace);
        assertEquals(5, pager.getAdapter().getCount());

        // Page 4 is the last of the five pages, since pager positions start at 0.
        Intent main = new Intent(AppUtil.getInstance().generateAction("MAIN")).putExtra("page", 4);
        controller.newIntent(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
    }
}
