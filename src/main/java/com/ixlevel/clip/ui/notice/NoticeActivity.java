/*
 * Shows a notice page in a WebView with a close button. The page address is chosen from the
 * running application's package name: one listed application id gets its own page, and every other
 * id loads the default notice.
 */
package com.ixlevel.clip.ui.notice;

import android.webkit.WebView;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.R;

public class NoticeActivity extends BaseActivity<BasePresenter> {

    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.iv_close).setOnClickListener((v)->{
            finish();
        });
        webView = findViewById(R.id.wb_web_view);
        String packageName = getPackageName();
        String url;
        // Any package name not listed here reaches the default branch, so builds that share this
        // code load the common notice.
        switch (packageName) {
            case "com.dalmeren.kadian":
                url = "https://www.shop.example/notice/purchase.html";
                break;
            default:
                url = "https://api.clip.example/api/configs/buynotice";
        }
        webView.loadUrl(url);
    }
}
