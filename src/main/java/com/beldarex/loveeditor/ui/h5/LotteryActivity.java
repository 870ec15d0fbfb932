/*
 * Hosts a lottery web page in a WebView and links it to native purchase and result handling.
 * initData registers the JavaScript bridge and then loads the lottery URL stored in preferences,
 * with the user's token and typ=1 added. The page calls AppTurntable, which picks a result handler
 * by type and runs it on the UI thread with this screen and its presenter. Navigation stays on
 * links whose scheme and host match the stored URL. When the presenter reports a purchase, the
 * progress dialog is hidden and, on success, the page reloads with num=1.
 */
package com.beldarex.loveeditor.ui.h5;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.h5.result.BaseResultHandler;
import com.beldarex.loveeditor.ui.h5.result.ChanceResultHandler;
import com.beldarex.loveeditor.ui.h5.result.PrizeResultHandler;
import com.library.arch.mvp.BaseActivity;
import com.library.common.utils.PreferenceManager;
import com.library.widget.view.MediaToolBar;

public class LotteryActivity extends BaseActivity<LotteryPresenter> implements LotteryView {

    private static final String TAG = "LotteryActivity";

    private WebView webView;

    /**
     * Base lottery URL read from preferences in initData. It is null before that or when none is
     * stored, and then isLotteryOrigin rejects every navigation.
     */
    private String url;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_h5;
    }

    @Override
    protected LotteryPresenter getPresenter() {
        return new LotteryPresenter(this, rxSwitcher);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webView);
        setupWebview();
        MediaToolBar mediaToolBar = findViewById(R.id.mtb_toolbar);
        // Only the toolbar's back type is handled; it closes the screen, and other click types are
        // ignored.
        mediaToolBar.setOnToolbarClickListener((type, level) -> {
            if (type == MediaToolBar.TYPE_BACK) {
                finish();
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Skipping the cache makes every load fetch from the network, including the reload after a
        // purchase.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置wide viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Returning true for every URL stops WebView's default handling. Same-scheme, same-host
        // targets are reloaded here by hand, and all other targets do nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isLotteryOrigin(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * Compares only scheme and host, both case-insensitively, and ignores port, path and query.
     * For example, with a base of scheme https and host H, a target with scheme HTTPS and host h
     * passes, but one with scheme http does not. A null base, null target or base without scheme
     * or host gives false; a target with no scheme fails because equalsIgnoreCase(null) is false.
     */
    private boolean isLotteryOrigin(String target) {
        if (url == null || target == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri dest = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(dest.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(dest.getHost());
    }

    @Override
    protected void initData() {
        // The bridge is added before the first load so the page sees it as the global object named
        // bridge.
        webView.addJavascriptInterface(new JsBridge(), "bridge");

        url = PreferenceManager.getInstance().getLotteryUrl();
        if (url != null) {
            // Token and typ are joined with '?', so a stored URL U with token T becomes
            // U?token=T&typ=1.
            String param = String.format("%s?token=%s&typ=1", url, PreferenceManager.getInstance().getToken());
            webView.loadUrl(param);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of stepping back through the WebView's page history.
        finish();
    }

    @Override
    public void buySucc(String data) {
        // dismissProgress runs on the caller's thread, which may be a payment callback thread;
        // only the reload is posted to the UI thread.
        dismissProgress();
        runOnUiThread(() -> {
            Log.d(TAG, "buySucc: 刷新");
            // Same URL as the first load, with num=1 added.
            String param = String.format("%s?token=%s&typ=1&num=1", url,
                    PreferenceManager.getInstance().getToken());
            webView.loadUrl(param);
        });
    }

    @Override
    public void buyFailed(String err) {
        // Only hides the progress dialog; the page is not reloaded.
        dismissProgress();
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    private class JsBridge {
        @JavascriptInterface
        public void AppTurntable(int type, int data) {
            Log.d(TAG, "AppTurntable: type : " + type + "     data : " + data);
            BaseResultHandler resultHandler = null;
            // Type 1 builds a chance handler and type 2 a prize handler, each given data. For
            // example, AppTurntable(2, 5) builds PrizeResultHandler(5). Any other type leaves the
            // handler null, and the call does nothing beyond logging.
            switch (type) {
                case 1:
                    resultHandler = new ChanceResultHandler(data);
                    break;
                case 2:
                    resultHandler = new PrizeResultHandler(data);
                    break;
            }
            if (resultHandler != null) {
                // Copied to a local that is never reassigned so the lambda can capture it.
                BaseResultHandler handler = resultHandler;
                runOnUiThread(() -> handler.handleResult(LotteryActivity.this, presenter));
            }
        }
    }

}
