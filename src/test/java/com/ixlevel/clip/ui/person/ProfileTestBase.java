/*
 * Shared setup for the profile tests: signing in by one-key login, storing other users and public
 * works on the test server, and opening MainActivity on a chosen page. signIn clears logins and
 * returns the server's user record, which tests then edit to change what the app will fetch. page
 * looks views up inside a single pager page, because the same ids appear on several pages.
 */
package com.ixlevel.clip.ui.person;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in, opens MainActivity's tabs and stores other users in the server stand-in.
 */
public abstract class ProfileTestBase extends ServerTestBase {

    /** Signs in with one-key login (the carrier's token), so the account has a phone. **/
    protected JsonObject signIn(String phone) throws Exception {
        // The server is told to accept this token for this phone, and the same token is passed to
        // the login call.
        server.grant("quick", "token-" + phone, phone);
        Map<String, String> params = new HashMap<>();
        params.put("token", "token-" + phone);
        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
        // Login finishes asynchronously; once its success entry appears, logins is cleared, so
        // later waits for LOGOUT or ANONYMOUS entries only see new events.
        await(() -> logins.contains("ONE_KEY_LOGIN:true"));
        logins.clear();
        // The signed-in account is found by phone among the server's users; if no user matches,
        // the test fails with an AssertionError.
        for (JsonObject u : server.all("users")) if (phone.equals(u.get("Phone").getAsString())) return u;
        throw new AssertionError("no user");
    }

    /** Another signed-up user, stored as the server keeps its accounts. **/
    protected JsonObject otherUser(String nickname) {
        JsonObject u = new JsonObject();
        // Every text field is present but empty, so code that reads them finds strings rather than
        // missing keys.
        for (String k : new String[]{"Headimg", "Signature", "Province", "City", "Area", "Phone", "VipExpire"}) u.addProperty(k, "");
        u.addProperty("Nickname", nickname);
        u.addProperty("Gender", 0);
        u.addProperty("IsVip", false);
        u.addProperty("IsFree", false);
        u.addProperty("LoginType", 1);
        // server.put stores the record, and the returned object carries the Id that work() and the
        // link records use.
        return server.put("users", u);
    }

    /** A public work of a user. **/
    protected JsonObject work(JsonObject owner, String title) {
        // UserId ties the work to its owner, both URLs point under the test server's /files path
        // named after the title, and IsOvert marks it public with all counters at zero.
        JsonObject o = new JsonObject();
        o.addProperty("UserId", owner.get("Id").getAsString());
        o.addProperty("Title", title);
        o.addProperty("OpusUrl", server.getBaseUrl() + "/files/" + title + ".mp4");
        o.addProperty("CoverMap", server.getBaseUrl() + "/files/" + title + ".jpg");
        o.addProperty("IsOvert", true);
        o.addProperty("LikeTotal", 0);
        o.addProperty("DiscussTotal", 0);
        o.addProperty("PlayTotal", 0);
        return server.put("opus", o);
    }

    protected MainActivity openTab(int page) {
        // MainActivity is first set up with a plain MAIN intent, then given a second intent with
        // the page extra through newIntent; idling applies the switch before the activity is
        // returned.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(AppUtil.getInstance().generateAction("MAIN"))).setup();
        c.newIntent(new Intent(AppUtil.getInstance().generateAction("MAIN")).putExtra("page", page));
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** The view of MainActivity's page i (ids repeat across pages). **/
    protected static View page(MainActivity activity, int i) {
        // Each fragment's own view is returned, so findViewById stays within that one page.
        ViewPager pager = activity.findViewById(R.id.lay_replace);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }
}
