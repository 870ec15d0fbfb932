/*
 * Shows the privacy agreement by reusing the about screen's layout, setting its title, wiring back
 * to finish, and loading the agreement URL from ConfigsManager into the WebView.
 */
package com.ixlevel.clip.ui.person.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlevel.clip.R;
import com.ixlevel.core.configs.ConfigsManager;

public class PrivacyAgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvTitle=findViewById(R.id.tv_title);
        tvTitle.setText("隐私协议");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView=findViewById(R.id.webView);
        webView.loadUrl(ConfigsManager.getInstance().getPrivacyAgreement());
    }
}
