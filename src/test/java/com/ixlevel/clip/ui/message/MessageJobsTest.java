/*
 * Tests the messages tab, MainActivity's tab 3, using helpers inherited from ProfileTestBase to
 * sign in, create users and works, and open a tab. news stores notices in the server store before
 * the tab opens. As these tests use them, type 1 is a system message addressed to user "0", type 3
 * a comment and type 4 a like. The tests check the comment and like counts, the system list and
 * what its rows and buttons start, and that comment and like notices reach the work's detail
 * through MsgOpusDetailActivity.
 */
package com.ixlevel.clip.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.clip.ui.msgopus.MsgOpusDetailActivity;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.person.ProfileTestBase;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.core.utils.AppUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages: MainActivity's fourth tab, its counts and system messages, comment and like notices opening the work.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ProfileTestBase {

    /**
     * A null recipient stores UserId "0", the form the system messages here use; sender fields are
     * added only with a sender, and work fields only with a work. The same text fills the title,
     * the content and, for a work, the comment text. Returns the stored record with its Id.
     */
    private JsonObject news(JsonObject to, int type, JsonObject from, JsonObject opus, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("UserId", to == null ? "0" : to.get("Id").getAsString());
        n.addProperty("BusinesType", type);
        n.addProperty("IsRead", false);
        n.addProperty("Title", text);
        n.addProperty("Content", text);
        n.addProperty("ContentType", 1);
        if (from != null) {
            n.addProperty("SendUserId", from.get("Id").getAsString());
            n.addProperty("SendUserName", from.get("Nickname").getAsString());
            n.addProperty("SendUserHeadimg", "");
        }
        if (opus != null) {
            n.addProperty("OpusId", opus.get("Id").getAsString());
            n.addProperty("OpusCoverMap", opus.get("CoverMap").getAsString());
            n.addProperty("DiscussContent", text);
        }
        return server.put("news", n);
    }

    @Test
    public void messageTabCountsAndSystemMessages() throws Exception {
        JsonObject me = signIn("13800000021");
        JsonObject other = otherUser("小刚");
        JsonObject mine = work(me, "日落");
        news(null, 1, null, null, "会员限时优惠");
        // a system message with a link (content type 4) sends the link's action
        JsonObject linked = news(null, 1, null, null, "开通会员");
        linked.addProperty("ContentType", 4);
        // LinkUrl holds only the short action name; the assertion below compares against the
        // generated GO_VIP action.
        linked.addProperty("LinkUrl", "GO_VIP");
        news(me, 3, other, mine, "拍得真好");
        news(me, 4, other, mine, "赞");
        news(me, 4, other, mine, "赞");

        MainActivity main = openTab(3);
        View page = page(main, 3);
        TextView comments = page.findViewById(R.id.tv_comment_message_number);
        TextView likes = page.findViewById(R.id.tv_like_message_number);
        RecyclerView system = page.findViewById(R.id.rcv_message_list);
        // The expected counts follow from the notices above: one type-3 notice gives "1", two
        // type-4 notices give "2", and two system notices give two rows.
        await(() -> "1".equals(comments.getText().toString()) && "2".equals(likes.getText().toString())
                && system.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 1080x1920 creates the row views, because getChildAt returns
        // null until rows are laid out.
        system.measure(0, 0);
        system.layout(0, 0, 1080, 1920);
        List<String> opened = new ArrayList<>();
        // The row order is not fixed, so each click's result goes into a list: the class name when
        // the intent names a component, otherwise its action.
        for (int i = 0; i < 2; i++) {
            system.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertTrue(opened.contains(VipActivity.class.getName()));
        assertTrue(opened.contains(AppUtil.getInstance().generateAction("GO_VIP")));


        page.findViewById(R.id.lay_fans).performClick();
        // Only the target class name is checked; the fans screen is not built.
        assertEquals("com.ixlevel.clip.ui.fans.FansActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentNoticeOpensTheWork() throws Exception {
        JsonObject me = signIn("13800000022");
        JsonObject other = otherUser("小强");
        JsonObject mine = work(me, "星空");
        JsonObject n = news(me, 3, other, mine, "好看");

        MainActivity main = openTab(3);
        page(main, 3).findViewById(R.id.lay_com).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The comment list is built from the intent the tab started; its adapter may still be null
        // before the first load, which the wait allows for.
        MessageCommentActivity activity = Robolectric.buildActivity(MessageCommentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The comment row passes the notice's own Id, not the work's Id.
        assertEquals(n.get("Id").getAsString(), open.getStringExtra("news_id"));
        // Opening the row must mark the notice read on the server; it is the only news record in
        // this test, so index 0 is that notice.
        await(() -> Boolean.TRUE.equals(server.all("news").get(0).get("IsRead").getAsBoolean()));

        MsgOpusDetailActivity detail = Robolectric.buildActivity(MsgOpusDetailActivity.class, open).setup().get();
        // MsgOpusDetailActivity starts the detail and then finishes itself; the detail opens at
        // index 0.
        await(detail::isFinishing);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("index", -1));
    }

    @Test
    public void likeNoticeOpensTheWork() throws Exception {
        JsonObject me = signIn("13800000023");
        JsonObject other = otherUser("小美");
        JsonObject mine = work(me, "雪山");
        news(me, 4, other, mine, "赞");

        MainActivity main = openTab(3);
        page(main, 3).findViewById(R.id.lay_like).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MessageLikeActivity activity = Robolectric.buildActivity(MessageLikeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_data);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Unlike the comment path, the like row passes the work's Id.
        assertEquals(mine.get("Id").getAsString(), open.getStringExtra("opus_id"));
        MsgOpusDetailActivity detail = Robolectric.buildActivity(MsgOpusDetailActivity.class, open).setup().get();
        await(detail::isFinishing);
        assertEquals(DetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
