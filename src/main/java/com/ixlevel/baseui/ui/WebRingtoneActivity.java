/*
 * Shows one full-screen WebView that loads RINGTONE_URL with JavaScript and DOM storage on. Back
 * walks the page history before closing the activity.
 */
package com.ixlevel.baseui.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页铃声：整页 WebView 打开铃声页面，页内链接留在本页
 */
public class WebRingtoneActivity extends AppCompatActivity {

    /** 铃声页面地址（代码里没有留下真实地址） **/
    public static final String RINGTONE_URL = "https://ringtone.example/";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, tapped links would be handed to an external browser instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(RINGTONE_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
