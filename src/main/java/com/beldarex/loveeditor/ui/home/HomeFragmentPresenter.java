/*
 * Loads home-screen data through ApiV2 on the header Retrofit instance and passes it to
 * HomeFragmentView: banners, paged themes, a free-user flag and version info. It also stores the
 * current advertisement dates. Most calls run their work on IO and deliver on the UI thread
 * through BaseTransformer.io2ui; getTheme, checkVersion and getAd are also wrapped with the
 * presenter's rxSwitcher. Results also go to PreferenceManager: the free-user flag and the
 * formatted ad start and end dates. Banner and theme errors are only logged, isFreeUser turns
 * errors into false, and the remaining calls leave errors to SimpleObserver.
 */
package com.beldarex.loveeditor.ui.home;

import android.annotation.SuppressLint;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.Advertisement;
import com.beldarex.loveeditor.data.NewVersion;
import com.library.common.data.ThemeInfo;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiException;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.http.function.ListFunction;
import com.library.http.response.BaseResponse;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONObject;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentView> {

    public HomeFragmentPresenter(HomeFragmentView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    /**
     * After ListFunction, the banner list goes to onBannerUpdated. Failures are only logged,
     * adding the state and message when the error is an ApiException, and the view is not told.
     */
    @SuppressLint("CheckResult")
    public void getBannerAndUpdate(int type) {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getBanner(type)
                .map(new ListFunction<>())
                .map(bannerInfos -> bannerInfos)
                .compose(BaseTransformer.io2ui())
                .subscribe(bannerInfos -> view.onBannerUpdated(bannerInfos), throwable -> {
                    KLog.e("request error : " + throwable.getMessage());
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        KLog.d("state : " + exception.getState() + "   msg : " + exception.getMsg());
                    }
                });
    }

    /**
     * Carries the paging values through the request chain: the first map step fills bodyString,
     * and the flatMap reads it.
     */
    private class Page{
        int pageNum;
        int pageSize;
        String bodyString;
        public Page(int pageNum, int pageSize) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }
    }

    /**
     * Sends {"pageNumber":n,"pageSize":s} as a JSON body and emits that page's items. A non-200
     * state emits an empty list and leaves canLoadMoreTheme uncalled.
     */
    @SuppressLint("CheckResult")
    public void getTheme(int pageNum, int pageSize) {
        Observable.just(new Page(pageNum, pageSize))
                .map(page -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pageNumber", page.pageNum);
                    jsonObject.put("pageSize", page.pageSize);
                    page.bodyString = jsonObject.toString();
                    return page;
                })
                .flatMap(page -> RetrofitHelper.getHeaderRetrofit()
                        .create(ApiV2.class)
                        .getThemeWithPage(new JsonRequestBody(page.bodyString))
                        .compose(BaseTransformer.io2ui())
                        .map(response -> {
                            if (response.getState() == 200) {
                                int total = response.getData().getTotal();
                                // More pages remain while pageNum times pageSize is below total.
                                // For example, page 2 of size 10 with a total of 25 gives 20 < 25,
                                // which is true, while page 3 gives 30 < 25, which is false.
                                view.canLoadMoreTheme(page.pageNum * page.pageSize < total);
                                return response.getData().getItems();
                            }
                            return new ArrayList<ThemeInfo>();
                        }))
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(themes -> view.onThemeUpdated(themes), throwable -> {
                    KLog.e("request error : " + throwable.getMessage());
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        KLog.d("state : " + exception.getState() + "   msg : " + exception.getMsg());
                    }
                });
    }

    /**
     * Sends the fixed argument "123" and only logs the returned state; nothing reaches the view.
     */
    public void updateActivity() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .updateActivity("123")
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> objectBaseResponse) {
                        KLog.d("update activity : " + objectBaseResponse.getState());
                    }
                });
    }

    /**
     * The stored is_free_user flag and the view get true only when the state is 200 and the data
     * is true. Any other state, or an error, gives false.
     */
    public void isFreeUser() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .isFreeUser("321")
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<BaseResponse<Boolean>>() {
                    @Override
                    public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                        boolean result = false;
                        if (booleanBaseResponse.getState() == 200) {
                            result = booleanBaseResponse.getData();
                        }
                        PreferenceManager.getInstance().putBoolean("is_free_user", result);
                        view.isFreeUser(result);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        PreferenceManager.getInstance().putBoolean("is_free_user", false);
                        view.isFreeUser(false);
                    }
                });
    }

    /**
     * Posts an empty form. A non-200 state or null data becomes ApiException(-999), so
     * view.checkNewVersion runs only with real version data, and errors go to
     * SimpleObserver.onError.
     */
    public void checkVersion() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .checkNewVersion(new FormBody.Builder().build())
                .map(newVersionBaseResponse -> {
                    if (newVersionBaseResponse.getState() != 200) {
                        throw new ApiException(-999, String.valueOf(newVersionBaseResponse.getState()));
                    }
                    if (newVersionBaseResponse.getData() == null) {
                        throw new ApiException(-999, "data is null");
                    }
                    return newVersionBaseResponse.getData();
                })
                .compose(rxSwitcher.injectSwitcher())
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<NewVersion>() {
                    @Override
                    public void onNext(NewVersion newVersion) {
                        view.checkNewVersion(newVersion);
                    }
                });
    }


    /**
     * 获取广告
     */
    public void getAd(){
        // Requests one row, reads the first advertisement's start and end, and stores them as
        // month-day text. The whole chain stays off the UI thread, since both subscribeOn and
        // observeOn use IO, and onNext only logs.
        RetrofitHelper.getHeaderRetrofit().
                create(ApiV2.class).getAdvertisement(new JsonRequestBody("{\"Rows\": 1}"))
                .map(response -> {
                    List<Advertisement> advertisements = response.getData();
                    if (advertisements != null && advertisements.size() > 0){
                        Advertisement advertisement = advertisements.get(0);
                        String startDateStr = advertisement.getK_startDate();
                        String endDateStr = advertisement.getK_endDate();
                        // Parsed with the pattern yyyy-MM-dd HH:mm:ss. A string in another format
                        // makes parse throw, which ends the stream in onError before anything is
                        // stored.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Date startDate = sdf.parse(startDateStr);
                        Date endDate = sdf.parse(endDateStr);
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(startDate);
                        // Calendar.MONTH counts from zero, hence the +1: a March start reads MONTH
                        // 2, so startMonth is 3, and day 8 is stored as 3月8日.
                        int startMonth = calendar.get(Calendar.MONTH) + 1;
                        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.setTime(endDate);
                        int endMonth = calendar.get(Calendar.MONTH) + 1;
                        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

                        PreferenceManager.getInstance().putString("ad_start_date", String.format("%s月%s日", startMonth, startDay));
                        PreferenceManager.getInstance().putString("ad_end_date", String.format("%s月%s日", endMonth, endDay));
                        return true;
                    }else{
                        // With no advertisement, the stored dates are removed so stale ones do not
                        // linger.
                        PreferenceManager.getInstance().remove("ad_start_date");
                        PreferenceManager.getInstance().remove("ad_end_date");
                    }
                    return false;
                })
                .compose(rxSwitcher.injectSwitcher())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        KLog.d("get ad succ");
                    }
                });
    }
}
