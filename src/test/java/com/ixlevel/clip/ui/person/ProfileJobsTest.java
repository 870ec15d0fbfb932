package com.ixlevel.clip.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * My profile: MainActivity's last tab, its header and its tabs, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ServerTestBase {

    /** Signs in with one-key login (the carrier's token), so the account has a phone. **/
    protected JsonObject signIn(String phone) throws Exception {
        server.grant("quick", "token-" + phone, phone);
        Map<String, String> params = new HashMap<>();
        params.put("token", "token-" + phone);
        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
        await(() -> logins.contains("ONE_KEY_LOGIN:true"));
        logins.clear();
        for (JsonObject u : server.all("users")) if (phone.equals(u.get("Phone").getAsString())) return u;
        throw new AssertionError("no user");
    }

    protected MainActivity openTab(int page) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppUtil.getInstance().generateAction("MAIN"))).setup();
        c.newIntent(new Intent(AppUtil.getInstance().generateAction("MAIN")).putExtra("page", page));
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The view of MainActivity's page i (ids repeat across pages). **/
    protected static View page(MainActivity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.lay_replace);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void myProfileShowsHeaderAndTabs() throws Exception {
        JsonObject me = signIn("13800000001");
        me.addProperty("Nickname", "小明");
        me.addProperty("IsVip", true);
        me.addProperty("VipExpire", "2030-01-01 12:00:00");
        View page = page(openTab(4), 4);
        TextView name = page.findViewById(R.id.tv_name);
        await(() -> "小明".equals(name.getText().toString()));
        TextView expire = page.findViewById(R.id.tv_expire_date);
        assertEquals(View.VISIBLE, expire.getVisibility());
        assertEquals("2030-01-01", expire.getText().toString());
        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(6, tabs.getTabCount());
    }
}
