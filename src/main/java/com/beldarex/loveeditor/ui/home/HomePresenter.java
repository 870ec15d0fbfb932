/*
 * Drives the home screen: it seeds the row list, then fetches banners, a page of themes, an
 * activity call, the free-user flag and version info, each as its own RxJava chain over Retrofit
 * that ends on the HomeView. Banners are cached in a local database table, so initData can show
 * the last saved set before any fetch returns, and getBannerAndUpdate replaces that cache.
 * getTheme hands one Page object from the worker-side steps to the UI-side subscriber to carry the
 * load-more flag. Banner and theme failures are only logged, while isFreeUser stores and reports
 * false on failure.
 */
package com.beldarex.loveeditor.ui.home;

import android.annotation.SuppressLint;

import com.library.http.response.BaseResponse;
import com.beldarex.loveeditor.data.HomeDataWrapper;
import com.beldarex.loveeditor.data.NewVersion;
import com.library.common.data.ThemeInfo;
import com.library.common.data.ThemeWrapper;
import com.beldarex.loveeditor.db.DbManager;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.beldarex.loveeditor.db.entity.BannerInfoDao;
import com.library.http.ApiException;
import com.library.http.ApiV2;
import com.library.http.function.ListFunction;
import com.library.http.RetrofitHelper;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.beldarex.loveeditor.utils.Preference;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HomePresenter extends BasePresenter<HomeView> {

    public HomePresenter(HomeView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    /**
     * 向列表填充首页默认的行数据，第一行为本地缓存的 Banner
     */
    public void initData(List<HomeDataWrapper> list) {
        // Appends four rows with view types 0 to 3 in this order and never clears the list, so
        // calling it on a filled list duplicates them. Only the banner row gets data here, read
        // from the local cache, which is empty until getBannerAndUpdate has stored a response.
        List<BannerInfo> bannerInfos = DbManager.getInstance().getSession().getBannerInfoDao().queryBuilder().list();
        HomeDataWrapper bannerRow = new HomeDataWrapper(0);
        bannerRow.setBanners(bannerInfos);
        list.add(bannerRow);

        // Rows 1 to 3 start without data, and this presenter never fills them; theme results reach
        // the view through its own callbacks instead.
        HomeDataWrapper recThemeRow = new HomeDataWrapper(1);
        list.add(recThemeRow);
        HomeDataWrapper hotThemeRow = new HomeDataWrapper(2);
        list.add(hotThemeRow);
        HomeDataWrapper activityRow = new HomeDataWrapper(3);
        list.add(activityRow);
    }

    /**
     * The result of subscribe is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    public void getBannerAndUpdate(int bannerType) {
        // Fetches banners of the given type, then wipes the cached table and writes the new list
        // in one transaction before the view sees it, so the next initData starts from this set.
        // If the request fails, the cache is left as it was and the view gets no call.
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getBanner(bannerType)
                .map(new ListFunction<>())
                .map(new Function<List<BannerInfo>, List<BannerInfo>>() {

                    @Override
                    public List<BannerInfo> apply(List<BannerInfo> bannerInfos) throws Exception {
                        BannerInfoDao infoDao = DbManager.getInstance()
                                .getSession()
                                .getBannerInfoDao();
                        // Deleting first means any banner missing from the new response is dropped
                        // from the cache, and an empty response leaves the cache empty.
                        infoDao.deleteAll();
                        infoDao.insertInTx(bannerInfos);
                        return bannerInfos;
                    }
                })
                .compose(BaseTransformer.io2ui())
                .subscribe(new Consumer<List<BannerInfo>>() {

                    @Override
                    public void accept(List<BannerInfo> bannerInfos) throws Exception {
                        view.onBannerUpdated(bannerInfos);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and an ApiException also logs its state and
                        // message.
                        KLog.e("request error : " + throwable.getMessage());
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            KLog.d("state : " + exception.getState() + "   msg : " + exception.getMsg());
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void getTheme(int pageNum, int pageSize) {
        // observable 中转的格式化包体，在 rxJava 观察者之间传递，供网络请求进行封装
        final Page request = new Page(pageNum, pageSize);
        // The same Page instance is captured as request and passed through every step, so the
        // subscriber can read the canLoadMore value the network map wrote; it stays null if the
        // server did not answer with state 200.
        Observable.just(request)
                .map(new Function<Page, Page>() {

                    @Override
                    public Page apply(Page page) throws Exception {
                        // 把 pageNumber 和 pageSize 包装成 string 用于业务请求的 body
                        JSONObject jsonObject = new JSONObject();
                        // For example, getTheme(2, 10) produces the body
                        // {"pageNumber":2,"pageSize":10}.
                        jsonObject.put("pageNumber", page.pageNum);
                        jsonObject.put("pageSize", page.pageSize);
                        page.bodyString = jsonObject.toString();
                        return page;
                    }
                })
                .flatMap(new Function<Page, ObservableSource<List<ThemeInfo>>>() {

                    @Override
                    public ObservableSource<List<ThemeInfo>> apply(final Page page) throws Exception {
                        // Sent as a raw JSON body, not as form fields.
                        final RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                page.bodyString);

                        return RetrofitHelper.getHeaderRetrofit()
                                .create(ApiV2.class)
                                .getThemeWithPage(body)
                                // 把 retrofit 结果从 BaseResponse<ThemeWrapper> 转换到 List<ThemInfo>
                                .map(new Function<BaseResponse<ThemeWrapper>, List<ThemeInfo>>() {

                                    @Override
                                    public List<ThemeInfo> apply(BaseResponse<ThemeWrapper> response) throws Exception {
                                        // A non-200 state is not treated as an error: it yields an
                                        // empty list, which still reaches onThemeUpdated.
                                        if (response.getState() == 200) {
                                            // Load-more check, taking page 1 as the first page:
                                            // with pageSize 10 and total 25, page 2 gives 20 < 25,
                                            // so true; page 3 gives 30 < 25, so false.
                                            final int total = response.getData().getTotal();
                                            // Only recorded here, since this map runs before
                                            // io2ui's thread switch; the view is told on the UI
                                            // thread. It is only set when the state is 200.
                                            page.canLoadMore = page.pageNum * page.pageSize < total;
                                            return response.getData().getItems();
                                        }
                                        return new ArrayList<>();
                                    }
                                });
                    }
                })
                .compose(BaseTransformer.<List<ThemeInfo>>io2ui())
                .compose(rxSwitcher.<List<ThemeInfo>>injectSwitcher())
                .subscribe(new Consumer<List<ThemeInfo>>() {

                    @Override
                    public void accept(List<ThemeInfo> themeInfoList) throws Exception {
                        // A null here means the response was not 200, so the view's previous
                        // load-more state is left unchanged.
                        if (request.canLoadMore != null) {
                            view.canLoadMoreTheme(request.canLoadMore);
                        }
                        view.onThemeUpdated(themeInfoList);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KLog.e("request error : " + throwable.getMessage());
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            KLog.d("state : " + exception.getState() + "   msg : " + exception.getMsg());
                        }
                    }
                });
    }

    /**
     * The response state is only logged; failures go to SimpleObserver's own onError, since it is
     * not overridden here.
     */
    public void updateActivity() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .updateActivity("123")
                .compose(BaseTransformer.<BaseResponse<Object>>io2ui())
                .subscribe(new SimpleObserver<BaseResponse<Object>>() {

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        KLog.d("update activity : " + response.getState());
                    }
                });
    }

    public void isFreeUser() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .isFreeUser("321")
                .compose(BaseTransformer.<BaseResponse<Boolean>>io2ui())
                .subscribe(new SimpleObserver<BaseResponse<Boolean>>() {

                    @Override
                    public void onNext(BaseResponse<Boolean> booleanBaseResponse) {
                        // The user counts as free only if the state is 200 and the data is true.
                        // The flag is written to the is_free_user preference before the view is
                        // told.
                        final boolean isFree = booleanBaseResponse.getState() == 200 && booleanBaseResponse.getData();
                        Preference.putBoolean("is_free_user", isFree);
                        view.isFreeUser(isFree);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, a failure is stored and reported as not free,
                        // so an earlier true in the preference is overwritten.
                        super.onError(e);
                        Preference.putBoolean("is_free_user", false);
                        view.isFreeUser(false);
                    }
                });
    }

    public void checkVersion() {
        // Posts an empty form body. The map turns a non-200 state (the state goes into the
        // message) or missing data into an ApiException with code -999, so onNext only receives a
        // non-null NewVersion.
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .checkNewVersion(new FormBody.Builder().build())
                .map(new Function<BaseResponse<NewVersion>, NewVersion>() {

                    @Override
                    public NewVersion apply(BaseResponse<NewVersion> response) throws Exception {
                        if (response.getState() != 200) {
                            throw new ApiException(-999, String.valueOf(response.getState()));
                        }
                        if (response.getData() == null) {
                            throw new ApiException(-999, "data is null");
                        }
                        return response.getData();
                    }
                })
                .compose(rxSwitcher.<NewVersion>injectSwitcher())
                .compose(BaseTransformer.<NewVersion>io2ui())
                .subscribe(new SimpleObserver<NewVersion>() {

                    @Override
                    public void onNext(NewVersion newVersion) {
                        view.checkNewVersion(newVersion);
                    }
                });
    }

    /**
     * 主题分页请求的容器类
     */
    private class Page {

        // 包体里的分页信息
        int pageNum;
        int pageSize;

        // 转换成 string 用于请求 body
        String bodyString;

        // 是否还能加载更多，仅在 state 为 200 时设置
        Boolean canLoadMore;

        /**
         * Only the paging numbers are set here; bodyString is filled by the first map and
         * canLoadMore by the response map.
         */
        public Page(int pageNum, int pageSize) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
        }
    }
}
