package com.rd.xunfei.ui.textadjust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.rd.veuisdk.R;

/**
 * 字幕文本修改：每行一条 "[分:秒,分:秒]文本"，确定后以 "result" 返回给字幕预览页重新解析。
 */
public class ZimuTextAdjustActivity extends AppCompatActivity {
    private static final String TEXT = "text";
    private static final String LAST_TEXT_TIME = "last_text_time";
    private static final String VOICE_PATH = "voice_path";

    public static void jumpTextAdjust(Activity activity, float lastTextTime, String text, String voicePath, int requestCode) {
        Intent intent = new Intent(activity, ZimuTextAdjustActivity.class);
        intent.putExtra(LAST_TEXT_TIME, lastTextTime);
        intent.putExtra(TEXT, text);
        intent.putExtra(VOICE_PATH, voicePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zimu_text_adjust);
        final EditText etText = findViewById(R.id.et_zimu_text);
        etText.setText(getIntent().getStringExtra(TEXT));
        findViewById(R.id.btn_zimu_text_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", etText.getText().toString()));
                finish();
            }
        });
    }
}
