/*
 * Callbacks that SplashPresenter invokes on the splash screen to report app-id, token and
 * advertisement results.
 */
package com.beldarex.loveeditor.ui.splash;

import com.library.arch.mvp.BaseView;
import com.library.common.data.Advertisement;

public interface SplashView extends BaseView {
    void onAppIdStored();
    void onAppIdNotStored();
    void toUpdateToken();
    void onTokenUpdated();
    void onTokenUpdatedFailed();
    void onAdvertisementLoad(Advertisement advertisement);
}
