/*
 * Lists music to choose from: the exported demo track first, then external media-store tracks
 * sorted by title. Tapping a row returns that MusicInfo under MusicInfo.INTENT_EXTRA_KEY_NAME with
 * RESULT_OK and closes the screen. The demo track only appears if exportDemoMusicInfo succeeded
 * earlier, because onCreate just reads the static field it sets.
 */
package com.talralio.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talralio.api.model.MusicInfo;
import com.talralio.demo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择配乐：demo自带的音乐和系统媒体库里的音乐，选中后以MusicInfo.INTENT_EXTRA_KEY_NAME返回
 */
public class SelectMusicActivity extends Activity {
    private static final String DEMO_MUSIC_ASSET = "demo_music.mp3";
    /**
     * Static, so every instance shares it. It is set only by exportDemoMusicInfo and stays null
     * until that succeeds.
     */
    private static MusicInfo mDemoMusicInfo;
    /**
     * Same order as the adapter's titles, so a row position indexes straight into this list.
     */
    private final List<MusicInfo> mMusics = new ArrayList<>();

    /**
     * 把demo音乐从assets导出到存储
     */
    public static void exportDemoMusicInfo(Context context) {
        File file = new File(context.getExternalFilesDir(null), DEMO_MUSIC_ASSET);
        // An existing copy is reused without copying again. Otherwise the asset is copied, and if
        // that fails the field keeps its earlier value.
        if (file.exists() || Utils.assetRes2File(context.getAssets(), DEMO_MUSIC_ASSET, file.getAbsolutePath())) {
            // The third argument, "demo", is the title shown in the list, in the same position
            // where media-store rows pass their TITLE column.
            mDemoMusicInfo = new MusicInfo(file.getAbsolutePath(), null, "demo", "", null);
        }
    }

    /**
     * @return demo音乐，未导出时为null
     */
    public static MusicInfo getDemoMusicInfo() {
        return mDemoMusicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDemoMusicInfo != null) {
            mMusics.add(mDemoMusicInfo);
        }
        // Asks for the file path, title and artist columns, in that order; getString(0), (1) and
        // (2) below depend on it.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                null, null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor skips the loop, leaving only the demo track, if any.
            while (cursor != null && cursor.moveToNext()) {
                mMusics.add(new MusicInfo(cursor.getString(0), null, cursor.getString(1), cursor.getString(2), null));
            }
        } catch (RuntimeException e) {
            // 无法读取媒体库时只有demo音乐
        }
        List<String> titles = new ArrayList<>();
        for (MusicInfo music : mMusics) {
            titles.add(music.getTitle());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The MusicInfo object itself goes into the result intent, so the caller reads it
                // back under the same key.
                setResult(RESULT_OK, new Intent().putExtra(MusicInfo.INTENT_EXTRA_KEY_NAME, mMusics.get(position)));
                finish();
            }
        });
        setContentView(listView);
    }
}
