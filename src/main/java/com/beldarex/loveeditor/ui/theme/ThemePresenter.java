/*
 * Supplies ThemeActivity with its data through the ThemeView callbacks. isVip reads the stored
 * membership flag from PreferenceManager, and getTheme builds a JSON body and requests the theme
 * list from ApiV2. Both wrap the work in an Observable, apply the io2ui and rxSwitcher
 * transformers, and pass the result to the view.
 */
package com.beldarex.loveeditor.ui.theme;

import android.annotation.SuppressLint;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.common.data.ThemeInfo;
import com.library.common.data.ThemeWrapper;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiException;
import com.library.http.ApiV2;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ThemePresenter extends BasePresenter<ThemeView> {

    public ThemePresenter(ThemeView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    /**
     * Starting from Observable.just(0) puts the preference read inside the chain, so it goes
     * through the same io2ui and switcher transformers as the network call. A failure is only
     * printed, and the view keeps its previous value.
     */
    @SuppressLint("CheckResult")
    public void isVip() {
        Observable.just(0)
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        return PreferenceManager.getInstance().isVip();
                    }
                })
                .compose(BaseTransformer.<Boolean> io2ui())
                .compose(rxSwitcher.<Boolean> injectSwitcher())
                .subscribe(b -> view.isVip(b), Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void getTheme() {
        Observable.just(0)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        // Asks for page 1 with a page size of Integer.MAX_VALUE, so the whole list
                        // arrives in one response.
                        JSONObject jsonObject  = new JSONObject();
                        jsonObject.put("pageNumber" , 1);
                        jsonObject.put("pageSize" , Integer.MAX_VALUE);
                        return jsonObject.toString();
                    }
                }).flatMap(new Function<String, ObservableSource<List<ThemeInfo>>>() {
            @Override
            public ObservableSource<List<ThemeInfo>> apply(String s) throws Exception {
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8")
                        , s);
                return RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                        .getThemeWithPage(body)
                        .map(new Function<BaseResponse<ThemeWrapper>, List<ThemeInfo>>() {
                            @Override
                            public List<ThemeInfo> apply(BaseResponse<ThemeWrapper> response) throws Exception {
                                // Any state other than 200 becomes an empty list, which the view
                                // shows as an empty grid rather than an error.
                                return response.getState() == 200 ? response.getData().getItems(): new ArrayList<ThemeInfo>();
                            }
                        });
            }
        }).compose(BaseTransformer.<List<ThemeInfo>> io2ui())
                .compose(rxSwitcher.<List<ThemeInfo>> injectSwitcher())
                .subscribe(themeInfos -> view.onThemeLoad(themeInfos), expection -> {
                    KLog.e("request error : " + expection.getMessage());
                    if (expection instanceof ApiException) {
                        ApiException e = (ApiException) expection;
                        KLog.d("state : " + e.getState() + "   msg : " + e.getMsg());

                    }
                });
    }
}
