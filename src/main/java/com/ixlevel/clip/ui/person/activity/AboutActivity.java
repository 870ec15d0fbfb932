/*
 * Shows a local about page: onCreate reads the bundled about.html asset, puts a style block in
 * front of it and renders the result in the layout's WebView, while the back icon simply finishes
 * the activity.
 */
package com.ixlevel.clip.ui.person.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.ixlevel.clip.R;

import java.io.InputStream;

public class AboutActivity extends AppCompatActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webView);
        // The asset is read in 1024-byte chunks until read returns no more bytes; any exception is
        // only printed, which leaves the WebView empty.
        try(InputStream inputStream = getAssets().open("about.html")) {
            byte[] bytes = new byte[1024];
            int len;
            StringBuilder sb = new StringBuilder();
            while ((len = inputStream.read(bytes)) > 0) {
                sb.append(new String(bytes,0,len));
            }
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Placed ahead of the asset's markup so every element gets 16px text, a 20px line
            // height and a 2em first-line indent, with paragraph text in white.
            String percent =  "<style>"
                    + "* {font-size:16px;line-height:20px;text-indent:2em;}"
                    + "p {color:#FFFFFF;}"
                    + "</style>";
            String content = sb.toString();
            webView.loadDataWithBaseURL(null,percent+content,"text/html","utf-8",null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
