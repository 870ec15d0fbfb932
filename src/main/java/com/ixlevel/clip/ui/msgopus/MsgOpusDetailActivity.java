/*
 * Activity with no view of its own that fetches one work, hands it off and closes. onCreate asks
 * NewsModel when news_id is present, or OpusModel with opus_id otherwise; both report back to
 * onResult. onResult parses the data object into one OpusItem, stores it as a one-item list in
 * OpusDataHolder and opens DetailActivity at index 0. On failure it shows a toast instead, and it
 * finishes in both cases.
 */
package com.ixlevel.clip.ui.msgopus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.http.OnResultCallback;
import com.library.model.news.NewsModel;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息里的作品：按评论消息 id（news_id）或作品 id（opus_id）取到作品，交给 DetailActivity 播放
 */
public class MsgOpusDetailActivity extends AppCompatActivity implements OnResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String newsId = getIntent().getStringExtra("news_id");
        // isEmpty treats null and "" alike, so an empty news_id falls back to opus_id.
        if (!TextUtils.isEmpty(newsId)) {
            NewsModel.getNewsCommentOpusDetail(newsId, this);
        } else {
            OpusModel.getOpusDetail(getIntent().getStringExtra("opus_id"), this);
        }
    }

    @Override
    public void onResult(int code, boolean isSuccess, String message, JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (!isSuccess || data == null) {
            Toast.makeText(this, "作品不存在或已删除", Toast.LENGTH_SHORT).show();
        } else {
            List<OpusItem> list = new ArrayList<>();
            list.add(new Gson().fromJson(data.toString(), OpusItem.class));
            OpusDataHolder.getInstance().setOpusItemList(list);
            startActivity(new Intent(this, DetailActivity.class).putExtra("index", 0));
        }
        finish();
    }
}
