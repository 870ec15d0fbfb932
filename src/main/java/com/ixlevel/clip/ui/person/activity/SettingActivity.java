/*
 * Runs the settings screen, where one onClick switch routes taps on its rows to navigation,
 * sharing, cache clearing, guide re-enabling, logout and account removal. On open, initData
 * measures the app's internal and external cache directories with the recursive dirSize helper and
 * shows the total. The delete-cache row empties the same directories with clearDir and resets the
 * stored value. The logout and unregister controls are shown only when the user is logged in,
 * which is checked once when the views are found.
 */
package com.ixlevel.clip.ui.person.activity;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.ShareDialog;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.library.logincore.LoginManager;
import com.library.model.configs.ConfigsModel;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {

    private ImageView imgBack;
    private ConstraintLayout layFeedback;
    private ConstraintLayout layShare;
    private ConstraintLayout layAboutUs;
    private ConstraintLayout layInstruction;
    private ConstraintLayout layDeleteCache;
    private ConstraintLayout layEnableGuide;
    private TextView tvCacheSize;
    private TextView tvLogout;
    private TextView tvUnregister;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is created, because nothing on this screen calls one.
        return null;
    }

    /**
     * Adds file lengths recursively; folders add only what they contain. A null directory
     * (getExternalCacheDir returns null when external storage is unavailable) or a listing that
     * fails counts as 0. Example: a folder holding a 300-byte file and a subfolder with a 700-byte
     * file gives 1000.
     */
    private static long dirSize(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            size += f.isDirectory() ? dirSize(f) : f.length();
        }
        return size;
    }

    /**
     * Depth-first: each subfolder is emptied before its own delete, because a non-empty directory
     * cannot be deleted. The directory passed in is kept. Delete results are ignored, so files
     * that cannot be removed stay without any report.
     */
    private static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f);
            }
            f.delete();
        }
    }

    @Override
    protected void findViews() {
        imgBack = findViewById(R.id.img_back);
        layFeedback = findViewById(R.id.lay_feedback);
        layShare = findViewById(R.id.lay_share);
        layAboutUs = findViewById(R.id.lay_about);
        layInstruction = findViewById(R.id.lay_instruction);
        layDeleteCache = findViewById(R.id.lay_delcache);
        layEnableGuide = findViewById(R.id.lay_enable_guide);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        tvLogout = findViewById(R.id.tv_logout);
        tvUnregister = findViewById(R.id.tv_unregister);
        // INVISIBLE rather than GONE keeps the rows' space, so the layout does not shift for
        // guests.
        tvLogout.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
        tvUnregister.setVisibility(UserManager.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Integer division truncates. For example, 5,767,168 bytes (5.5 MB) shows as 5M, and anything
     * under 1 MB shows as 0M.
     */
    @Override
    protected void initData() {
        // The value shown is measured from the app's cache directories, in whole megabytes.
        int size = (int) ((dirSize(getCacheDir()) + dirSize(getExternalCacheDir())) / (1024 * 1024));
        // The measured value is also kept in the "cache_size" preference.
        SettingManager.getInstance().setValue("cache_size", size);
        tvCacheSize.setText(String.format("%sM", size));
    }

    @Override
    protected void setListener() {
        imgBack.setOnClickListener(this);
        layFeedback.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layAboutUs.setOnClickListener(this);
        layInstruction.setOnClickListener(this);
        layDeleteCache.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvUnregister.setOnClickListener(this);
        layEnableGuide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lay_share:
                // The package name decides where the share text comes from: one package uses fixed
                // text, and all others ask the server.
                String channel = getPackageName();
                // The kadian build shares a fixed link; others fetch share info from the server
                switch (channel) {
                    case "com.dalmeren.kadian":
                        ShareDialog shareDialog = new ShareDialog();
                        shareDialog.setupInfo("抖音视频制作神器", "https://www.share-page.example/app/share.html");
                        shareDialog.show(getSupportFragmentManager(), shareDialog.getClass().getName());
                        break;
                    default:
                        // The progress dialog is dismissed first thing in the callback, so it
                        // closes on every outcome, including the silent return when the request
                        // fails.
                        showProgressDialog("", "", false);
                        ConfigsModel.getShareInfo((code, success, message, jsonObject) -> {
                            dismissProgressDialog();
                            if (!success || jsonObject == null) {
                                return;
                            }

                            // A missing data object, or one that lacks Title or Url, shows "分享失败".
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj == null) {
                                dataObj = new JSONObject();
                            }
                            // The keys are capitalised as the server sends them; optString returns
                            // an empty string when a key is absent, which the check below treats
                            // as failure.
                            String title = dataObj.optString("Title");
                            String url = dataObj.optString("Url");
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ShareDialog dialog = new ShareDialog();
                            dialog.setupInfo(title, url);
                            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
                        });
                        break;
                }
                break;

            case R.id.lay_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.lay_delcache: {
                // The app's cache directories are emptied and the stored number is reset to 0.
                clearDir(getCacheDir());
                clearDir(getExternalCacheDir());
                SettingManager.getInstance().setValue("cache_size", 0);
                tvCacheSize.setText(String.format("%sM", 0));
                Toast.makeText(this, "已清空", Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.lay_enable_guide:
                // Turns every guide back on, so guides that were already shown will appear again.
                GuideManager.getInstance().enableAll(true);
                Toast.makeText(this, "引导已开启", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_instruction:
                startActivity(new Intent(this, PrivacyAgreementActivity.class));
                break;
            case R.id.tv_logout:
                // The screen closes right after logout, so it never shows controls that belong to
                // a logged-in user.
                LoginManager.getInstance().logout();
                finish();
                break;
            case R.id.tv_unregister:

                // Only the positive button has a handler; confirming runs the same
                // logout-and-finish as the logout row.
                new ConfirmDialog.Builder()
                        .setGravity(android.view.Gravity.CENTER)
                        .setPositive("确定")
                        .setNegative("取消")
                        .setContent("确认注销之后，会删除该账号下的所有数据")
                        .setTitle("温馨提示")
                        .setClickListener(dialog -> {
                            LoginManager.getInstance().logout();
                            finish();
                        })
                        .build()
                        .show(getSupportFragmentManager());
                break;
        }
    }
}
