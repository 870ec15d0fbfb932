/*
 * Opens the Matisse picker for a single video as soon as it is created. If a video is picked, its
 * path starts StoryVideoActivity, and the proxy finishes whatever the outcome.
 */
package com.ixlevel.dalmeren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalmeren.api.Glide4Engine;
import com.dalmeren.func.StoryVideoActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.List;

public class StoryVideoProxyActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult recognise the picker's reply.
     */
    private final int REQUEST_CODE_STORY = 0x102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_STORY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply to another request just finishes.
        if (requestCode == REQUEST_CODE_STORY
                && resultCode == Activity.RESULT_OK
                && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if(paths != null && !paths.isEmpty()){
                // Only the first path is used, which matches maxSelectable(1).
                StoryVideoActivity.start(this, paths.get(0));
            }
        }
        finish();
    }
}
