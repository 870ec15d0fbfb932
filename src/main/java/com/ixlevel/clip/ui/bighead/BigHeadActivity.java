/*
 * Opens a full-screen view of an avatar image. The image URL comes from the "avatar_url" intent
 * extra, and the back button closes the screen.
 */
package com.ixlevel.clip.ui.bighead;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ixlevel.clip.R;
import com.bumptech.glide.Glide;

public class BigHeadActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_head);
        ImageView ivBigHead = findViewById(R.id.iv_big_head);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        // If the extra is missing, this is null and is passed to Glide unchanged.
        String url = getIntent().getStringExtra("avatar_url");
        Glide.with(this).load(url).into(ivBigHead);

    }

}
