/*
 * Robolectric tests of the function centre, reached as MainActivity's third tab and as
 * FunctionCenterActivity on its own. main signs in anonymously and builds the main activity.
 * openTab taps the tab button, checks that the pager moved to index 2 and returns the centre
 * fragment. Tests tap grid items through tap, which lets one second of looper time pass, and then
 * check which activity started and which function FunctionControl holds. The settings value under
 * COUNT carries the visit count from one opening to the next, and GuideManager holds the guide
 * flag.
 */
package com.ixlevel.clip.ui.functioncenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlevel.baseui.dialog.RateDialog;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.dalmeren.EasyPluginManager;
import com.ixlevel.dalmeren.StoryVideoProxyActivity;
import com.library.jianying.ui.JianyingActivity;
import com.library.model.ServerTestBase;
import com.library.plugins.Function;
import com.library.plugins.FunctionControl;
import com.rd.veuisdk.SdkEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The function centre: MainActivity's third tab and the standalone screen, its pages and what they open. */
@RunWith(RobolectricTestRunner.class)
public class FunctionCentreTest extends ServerTestBase {
    /**
     * Settings key of the centre's visit count, stored and read back as a string.
     */
    private static final String COUNT = "function_center_show_count";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in before the activity is built, then idles the main looper so posted work has run
     * before tests look at views.
     */
    private ActivityController<MainActivity> main() throws Exception {
        loginAnonymously();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    private static FunctionCenterFragment openTab(MainActivity main) {
        main.findViewById(R.id.lay_module_functions).performClick();
        idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.lay_replace)).getCurrentItem());
        // Searches only the activity's top-level fragments and throws when none is a
        // FunctionCenterFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FunctionCenterFragment) return (FunctionCenterFragment) f;
        }
        throw new AssertionError("no function centre");
    }

    /** Guide overlays on the activity's window. */
    public static int masks(Activity activity) {
        // Counts only direct children of the decor view whose class simple name is MaskView, so an
        // overlay nested deeper is not counted.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals("MaskView")) n++;
        }
        return n;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps item i of a page's grid, then lets the one-second wait for the SDK pass. */
    private static void tap(View page, int gridId, int i) {
        RecyclerView grid = page.findViewById(gridId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so i
        // must be a visible item or the click throws.
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void thirdTabShowsThePagesTheGuideAndTheVipIcon() throws Exception {
        MainActivity main = main().get();
        // The overlay count is taken before the tab opens, so the check below demands exactly one
        // new overlay.
        int masks = masks(main);
        GuideManager.getInstance().updateEnable("enableMakeStoryVideo", true); // as on a fresh install
        View root = openTab(main).getView();
        // the first visit points at the first short-video function once
        assertEquals(masks + 1, masks(main));
        assertFalse(GuideManager.getInstance().getEnable("enableMakeStoryVideo"));
        ViewPager pages = root.findViewById(R.id.vp_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Inside the tab the close button is INVISIBLE, while the standalone screen shows it.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.img_close).getVisibility());

        root.findViewById(R.id.tv_hot_tools).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertEquals("热门工具专区", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(root.findViewById(R.id.tv_hot_tools).isSelected());
        root.findViewById(R.id.tv_jianying).performClick();
        assertEquals(2, pages.getCurrentItem());
        // The third page shows an empty title.
        assertEquals("", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());

        root.findViewById(R.id.img_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptShowsOnTheThirdVisitOnly() throws Exception {
        MainActivity main = main().get();
        FunctionCenterFragment centre = null;
        // Each visit goes to the home tab first, so the next tap enters the centre again; the rate
        // dialog must appear on visit 3 only, and it is dismissed there so later visits do not
        // still find it.
        for (int visit = 1; visit <= 4; visit++) {
            main.findViewById(R.id.lay_module_home).performClick();
            idle();
            centre = openTab(main);
            boolean shown = centre.getChildFragmentManager().findFragmentByTag(RateDialog.class.getName()) != null;
            assertEquals("visit " + visit, visit == 3, shown);
            if (visit == 3) {
                ((RateDialog) centre.getChildFragmentManager().findFragmentByTag(RateDialog.class.getName())).dismiss();
                idle();
            }
        }
        assertNull(centre.getChildFragmentManager().findFragmentByTag(RateDialog.class.getName()));
        // Four visits leave 4 as the stored count.
        assertEquals("4", SettingManager.getInstance().getValue(COUNT));

        // a stored value that does not parse starts the count again
        SettingManager.getInstance().setValue(COUNT, "x");
        // With the unparseable value x stored, onManShow restarts the count at 1 instead of
        // failing.
        centre.onManShow();
        assertEquals("1", SettingManager.getInstance().getValue(COUNT));
    }

    @Test
    public void shortVideoFunctionsGoToTheSchedulerOrTheTemplates() throws Exception {
        grant();
        MainActivity main = main().get();
        View root = openTab(main).getView();

        // Item 0 of the short-video grid starts the plugin's main screen with FUN_ALL set, and
        // item 1 starts JianyingActivity.
        tap(root, R.id.recycle_short_video, 0);
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(com.library.plugins.rdconfig.MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Function.FUN_ALL, FunctionControl.getInstance().getCurrentFunction());

        tap(root, R.id.recycle_short_video, 1);
        assertEquals(JianyingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.tv_hot_tools).performClick();
        idle();
        // Item 0 of the hot-tools grid starts the same main screen, but with FUN_COMPRESS set.
        tap(root, R.id.recycle_hot_tools, 0);
        launch = shadowOf(main).getNextStartedActivity();
        assertEquals(com.library.plugins.rdconfig.MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Function.FUN_COMPRESS, FunctionControl.getInstance().getCurrentFunction());
    }

    @Test
    public void withoutPermissionsATapAsksAndADenialOpensNothing() throws Exception {
        MainActivity main = main().get();
        FunctionCenterFragment centre = openTab(main);
        ShortVideoFragment shortVideo = null;
        for (Fragment f : centre.getChildFragmentManager().getFragments()) {
            if (f instanceof ShortVideoFragment) shortVideo = (ShortVideoFragment) f;
        }
        tap(centre.getView(), R.id.recycle_short_video, 0);
        // With no permissions granted, the tap starts the platform's permission request instead of
        // a function.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // A result of -1 for the camera is a denial, so after the one-second wait nothing may have
        // been started.
        shortVideo.onRequestPermissionsResult(8888, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Depth-first search through the fragments and their child managers; returns the first
     * fragment of the type, or null.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void aCancelledRequestOpensNothingAndARecreatedPageOpensWhatWasTapped() throws Exception {
        ActivityController<MainActivity> c = main();
        View root = openTab(c.get()).getView();
        root.findViewById(R.id.tv_hot_tools).performClick();
        idle();
        HotToolsFragment hot = find(c.get().getSupportFragmentManager().getFragments(), HotToolsFragment.class);
        tap(hot.getView(), R.id.recycle_hot_tools, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(c.get()).getNextStartedActivity().getAction());
        // Empty arrays are what a cancelled permission request delivers, so nothing may open.
        hot.onRequestPermissionsResult(8888, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // both pages ask, the screen turns, and the grants reach the recreated pages
        tap(root, R.id.recycle_short_video, 0);
        tap(hot.getView(), R.id.recycle_hot_tools, 0);
        // recreate builds new fragment objects, so find looks them up again before the grants are
        // delivered; each new page must still open what was tapped before the recreation.
        c.recreate();
        grant();
        // 0 is a grant for the one permission listed.
        int[] granted = {0};
        find(c.get().getSupportFragmentManager().getFragments(), ShortVideoFragment.class)
                .onRequestPermissionsResult(8888, new String[]{Manifest.permission.CAMERA}, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Function.FUN_ALL, FunctionControl.getInstance().getCurrentFunction());
        find(c.get().getSupportFragmentManager().getFragments(), HotToolsFragment.class)
                .onRequestPermissionsResult(8888, new String[]{Manifest.permission.CAMERA}, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Function.FUN_COMPRESS, FunctionControl.getInstance().getCurrentFunction());
    }

    @Test
    public void leavingWithinTheSdkWaitOpensNothing() throws Exception {
        // With the SDK's service field cleared, the tap on item 1 falls into the one-second wait;
        // destroying the activity within that second must stop the launch.
        ReflectionHelpers.setStaticField(SdkEntry.class, "sdkService", null); // the SDK is not set up yet
        grant();
        ActivityController<MainActivity> c = main();
        RecyclerView grid = openTab(c.get()).getView().findViewById(R.id.recycle_short_video);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void textAndSubtitleVideoOpenThePluginScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Text video starts TextAnimeActivity directly, while subtitle video goes through the
        // proxy screen and sets FUN_TEXT_ZIMU_VIDEO.
        EasyPluginManager.getInstance().startDalmeRenTextVideo(host);
        assertEquals(com.dalmeren.func.TextAnimeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        EasyPluginManager.getInstance().startDalmeRenZimuVideo(host);
        assertEquals(StoryVideoProxyActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Function.FUN_TEXT_ZIMU_VIDEO, FunctionControl.getInstance().getCurrentFunction());
    }

    @Test
    public void standaloneCentreClosesWithItsButton() throws Exception {
        loginAnonymously();
        // Built from an explicit intent; on its own the centre shows the close button, has the
        // same three pages, and finishes when the button is tapped.
        ActivityController<FunctionCenterActivity> c = Robolectric.buildActivity(FunctionCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionCenterActivity.class)).setup();
        idle();
        View close = c.get().findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(3, ((ViewPager) c.get().findViewById(R.id.vp_pager)).getAdapter().getCount());
        close.performClick();
        assertTrue(c.get().isFinishing());
    }
}
