/*
 * Lists the audio files found in the device's MediaStore in a RecyclerView. onCreateView registers
 * the fragment on the EventBus and builds the adapter and an empty-state view. If the package
 * check passes, it posts a MusicLocalFragmentRunnable holding this fragment to a Handler;
 * otherwise it shows a toast. reloadMusic rescans the device, reverses the order, gives the new
 * list to the adapter and shows or hides the empty view. The same rescan runs when a VIDEO_CHANGED
 * or VIDEO_UPLOAD_COMPLETED event arrives.
 */
package com.dalmeren.func.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.BaseFragment;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.subview.EmptyViewBuilder;
import com.dalmeren.view.EmptyRecyclerView;

import app.util.PackageChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicLocalFragment extends BaseFragment {
    private MusicLocalAdapter adapter;
    /**
     * Starts empty and is shared by reference with the adapter until reloadMusic replaces it with
     * a fresh list.
     */
    private List<Music> musicList = new ArrayList<>();
    private View emptyView;

    EmptyRecyclerView recyclerView;

    public MusicLocalFragment() {
        setTitle("本地音乐");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_local, null);
        // Registration here must stay paired with the unregister in onDestroyView, because
        // EventBus throws if the same subscriber is registered twice, for example when the view is
        // recreated.
        EventBus.getDefault().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down keeps later events from calling reloadMusic
        // on the destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.VIDEO_CHANGED) {
            reloadMusic();
        } else if (event.getCode() == NotifyEvent.VIDEO_UPLOAD_COMPLETED) {
            reloadMusic();
        }
    }

    private void initViews(View view) {
        adapter = new MusicLocalAdapter(getActivity(), musicList);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyViewBuilder(view)
                .setIcon(R.drawable.common_none)
                .setMessage("暂时还没有内容哦")
                .setButton("现在制作", new MusicLocalFragmentClickListener(this))
                .getView();

        if (PackageChecker.isKnownPackage(activity)) {
            // The Handler is bound to the current thread's looper, so the runnable is queued to
            // run after onCreateView has returned.
            new Handler().post(new MusicLocalFragmentRunnable(this));
        } else {
            activity.showToast("网络服务异常JF01，请稍后重试！");
        }
    }

    public void reloadMusic() {
        // The MediaStore query runs on the calling thread. For events, that is the main thread, as
        // the subscriber asks.
        musicList = scanLocalMusic(activity);
        // Reverses whatever order the cursor returned. That order comes from the IS_MUSIC column
        // passed as the sort order.
        Collections.reverse(musicList);
        adapter.setMusics(musicList);
        // The empty view is shown when there are no items and hidden again when items appear later.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void clearSelection() {
        adapter.clearSelection();

    }

    /**
     * Returns false for null or empty names. Otherwise it does a case-insensitive suffix check:
     * "Song.MP3" passes and "song.m4a" does not.
     */
    private boolean isMusicFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.toLowerCase().endsWith(".mp3") || fileName.toLowerCase().endsWith(".wav");
    }

    private List<Music> scanLocalMusic(Context context) {
        List<Music> musics = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // A null projection returns all columns. IS_MUSIC is only the sort order, not a filter, so
        // every audio row is visited and rows are kept only by file-name extension.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                String.valueOf(MediaStore.Audio.Media.IS_MUSIC));
        // If the resolver returns no cursor, the result is an empty list, which makes reloadMusic
        // show the empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                if (!TextUtils.isEmpty(displayName) && isMusicFile(displayName)) {
                    Music m = new Music();
                    // _ID and DURATION use getColumnIndex, which returns -1 for a missing column.
                    // The other columns use getColumnIndexOrThrow, which throws
                    // IllegalArgumentException instead.
                    m.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                    m.setName(displayName);
                    m.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    m.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                    m.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

                    // larger files named "author-title" are split into author and name
                    Long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // Example: "Artist - Title.mp3" with a SIZE of 900000 bytes gives author
                    // "Artist" and name "Title.mp3", with the extension kept. "A-B-C.mp3" gives
                    // author "A" and name "B". At 800000 bytes or less, the display name and the
                    // ARTIST column are kept.
                    if (size > 800000 && displayName.contains("-")) {
                        String[] split = displayName.split("-");
                        m.setAuthor(split[0].trim());
                        m.setName(split[1].trim());
                    }
                    musics.add(m);
                }
            }
            cursor.close();
        }
        return musics;
    }

}
