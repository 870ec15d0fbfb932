/*
 * Fetches the share settings and the user's share count for the share screen, and caches both in
 * preferences. Each request runs on io and delivers on the UI thread through io2ui and the
 * presenter's RxSwitcher; the view then either redraws the code, closes the screen or updates the
 * count.
 */
package com.beldarex.loveeditor.ui.share;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.AppShare;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;

public class SharePresenter extends BasePresenter<ShareView> {
    public SharePresenter(ShareView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    /**
     * On state 200 the open flag and the URL are stored for the next start. The data is passed on
     * whatever the state, and isOpen decides between updateQrCode and shareClosed.
     */
    public void getAppShare() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getAppShare(new JsonRequestBody("{}"))
                .map(response -> {
                    if (response.getState() == 200) {
                        PreferenceManager.getInstance().putBoolean("open_share", response.getData().isOpen());
                        PreferenceManager.getInstance().putString("share_url", response.getData().getUrl());
                    }
                    return response.getData();
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<AppShare>() {
                    @Override
                    public void onNext(AppShare share) {
                        if (share.isOpen()) {
                            view.updateQrCode(share.getUrl());
                        } else {
                            view.shareClosed();
                        }
                    }
                });

    }


    /**
     * A non-200 state becomes an IllegalStateException carrying the server message, or an empty
     * message when that is null, so onNext only sees successful data and the error goes to
     * SimpleObserver's own handling.
     */
    public void getClientUserDetail() {
        RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                .getClientUserDetail()
                .map(response -> {
                    if (response.getState() == 200) {
                        DetailUserInfo data = response.getData();
                        // Caching share_count lets ShareActivity show the last known total the
                        // next time it starts.
                        PreferenceManager.getInstance().putInt("share_count", data.getK_shareTotal());
                        return data;
                    }
                    throw new IllegalStateException(response.getMsg() == null ? "" : response.getMsg());
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<DetailUserInfo>() {
                    @Override
                    public void onNext(DetailUserInfo info) {
                        view.updateShareCount(info.getK_shareTotal());
                    }
                });
    }

}
