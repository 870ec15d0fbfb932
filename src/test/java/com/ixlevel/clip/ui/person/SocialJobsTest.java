/*
 * Drives the profile screens against the test server. One test opens another user's profile and
 * checks its tab count and that her first two tabs list one item each. It then follows her, checks
 * the stored follow link, and expects one entry in her followers list and one in the signed-in
 * user's following list. The other test seeds the template holder with one template owned by the
 * other user and resolves the template browser's profile action to its activity. It then checks
 * that tapping the first template cell starts a detail screen for that template's id. Results
 * arrive asynchronously, so checks poll with await.
 */
package com.ixlevel.clip.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.library.jianying.JianyingDataHolder;
import com.library.jianying.entities.JianyingData;
import com.ixlevel.clip.ui.fans.FansActivity;
import com.ixlevel.clip.ui.jianyingfavorite.JianyingFavoriteFromJianyingFragment;
import com.ixlevel.clip.ui.focus.FocusActivity;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.ixlevel.clip.ui.person.activity.OtherPersonFromJianyingActivity;
import com.ixlevel.core.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Another user's profile, following them, and the followers / following lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest extends ProfileTestBase {

    @Test
    public void otherProfileFollowAndLists() throws Exception {
        // Signs in a fresh phone number; the returned record's Id is what the follow link's A side
        // must equal later.
        JsonObject me = signIn("13800000011");
        JsonObject other = otherUser("小红");
        // The single work created here is what the loop below expects as the one row in each of
        // the first two tabs.
        work(other, "海边");
        String otherId = other.get("Id").getAsString();

        // Opens the profile directly, with the user id, an empty head image and the name as
        // extras, without a launching screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonActivity.class)
                .putExtra("other_user_id", otherId).putExtra("head_img", "").putExtra("user_name", "小红");
        OtherPersonActivity activity = Robolectric.buildActivity(OtherPersonActivity.class, intent).setup().get();
        TextView follow = activity.findViewById(R.id.tv_edit_info);
        TextView fans = activity.findViewById(R.id.tv_fans_number);
        // Waits for the profile load: zero followers and the not-following label must both show
        // before the click, so a later label change can only come from the follow.
        await(() -> "0".equals(fans.getText().toString()) && "+关注".equals(follow.getText().toString()));
        // her tabs: works, trends, likes, audio
        ViewPager tabs = activity.findViewById(R.id.lay_content);
        assertEquals(4, tabs.getAdapter().getCount());
        // Only the first two of the four tabs are checked; setCurrentItem makes the pager create
        // each fragment, and the wait covers both its view existing and its list holding one row.
        for (int i = 0; i < 2; i++) {
            Fragment tab = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(i);
            tabs.setCurrentItem(i);
            await(() -> tab.getView() != null && ((RecyclerView) tab.getView().findViewById(R.id.rv_data)).getAdapter().getItemCount() == 1);
        }

        follow.performClick();
        // The follow is checked on the server: exactly one follows record, with A the signed-in
        // user and B the profile owner.
        await(() -> server.all("follows").size() == 1);
        JsonObject link = server.all("follows").get(0);
        assertEquals(me.get("Id").getAsString(), link.get("A").getAsString());
        assertEquals(otherId, link.get("B").getAsString());
        // Any text other than the follow label passes, so the wait does not depend on the exact
        // wording shown after following.
        await(() -> !"+关注".equals(follow.getText().toString()));

        // her followers, from her profile: me
        activity.findViewById(R.id.ll_fans).performClick();
        // The followers row starts an activity rather than opening it; the started intent is
        // replayed into a real FansActivity so it gets the extras the profile supplied.
        Intent fansIntent = shadowOf(activity).getNextStartedActivity();
        FansActivity fansActivity = Robolectric.buildActivity(FansActivity.class, fansIntent).setup().get();
        RecyclerView fansList = fansActivity.findViewById(R.id.rv_data);
        await(() -> fansList.getAdapter().getItemCount() == 1);

        // my following, from my own profile tab: her
        MainActivity main = openTab(4);
        page(main, 4).findViewById(R.id.ll_focus).performClick();
        Intent focusIntent = shadowOf(main).getNextStartedActivity();
        FocusActivity focusActivity = Robolectric.buildActivity(FocusActivity.class, focusIntent).setup().get();
        RecyclerView focusList = focusActivity.findViewById(R.id.rv_data);
        // One entry, because the follow made above is the only one this account has.
        await(() -> focusList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void otherProfileFromTheTemplatesAction() throws Exception {
        // A different phone number from the first test keeps the two accounts apart.
        signIn("13800000012");
        JsonObject other = otherUser("小兰");
        // the template browser (AEBrowserActivity) holds the templates and the one being seen
        JianyingData template = new Gson().fromJson("{\"Id\":\"31\",\"Video\":\"t.mp4\",\"Files\":\"t.zip\",\"UserId\":\""
                + other.get("Id").getAsString() + "\"}", JianyingData.class);
        // The holder is a shared instance the template tab reads, so the list and current index
        // are set before the activity starts; the list is copied into an ArrayList rather than
        // left as the immutable singletonList.
        JianyingDataHolder.getInstance().setJianyingDataList(new ArrayList<>(Collections.singletonList(template)));
        JianyingDataHolder.getInstance().setCurrentIndex(0);
        // generateAction turns the short name into the app's action string; the assertion that
        // follows proves the manifest maps it to OtherPersonFromJianyingActivity before the test
        // builds that activity directly.
        Intent intent = new Intent(AppUtil.getInstance().generateAction("OtherPersonFromJianyingActivity"))
                .putExtra("other_user_id", other.get("Id").getAsString()).putExtra("head_img", "").putExtra("user_name", "小兰");
        assertEquals(OtherPersonFromJianyingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        OtherPersonFromJianyingActivity activity = Robolectric.buildActivity(OtherPersonFromJianyingActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        await(() -> "小兰".equals(name.getText().toString()));
        assertTrue(activity.findViewById(R.id.tabs) != null);

        // the template tab shows the template being seen; a tap opens that template's detail
        JianyingFavoriteFromJianyingFragment tab = null;
        // The tab is found by type among the attached fragments; if several match, the last one
        // wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof JianyingFavoriteFromJianyingFragment) tab = (JianyingFavoriteFromJianyingFragment) f;
        }
        RecyclerView grid = tab.getView().findViewById(R.id.rv_data);
        // Robolectric does not lay views out by itself, so the grid is measured and laid out at
        // 720 by 1280 to create view holders; without a layout, findViewHolderForAdapterPosition
        // returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent carries the template's Id, 31, as ae_template_id.
        assertEquals("31", shadowOf(activity).getNextStartedActivity().getStringExtra("ae_template_id"));
    }
}
