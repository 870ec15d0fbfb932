/*
 * Loads the folder overview through MediaContentObservable, using the context's content resolver.
 * After io2ui, the list goes to the view's onOverall. A failure is only printed, and the view gets
 * no call.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import android.content.ContentResolver;
import android.content.Context;

import com.library.common.data.MediaInfo;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.beldarex.loveeditor.rx.MediaContentObservable;
import com.library.arch.rx.RxSwitcher;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MediaOverallPresenter extends BasePresenter<MediaOverallView> {

    public MediaOverallPresenter(MediaOverallView mediaOverallView, RxSwitcher rxSwitcher) {
        super(mediaOverallView, rxSwitcher);
    }

    public void getOverView(Context context) {
        ContentResolver resolver = context.getContentResolver();
        new MediaContentObservable(resolver)
                .compose(BaseTransformer.<List<MediaInfo>>io2ui())
                .subscribe(new Consumer<List<MediaInfo>>() {
                    @Override
                    public void accept(List<MediaInfo> mediaInfos) throws Exception {
                        view.onOverall(mediaInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Printing the stack trace is the only handling, so the list keeps its
                        // previous contents.
                        throwable.printStackTrace();
                    }
                });
    }
}
