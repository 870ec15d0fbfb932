/*
 * Reuses the about layout to show the user agreement: it replaces the title text, makes the back
 * icon finish, and has the WebView load whatever address ConfigsManager supplies.
 */
package com.ixlevel.clip.ui.person.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlevel.clip.R;
import com.ixlevel.core.configs.ConfigsManager;

public class AgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView)findViewById(R.id.tv_title)).setText("用户协议");
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.webView);
        // Loaded as a remote page, unlike the about screen, which renders a bundled asset.
        webView.loadUrl(ConfigsManager.getInstance().getUserAgreement());
    }
}
