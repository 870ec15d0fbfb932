/*
 * Loads a fixed notice page into the layout's WebView under a toolbar whose back button closes the
 * screen.
 */
package com.beldarex.loveeditor.ui.notice;

import android.webkit.WebView;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;
import com.library.widget.view.MediaToolBar;

public class NoticeActivity extends BaseActivity<BasePresenter> {
    private MediaToolBar mtbToolbar;
    private WebView webView;

    @Override
    protected void initView() {
        mtbToolbar = findViewById(R.id.mtb_toolbar);
        webView = findViewById(R.id.wb_web_view);
        // The page loads with the WebView's default settings, since none are changed here.
        webView.loadUrl("http://api.clipapp.example/api/configs/buynotice");
    }

    @Override
    protected void setListener() {
        mtbToolbar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int type, int level) {
                // 0 为返回按钮
                if (type == MediaToolBar.TYPE_BACK) {
                    finish();
                }
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns no presenter, because this screen has no logic beyond the toolbar.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_notice;
    }
}
