package com.beldarex.loveeditor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.data.NewVersion;
import com.beldarex.loveeditor.ui.myvideo.MyVideoActivity;
import com.beldarex.loveeditor.ui.notice.BannerUrlActivity;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.beldarex.loveeditor.ui.theme.ThemeActivity;
import com.beldarex.loveeditor.ui.workshop.WorkshopActivity;
import com.library.commonui.dialog.NewVersionDialog;
import com.library.commonui.dialog.VipPurchaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen as a user meets it: HomeContainerActivity, the home tab (HomeFragment) loads banners
 * and the first page of themes from the server, offers the purchase dialog to a free user, and its banners,
 * themes and buttons open their screens; the SDK's buttons end at the SDK's licence refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends OldServerTestBase {

    @Test
    public void homeTabLoadsAndOpensItsTargets() throws Exception {
        registerUser("home-screen");
        // a fresh start's state: tests share one sandbox, and an earlier one may have set the SDK up
        java.lang.reflect.Field service = com.rd.veuisdk.SdkEntry.class.getDeclaredField("sdkService");
        service.setAccessible(true);
        // A null instance targets the static field. Without this reset, isInitialized below could
        // pass because of an earlier test's setup rather than this grant.
        service.set(null, null);
        HomeContainerActivity activity = Robolectric.setupActivity(HomeContainerActivity.class);
        ((RadioButton) activity.findViewById(R.id.rb_home)).setChecked(true);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME");
        // the home asks for storage; the user allows it and the SDK is set up
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // The grant is made in the shadow application first, so any permission check the result
        // handler makes sees it.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(com.rd.veuisdk.SdkEntry.isInitialized());
        RecyclerView themes = home.getView().findViewById(R.id.rv_list);
        ViewPager banners = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.cb_banner)).getChildAt(0);
        waitFor(() -> themes.getAdapter().getItemCount() == 3);
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // The purchase dialog is tagged with HomeFragment's full class name. The update dialog
        // further down uses the simple name, so the two lookups cannot collide.
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag(HomeFragment.class.getName()) != null);
        assertEquals(VipPurchaseDialog.class,
                home.getChildFragmentManager().findFragmentByTag(HomeFragment.class.getName()).getClass());

        // the home banners (type 10): one opens its page, the other the VIP screen
        banners.measure(0, 0);
        // The pager creates its page views only after measure and layout. Without these calls it
        // has no children to click.
        banners.layout(0, 0, 1080, 400);
        assertEquals(2, banners.getChildCount());
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
        }
        // Results are matched by class name, since the pager's child order need not follow page
        // order. Intents without a component are skipped.
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                started.put(next.getComponent().getClassName(), next);
            }
        }
        Intent page = started.get(BannerUrlActivity.class.getName());
        assertEquals("新年活动", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("bannerUrl").endsWith("pages/b3"));
        assertTrue(started.containsKey(Pro2Activity.class.getName()));

        // Laid out like the banners, so that getChildAt(0) returns a theme row.
        themes.measure(0, 0);
        themes.layout(0, 0, 1080, 1920);
        themes.getChildAt(0).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.iv_pro).performClick();
        assertEquals(Pro2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.getView().findViewById(R.id.iv_my_video).performClick();
        assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rb_zimu).performClick();
        Intent workshop = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkshopActivity.class.getName(), workshop.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the assert instead of passing.
        assertEquals(1, workshop.getIntExtra("page", 0));

        home.getView().findViewById(R.id.iv_video_edit).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // a server edition above the app's 18 offers the update
        NewVersion newer = new NewVersion();
        newer.setK_edition("19");
        newer.setK_minEdition("18");
        newer.setK_title("2.0");
        newer.setK_downUrl(server.baseUrl() + "files/app.apk");
        home.checkNewVersion(newer);
        // The dialog is committed through a fragment transaction on the main looper. Idling lets
        // it land before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NewVersionDialog.class,
                home.getChildFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName()).getClass());
    }

    /** Recreated (after a rotation, or when the system freed it), the home still holds one fragment per tab. */
    @Test
    public void recreatedHomeKeepsOneFragmentPerTab() throws Exception {
        registerUser("home-recreate");
        org.robolectric.android.controller.ActivityController<HomeContainerActivity> controller =
                Robolectric.buildActivity(HomeContainerActivity.class).setup();
        // Recreation restores the fragments saved in state. If the activity also added its tabs
        // anew, there would be two HomeFragments.
        controller.recreate();
        int homes = 0;
        for (android.support.v4.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                homes++;
            }
        }
        assertEquals(1, homes);
    }
}
