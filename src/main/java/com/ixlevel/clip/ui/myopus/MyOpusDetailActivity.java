/*
 * Activity with no view of its own that converts every locally stored Opus into an OpusItem. It
 * stores the list in OpusDataHolder, opens DetailActivity at the index extra (default 0), then
 * finishes. Each item gets the current user's id, nickname and avatar when someone is logged in,
 * and a play URL chosen by firstNonEmpty.
 */
package com.ixlevel.clip.ui.myopus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.objectbox.opus.Opus;
import com.library.opus.OpusBoxManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的本地作品：把作品列表（与 PersonWorksFragment 同一顺序）交给 DetailActivity，从第 index 个开始播放
 */
public class MyOpusDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = UserManager.getInstance().getUserInfo();
        List<OpusItem> list = new ArrayList<>();
        for (Opus opus : OpusBoxManager.getInstance().getAll()) {
            OpusItem item = new OpusItem();
            item.setOpusId(String.valueOf(opus.getOpusId()));
            item.setTitle(opus.getTitle());
            item.setWidth(opus.getWidth());
            item.setHeight(opus.getHeight());
            item.setCoverMap(opus.getCoverOriginalPath());
            // Tries the original video first, then the compressed one, then the server path.
            item.setOpusUrl(firstNonEmpty(opus.getVideoOriginalPath(), opus.getVideoCompressPath(), opus.getVideoServerPath()));
            if (user != null) {
                item.setUserId(user.getId());
                item.setUserName(user.getNickname());
                item.setHeadimg(user.getHeadimg());
            }
            list.add(item);
        }
        OpusDataHolder.getInstance().setOpusItemList(list);
        startActivity(new Intent(this, DetailActivity.class).putExtra("index", getIntent().getIntExtra("index", 0)));
        finish();
    }

    private static String firstNonEmpty(String... paths) {
        for (String path : paths) {
            // A path starting with "/" must exist on disk; any other non-empty value, such as a
            // URL, is taken as is. For example, a deleted original falls through to the compressed
            // copy, and if none qualifies the URL is null.
            if (!TextUtils.isEmpty(path) && (!path.startsWith("/") || new java.io.File(path).exists())) {
                return path;
            }
        }
        return null;
    }
}
