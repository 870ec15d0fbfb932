/*
 * Scans one bucket through MediaDetailObservable, using the resolver and bucket id the fragment
 * passes in. After io2ui, the resulting list goes to the view's onLoad. Each call starts a new
 * scan.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import android.content.ContentResolver;

import com.library.common.data.MediaInfo;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.beldarex.loveeditor.rx.MediaDetailObservable;
import com.library.arch.rx.RxSwitcher;

import io.reactivex.functions.Consumer;

import java.util.List;

public class MediaDetailPresenter extends BasePresenter<MediaDetailView> {

    public MediaDetailPresenter(MediaDetailView mediaDetailView, RxSwitcher rxSwitcher) {
        super(mediaDetailView, rxSwitcher);
    }

    public void scanFiles(ContentResolver resolver, long bucketId) {
        new MediaDetailObservable(resolver, bucketId)
                .compose(BaseTransformer.<List<MediaInfo>>io2ui())
                .subscribe(new Consumer<List<MediaInfo>>() {
                    @Override
                    public void accept(List<MediaInfo> mediaInfos) throws Exception {
                        view.onLoad(mediaInfos);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, so the view gets no call and keeps showing what it had.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
