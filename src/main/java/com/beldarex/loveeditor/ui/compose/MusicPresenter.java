/*
 * Reads every audio entry in the device's external MediaStore and delivers the entries to the view
 * as MusicInfo objects. getMusic wraps the query in an Observable and applies io2ui and the
 * rxSwitcher transformer. It then passes the list to onLoadMusic, or, if the query throws, passes
 * the exception's message to onFailed with code -1. The Activity given to the public constructor
 * supplies the ContentResolver, so it must not be null.
 */
package com.beldarex.loveeditor.ui.compose;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.common.data.MusicInfo;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MusicPresenter extends BasePresenter<MusicView> {
    private Activity activity;

    /**
     * Columns requested from the provider. The loop reads the name, path and duration, looking up
     * each column's index by its name.
     */
    private static final String[] PROJECTION =
            {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.SIZE};

    private MusicPresenter(MusicView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    public MusicPresenter(MusicView view, RxSwitcher switcher, Activity activity) {
        super(view, switcher);
        this.activity = activity;
    }

    public void getMusic() {
        Observable.create(new ObservableOnSubscribe<List<MusicInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicInfo>> e) throws Exception {
                List<MusicInfo> musicInfos = new ArrayList<>();

                try {
                    // A null selection, null arguments and a null sort order select every row in
                    // the provider's default order.
                    Cursor cursor = activity.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            null,
                            null,
                            null
                    );

                    // A null cursor, or one with no rows, still emits an empty list, so the view
                    // is cleared rather than told of a failure.
                    if (cursor != null) {
                        KLog.d("music count : " + cursor.getCount());
                        if (cursor.moveToFirst()) {
                            do {
                                MusicInfo musicInfo = new MusicInfo();
                                String song = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                                long dur = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                                musicInfo.setDuration(dur);
                                // Converts milliseconds to whole seconds, then splits them. For
                                // example, 185400 ms gives 185 s, so min is 3, sec is 5 and the
                                // text is "3:5", since neither field is zero-padded.
                                long cleanDur = dur / 1000;
                                long min = cleanDur / 60;
                                long sec = cleanDur % 60;
                                musicInfo.setDurStr(String.format(Locale.CHINA,"%d:%d", min, sec));
                                musicInfo.setPath(path);
                                musicInfo.setName(song);

                                musicInfos.add(musicInfo);
                            } while (cursor.moveToNext());
                        }

                        cursor.close();
                    }
                    // The list is emitted only after the cursor has been fully read and closed.
                    e.onNext(musicInfos);
                } catch (Exception exp) {
                    // Any exception from the query or the reads goes to the error consumer, which
                    // passes only its message to the view.
                    e.onError(exp);
                }
            }
        }).compose(BaseTransformer.<List<MusicInfo>>io2ui())
                .compose(rxSwitcher.<List<MusicInfo>>injectSwitcher())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfos) throws Exception {
                        view.onLoadMusic(musicInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onFailed(-1, throwable.getMessage());
                    }
                });
    }
}
