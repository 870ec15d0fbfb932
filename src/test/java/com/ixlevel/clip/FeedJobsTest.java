/*
 * Robolectric tests of the home feed's user jobs against the test server's stored records. They
 * cover liking, following, commenting and replying, sharing, downloading, reporting, and how a
 * work is sized on a tall screen. Each test seeds works, signs in and opens the feed through
 * FeedTestBase, then finds the first page's work on the server by its shown title. Each job writes
 * to a named server collection such as likes, follows, comments, commentLikes or complaints. The
 * asserts wait on those collections, because requests finish outside the taps. The dialogs are
 * found through the fragment managers that host them, each nested inside the one before.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.ui.complain.ComplainActivity;
import com.ixlevel.clip.ui.dialogs.CommentDialog;
import com.ixlevel.clip.ui.dialogs.CommentsDialog;
import com.ixlevel.clip.ui.dialogs.MoreShareDialog;
import com.ixlevel.clip.ui.dialogs.SecondCommentDialog;
import com.ixlevel.clip.ui.homevideo.HomeVideoFragment;
import com.ixlevel.core.utils.AppUtil;
import com.fenmelix.exolibrary.widget.ExoVideoView;
import com.library.sharecore.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The feed's jobs from MainActivity's first tab, against the server stand-in holding works of another user. **/
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends FeedTestBase {

    /**
     * Matches the page's shown title against each stored work's Title, so seeded titles must be
     * unique; throws when none matches.
     */
    private JsonObject shownWork(View page) {
        String title = ((TextView) page.findViewById(R.id.tv_desc)).getText().toString();
        for (JsonObject o : server.all("opus")) if (o.get("Title").getAsString().equals(title)) return o;
        throw new AssertionError("no work " + title);
    }

    /**
     * Stores a comment by the seeded author under the given parent and like count, and returns the
     * stored record, whose Id later comments use as their parent; top-level comments below use
     * parent "0".
     */
    private JsonObject comment(String opusId, String parentId, String content, int likes) {
        JsonObject c = new JsonObject();
        c.addProperty("OpusId", opusId);
        c.addProperty("UserId", author.get("Id").getAsString());
        c.addProperty("ParentId", parentId);
        c.addProperty("ReplyUserId", "");
        c.addProperty("Content", content);
        c.addProperty("LikeTotal", likes);
        return server.put("comments", c);
    }

    /**
     * Types the text into the input dialog's field and taps send; callers then wait on the server
     * for the stored comment.
     */
    private static void send(CommentDialog input, String text) {
        ((EditText) input.getView().findViewById(R.id.et_input)).setText(text);
        input.getView().findViewById(R.id.iv_send).performClick();
    }

    @Test
    public void browseTheFeedLikeFollowAndComment() throws Exception {
        seedWorks();
        signIn();
        HomeVideoFragment feed = openFeed();
        View page = page(feed);
        String opusId = shownWork(page).get("Id").getAsString();

        page.findViewById(R.id.ll_like).performClick();
        // Each tap is followed by a wait on the server collection, and the shown count is checked
        // only after the request has been stored.
        await(() -> server.all("likes").size() == 1);
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_like_count)).getText().toString());
        page.findViewById(R.id.iv_add).performClick();
        await(() -> server.all("follows").size() == 1);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_add).getVisibility());

        // the comments list shows the server's counts; the input opens with it
        JsonObject first = comment(opusId, "0", "第一条", 2);
        // One top-level comment with two likes and one reply to it: the list must show a single
        // row with a like count of 2 and one reply.
        comment(opusId, first.get("Id").getAsString(), "回复第一条", 0);
        page.findViewById(R.id.fl_comment).performClick();
        // Idling lets the fragment transaction of the comments dialog run before shown looks it
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        CommentsDialog comments = shown(feed.getChildFragmentManager(), CommentsDialog.class);
        RecyclerView list = comments.getView().findViewById(R.id.rv_data);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_thumb_up)).getText().toString());
        assertEquals("查看1条回复", ((TextView) row.findViewById(R.id.tv_reply)).getText().toString());
        send(shown(comments.getChildFragmentManager(), CommentDialog.class), "真好看");
        // Three comments in all: the two seeded ones and the one just sent.
        await(() -> server.all("comments").size() == 3);

        // the replies: like the comment, answer it
        shadowOf(Looper.getMainLooper()).idle();
        // After the new comment is sent the list holds two rows, and the seeded comment is now the
        // second.
        row = list.getChildAt(1);
        assertEquals("第一条", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.tv_reply).performClick();
        SecondCommentDialog replies = shown(comments.getChildFragmentManager(), SecondCommentDialog.class);
        RecyclerView replyList = replies.getView().findViewById(R.id.rv_data);
        await(() -> replyList.getChildCount() == 1);
        replies.getView().findViewById(R.id.tv_thumb_up).performClick();
        await(() -> server.all("commentLikes").size() == 1);
        // Liking the seeded comment from the replies dialog must raise its stored LikeTotal from 2
        // to 3.
        assertEquals(3, server.all("comments").stream().filter(c -> c.get("Id").equals(first.get("Id")))
                .findFirst().get().get("LikeTotal").getAsInt());
        replies.getView().findViewById(R.id.fl_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send(shown(replies.getChildFragmentManager(), CommentDialog.class), "谢谢");
        // The answer must be stored with the seeded comment as its parent, not as a top-level
        // comment.
        await(() -> server.all("comments").stream().anyMatch(c -> c.get("Content").getAsString().equals("谢谢")
                && c.get("ParentId").getAsString().equals(first.get("Id").getAsString())));

        // the latest works, on the second tab
        replies.dismiss();
        comments.dismiss();
        // The pager of feed tabs belongs to the feed's parent fragment, and item 1 of that pager
        // holds the latest works.
        ViewPager tabs = (ViewPager) feed.getParentFragment().getView().findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        HomeVideoFragment latest = (HomeVideoFragment) feed.getParentFragment().getChildFragmentManager().getFragments().get(1);
        RecyclerView latestList = latest.getView().findViewById(R.id.rv_data);
        // Waits until the second tab's adapter holds both seeded works and at least one row is
        // laid out; that row must hold a video player view.
        await(() -> latestList.getAdapter().getItemCount() == 2 && latestList.getChildCount() > 0);
        assertTrue(((ViewGroup) latestList.getChildAt(0).findViewById(R.id.full_aspect_container)).getChildAt(0)
                instanceof ExoVideoView);
    }

    @Test
    public void shareDownloadAndReportAWork() throws Exception {
        seedWorks();
        signIn();
        HomeVideoFragment feed = openFeed();
        View page = page(feed);
        String opusId = shownWork(page).get("Id").getAsString();

        // share to WeChat: the share service starts
        List<Integer> shareStates = new ArrayList<>();
        // Every state the share manager reports is recorded; tapping item 2 must report 1 as the
        // first state.
        ShareManager.getInstance().register((state, platform) -> shareStates.add(state));
        page.findViewById(R.id.iv_more).performClick();
        MoreShareDialog share = shown(feed.getChildFragmentManager(), MoreShareDialog.class);
        RecyclerView items = share.getView().findViewById(R.id.rv_list);
        await(() -> items.getChildCount() == 6);
        items.getChildAt(2).performClick();
        assertEquals(Integer.valueOf(1), shareStates.get(0));

        // download: a signed-in user without VIP is offered the upgrade
        page.findViewById(R.id.iv_more).performClick();
        share = shown(feed.getChildFragmentManager(), MoreShareDialog.class);
        RecyclerView items1 = share.getView().findViewById(R.id.rv_list);
        await(() -> items1.getChildCount() == 6);
        // Item 4 is download; because the user is not VIP an alert offers the upgrade, and its
        // positive button starts an activity whose action is built from GO_VIP.
        items1.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(AppUtil.getInstance().generateAction("GO_VIP"), vip.getAction());

        // report
        page.findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        share = shown(feed.getChildFragmentManager(), MoreShareDialog.class);
        RecyclerView items2 = share.getView().findViewById(R.id.rv_list);
        await(() -> items2.getChildCount() == 6);
        // Item 5 opens the report screen, built here from the started intent; it must show the
        // work's id and store exactly one complaint for it on commit.
        items2.getChildAt(5).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), report.getComponent().getClassName());
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, report).setup().get();
        assertEquals(opusId, ((TextView) complain.findViewById(R.id.tv_opus_id)).getText().toString());
        ((EditText) complain.findViewById(R.id.et_complain_content)).setText("这个作品盗用了别人的视频内容");
        complain.findViewById(R.id.tv_commit).performClick();
        await(() -> server.all("complaints").size() == 1);
        assertEquals(opusId, server.all("complaints").get(0).get("OpusId").getAsString());
    }

    @Test
    public void aVipDownloadsTheWorkToTheGallery() throws Exception {
        seedWorks();
        signIn();
        String myId = user().getUserInfo().getId();
        // The signed-in user's server record is marked VIP; the wait on isIsVip below makes sure
        // the local user has been refreshed from it before the download tap.
        for (JsonObject u : server.all("users")) if (u.get("Id").getAsString().equals(myId)) u.addProperty("IsVip", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeVideoFragment feed = openFeed();
        await(() -> user().getUserInfo().isIsVip());
        View page = page(feed);
        JsonObject work = shownWork(page);

        page.findViewById(R.id.iv_more).performClick();
        MoreShareDialog share = shown(feed.getChildFragmentManager(), MoreShareDialog.class);
        RecyclerView items = share.getView().findViewById(R.id.rv_list);
        await(() -> items.getChildCount() == 6);
        items.getChildAt(4).performClick();
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must be saved under DCIM/download, its name must start with the work's
        // title, and its length must match the server's stored file.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "download").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith(work.get("Title").getAsString()));
        // replaceAll drops everything up to the last slash of OpusUrl, so a/b/v.mp4 gives the
        // stored file name v.mp4.
        assertEquals(new File(tmp.getRoot(), "server/files/" + work.get("OpusUrl").getAsString().replaceAll(".*/", "")).length(),
                saved[0].length());
    }

    /** On a screen narrower than 9:16, a work a little wider than the screen fills the height above the comment bar. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void onATallScreenAWiderWorkStopsAboveTheCommentBar() throws Exception {
        seedWorks();
        // 600x960 has a width-to-height ratio of 0.625, a little above the 360x800 screen's 0.45;
        // the screen is narrower than 9:16, which is 0.5625.
        for (JsonObject o : server.all("opus")) {
            o.addProperty("Width", 600);
            o.addProperty("Height", 960);
        }
        signIn();
        View page = page(openFeed());
        ViewGroup frame = page.findViewById(R.id.full_aspect_container);
        shadowOf(Looper.getMainLooper()).idle();
        // The video view must be as tall as its frame less the comment bar, so it ends just above
        // the bar.
        assertEquals(frame.getHeight() - page.findViewById(R.id.fl_comment).getHeight(), frame.getChildAt(0).getHeight());
    }
}
