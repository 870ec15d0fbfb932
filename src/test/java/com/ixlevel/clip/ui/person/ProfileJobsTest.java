/*
 * Exercises the profile page of MainActivity and the screens it opens: the header and tab strip,
 * the gallery upload gates by VIP level and file size, editing details and the avatar, and the
 * settings screen's cache, share, unregister and log-out actions. Most tests sign in through
 * ProfileTestBase, open MainActivity on page 4, click real views, and then read the started
 * intents, dialogs, toasts or the server's user record. The cache test instead builds
 * SettingActivity directly, without signing in. Results that come from the network are polled with
 * await; results that arrive at once are asserted right after idling the main looper.
 */
package com.ixlevel.clip.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.clip.ui.bighead.BigHeadActivity;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.ixlevel.clip.ui.dialogs.ModifyNameDialog;
import com.ixlevel.clip.ui.dialogs.ShareDialog;
import com.yalantis.ucrop.UCrop;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.clip.ui.person.activity.AboutActivity;
import com.ixlevel.clip.ui.person.activity.BindPhoneActivity;
import com.ixlevel.clip.ui.person.activity.EditUserInfoActivity;
import com.ixlevel.clip.ui.person.activity.PrivacyAgreementActivity;
import com.ixlevel.clip.ui.person.activity.SettingActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import java.util.HashMap;
import java.util.Map;

/**
 * My profile: MainActivity's last tab, its header and its tabs, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ProfileTestBase {

    @Test
    public void myProfileShowsHeaderAndTabs() throws Exception {
        // Header fields are changed on the server record before the page opens, so what the header
        // shows must come from fetching that record.
        JsonObject me = signIn("13800000001");
        me.addProperty("Nickname", "小明");
        me.addProperty("IsVip", true);
        me.addProperty("VipExpire", "2030-01-01 12:00:00");
        View page = page(openTab(4), 4);
        TextView name = page.findViewById(R.id.tv_name);
        await(() -> "小明".equals(name.getText().toString()));
        TextView expire = page.findViewById(R.id.tv_expire_date);
        assertEquals(View.VISIBLE, expire.getVisibility());
        // Only the date part of the expiry is shown, with the time dropped.
        assertEquals("2030-01-01", expire.getText().toString());
        TabLayout tabs = page.findViewById(R.id.tabs);
        // The six tabs follow the order works, trends, likes, templates, audios, drafts, which is
        // the order of the indices MyTabsJobsTest uses.
        assertEquals(6, tabs.getTabCount());
        assertEquals("草稿箱", tabs.getTabAt(5).getText().toString());
    }

    /** Posting a gallery video: VIP is needed, up to 20M for every VIP, 20~50M for permanent ones only. **/
    @Test
    public void postVideoFromGalleryKeepsItsGates() throws Exception {
        JsonObject me = signIn("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = openTab(4);
        View page = page(activity, 4);
        // The profile fragment itself is taken from the outer pager, so a gallery result can be
        // fed to its onActivityResult directly instead of coming from a real picker.
        Fragment person = ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.lay_replace)).getAdapter()).getItem(4);
        page.findViewById(R.id.iv_direct_upload).performClick();
        // Only the start of a picker is checked; its result is simulated below with request code
        // 997.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertTrue(pick != null);

        File small = sized("small.mp4", 1024 * 1024);
        // With no VIP yet, even a 1 MB video is refused with the upgrade message.
        person.onActivityResult(997, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        assertEquals("上传视频需要升级会员", message(ShadowAlertDialog.getLatestAlertDialog()));

        me.addProperty("IsVip", true);
        user().updateUserInfoViaFields("{\"IsVip\":true}");
        // After VIP is set on both the server record and the local user info, 30 MB falls in the
        // 20~50M band, which only a permanent membership may post.
        File middle = sized("middle.mp4", 30L * 1024 * 1024);
        person.onActivityResult(997, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(middle)));
        assertEquals("升级永久会员即可上传20~50M视频", message(ShadowAlertDialog.getLatestAlertDialog()));
        // 60 MB is above every band and is refused outright.
        File big = sized("big.mp4", 60L * 1024 * 1024);
        person.onActivityResult(997, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("视频过大，无法上传", message(ShadowAlertDialog.getLatestAlertDialog()));

        // The same 1 MB file, now from a VIP, passes every gate and reaches the naming dialog;
        // idling lets the dialog fragment be added before it is looked up.
        person.onActivityResult(997, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(person.getChildFragmentManager().findFragmentByTag(InputOpusNameDialog.class.getName()) != null);
    }

    /** Edit my details: nickname through ModifyNameDialog, area through the city picker; the avatar seen big. **/
    @Test
    public void editMyDetails() throws Exception {
        JsonObject me = signIn("13800000003");
        MainActivity main = openTab(4);
        View page = page(main, 4);
        page.findViewById(R.id.tv_edit_info).performClick();
        // The edit screen is started for a result and then built from the captured intent, since
        // Robolectric records the start but does not launch the activity.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();

        activity.findViewById(R.id.item_modify_nick_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ModifyNameDialog.class.getName());
        ((EditText) dialog.getDialog().findViewById(R.id.et_input)).setText("新名字");
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        // The nickname must change on the server record and in the local user info, and await
        // checks both together.
        await(() -> "新名字".equals(me.get("Nickname").getAsString()) && "新名字".equals(user().getUserInfo().getNickname()));

        activity.findViewById(R.id.item_phone).performClick();
        // Tapping the phone item only starts BindPhoneActivity; binding itself is not gone through
        // here.
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        activity.findViewById(R.id.item_area).performClick();
        // Each choice opens the next list dialog, so the latest dialog is read in every round;
        // indices 2, 1 and 2 pick the province, city and area asserted below.
        for (int i = 0; i < 3; i++) {
            AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picker).clickOnItem(i == 1 ? 1 : 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> "南山区".equals(me.get("Area").getAsString()));
        assertEquals("广东省", me.get("Province").getAsString());
        assertEquals("深圳市", me.get("City").getAsString());

        // gender through the wheel popup: the first entry is 男 (1)
        activity.findViewById(R.id.item_gender).performClick();
        PopupWindow gender = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without turning the wheel keeps its first entry.
        gender.getContentView().findViewById(R.id.tv_confirm).performClick();
        await(() -> me.get("Gender").getAsInt() == 1);

        // avatar: Matisse picks an image, uCrop crops it, the crop goes to the upload host
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.item_modify_avatar).performClick();
        // The avatar flow is two results in a row, the image pick with request code 997 and then
        // the crop with UCrop.REQUEST_CROP, and each is answered with receiveResult on its
        // captured intent.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(997, pick.requestCode);
        File picked = tmp.newFile("picked.png");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop's output path comes from the crop intent, and a 64x64 PNG is written there so
        // the upload has a real image file.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            square.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // Success means the avatar on the server record now points at a file under the test
        // server's base URL.
        await(() -> me.get("Headimg").getAsString().startsWith(server.getBaseUrl()));

        // The header on the earlier page opens BigHeadActivity, and building it from that intent
        // checks that the screen starts.
        page.findViewById(R.id.img_head).performClick();
        Intent big = shadowOf(main).getNextStartedActivity();
        assertEquals(BigHeadActivity.class.getName(), big.getComponent().getClassName());
        Robolectric.buildActivity(BigHeadActivity.class, big).setup();
    }

    /** Settings: clear cache, guides again, about, log out. **/
    @Test
    public void settingsClearCacheAboutAndLogOut() throws Exception {
        signIn("13800000004");
        MainActivity main = openTab(4);
        page(main, 4).findViewById(R.id.lay_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.lay_delcache).performClick();
        // Clearing shows a toast and resets the size label to 0M.
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        settings.findViewById(R.id.lay_enable_guide).performClick();
        assertEquals("引导已开启", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.lay_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, about).setup();
        settings.findViewById(R.id.lay_instruction).performClick();
        assertEquals(PrivacyAgreementActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // share the app: the share text and link come from the server
        JsonObject share = new JsonObject();
        share.addProperty("Title", "一起来做视频");
        share.addProperty("Url", server.getBaseUrl() + "/share");
        // The share record is put on the server before the tap, and the dialog appears only after
        // it is fetched, hence the await.
        server.put("shareInfo", share);
        settings.findViewById(R.id.lay_share).performClick();
        await(() -> settings.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName()) != null);

        // the unregister question keeps its texts when the screen is made again (the device turned)
        ActivityController<SettingActivity> turned = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        turned.get().findViewById(R.id.tv_unregister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity; the restored ConfirmDialog is looked up
        // in the new instance's fragment manager and must still carry its message.
        turned.recreate();
        DialogFragment asked = (DialogFragment) turned.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        assertEquals("确认注销之后，会删除该账号下的所有数据", ((TextView) asked.getDialog().findViewById(android.R.id.message)).getText().toString());

        // unregister asks first, then signs out as log out does
        settings.findViewById(R.id.tv_unregister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unregister tap only asks; the screen stays open until the positive button is
        // pressed.
        assertTrue(!settings.isFinishing());
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        ((android.support.v7.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unregistering must log out and then sign in anonymously, seen as both entries in logins,
        // and it must finish the screen.
        await(() -> logins.contains("LOGOUT:true") && logins.contains("ANONYMOUS:true"));
        assertTrue(user().isAnonymous());
        assertTrue(settings.isFinishing());

        // Signing in again gives a fresh SettingActivity for the plain log-out button, which must
        // reach the same anonymous, finished state.
        signIn("13800000004");
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        again.findViewById(R.id.tv_logout).performClick();
        await(() -> logins.contains("LOGOUT:true") && logins.contains("ANONYMOUS:true"));
        assertTrue(user().isAnonymous());
        assertTrue(again.isFinishing());
    }

    /** Settings: the cache size is measured from the cache folder, and clearing empties it. **/
    @Test
    public void settingsMeasureAndClearTheCache() throws Exception {
        // setLength gives the cache file a 3 MB length without writing content, and the size label
        // must read 3M when the screen opens.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (RandomAccessFile raf = new RandomAccessFile(cached, "rw")) {
            raf.setLength(3 * 1024 * 1024);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertEquals("3M", size.getText().toString());
        settings.findViewById(R.id.lay_delcache).performClick();
        // Clearing must delete the file itself, not only reset the label.
        assertTrue(!cached.exists());
        assertEquals("0M", size.getText().toString());
    }

    /**
     * Creates a file of the given length in the temporary folder; setLength sets the size without
     * writing each byte, so even 60 MB is cheap.
     */
    private File sized(String name, long size) throws Exception {
        File f = tmp.newFile(name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    /**
     * String.valueOf turns a null message into the text "null", so a dialog without a message
     * fails the equality check instead of throwing.
     */
    private static String message(android.app.Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }
}
