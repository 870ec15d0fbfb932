/*
 * Runs the splash screen's network and preference work and reports back through SplashView.
 * checkPreferenceAppId picks onAppIdStored or onAppIdNotStored, and addUser registers the device
 * once and stores the returned token. updateToken exchanges the app id and a temp token for a
 * fresh token, answering onTokenUpdated or onTokenUpdatedFailed. After a token is in place, the
 * view triggers getVipTurntable, updatePrice and updateUserInfo, which save their results into
 * PreferenceManager or App. State passes between these steps through preference keys such as
 * app_id, token, is_added and is_vip.
 */
package com.beldarex.loveeditor.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldarex.loveeditor.App;
import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.Advertisement;
import com.library.common.data.LotteryInfo;
import com.beldarex.loveeditor.data.PriceInfo;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.TempTokenHelper;
import com.library.http.ApiV2;
import com.library.http.HttpConstants;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;
import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashPresenter extends BasePresenter<SplashView> {


    private Context context;

    public SplashPresenter(SplashView view, RxSwitcher rxSwitcher, Context context) {
        super(view, rxSwitcher);
        // Keeps the application context, not the activity, so the toast in updateUserInfo holds no
        // reference to the screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Fails the stream on any state other than 200. On success it stores whether the lottery is
     * open and its URL, and the observer does nothing further with the data.
     */
    public void getVipTurntable() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getVipTurntable(new JsonRequestBody("{}"))
                .map(response -> {
                    if (response.getState() != 200) {
                        throw new IllegalStateException();
                    }
                    LotteryInfo  lotteryInfo = response.getData();
                    PreferenceManager.getInstance().setShowLottery(lotteryInfo.isOpen());
                    PreferenceManager.getInstance().setLotteryUrl(lotteryInfo.getUrl());
                    return response.getData();
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<LotteryInfo>() {
                    @Override
                    public void onNext(LotteryInfo response) {

                    }
                });
    }

    /**
     * Posts an empty form asynchronously on OkHttp's thread and writes is_under_auditing. Only a
     * successful response with state 200 can store false, taken from the boolean data field with
     * false as default. A network failure, a non-2xx status, any other state or unparsable JSON
     * all store true.
     */
    void isUnderAuditing() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        FormBody formBody = new FormBody.Builder()
                .build();
        Call call = client.newCall(new Request.Builder()
                .post(formBody)
                .url(HttpConstants.resolve("http://api.editor.example/Account/IsAuditingState"))
                .build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PreferenceManager.getInstance().putBoolean("is_under_auditing", true);
                KLog.d("on failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                KLog.e("on response");
                if (response.isSuccessful()) {
                    try {
                        String responseContentStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseContentStr);
                        KLog.d(jsonObject.toString(4));
                        if (jsonObject.optInt("state") == 200) {
                            boolean isUnderAuditing = jsonObject.optBoolean("data", false);
                            PreferenceManager.getInstance().putBoolean("is_under_auditing", isUnderAuditing);
                        } else {
                            PreferenceManager.getInstance().putBoolean("is_under_auditing", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PreferenceManager.getInstance().putBoolean("is_under_auditing", true);
                    }
                } else {
                    PreferenceManager.getInstance().putBoolean("is_under_auditing", true);
                }
            }
        });
    }

    /**
     * An empty or missing app_id sends the view to onAppIdNotStored, which creates one; otherwise
     * registration continues through onAppIdStored.
     */
    void checkPreferenceAppId() {
        String appId = PreferenceManager.getInstance().getString("app_id");
        if (TextUtils.isEmpty(appId)) {
            view.onAppIdNotStored();
        } else {
            view.onAppIdStored();
        }

    }


    @SuppressLint("CheckResult")
    public void updatePrice() {
        //初始价格
        App.setPrice("20");
        // Defaults are set before the request, so App holds a price even when the request fails;
        // the error consumer below only logs, leaving these values in place.
        App.setPriceOrg("60");
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getPrice(0)
                .map(new Function<BaseResponse<PriceInfo>, PriceInfo>() {
                    @Override
                    public PriceInfo apply(BaseResponse<PriceInfo> priceInfoBaseResponse) throws Exception {
                        PriceInfo priceInfo = priceInfoBaseResponse.getData();
                        KLog.d("price info : " + "original : " + priceInfo.getK_priceOrg() + "   price : " + priceInfo.getK_price());
                        App.setPriceOrg(priceInfo.getK_priceOrg());
                        App.setPrice(priceInfo.getK_price());
                        return priceInfo;
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(priceInfo -> {
                    KLog.d("价格更新完成");
                }, e -> KLog.d("价格更新失败 : " + e.getMessage()));
    }

    @SuppressLint("CheckResult")
    public void updateUserInfo() {
        Observable.just(PreferenceManager.getInstance().getBoolean("wc_is_login", false))
                .flatMap(isLogin -> {
                    return RetrofitHelper.getHeaderRetrofit()
                            .create(ApiV2.class)
                            .isFreeUser(PreferenceManager.getInstance().getAppId())
                            .map(response -> {
                                // A non-200 state becomes an error carrying the server message, or
                                // an empty string when there is none, so the error branch below
                                // handles it.
                                if (response.getState() != 200) {
                                    throw new IllegalStateException(response.getMsg() == null ? "" : response.getMsg());
                                }
                                PreferenceManager.getInstance().putBoolean("is_vip", response.getData());
                                return response.getData();
                            });
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(isVip -> {
                    PreferenceManager.getInstance().putBoolean("is_vip", isVip);
                }, e -> {
                    e.printStackTrace();
                    PreferenceManager.getInstance().putBoolean("is_vip", false);
                    Toast.makeText(context, "需要连接网络才能使用VIP服务", Toast.LENGTH_SHORT).show();

                });
    }


    /**
     * 调用后台添加user接口
     */
    @SuppressLint("CheckResult")
    public void addUser() {
        Observable.just(1)
                .map(i -> PreferenceManager.getInstance().getBoolean("is_added", false))
                .filter(isAdded -> {
                    if (isAdded) {
                        if (PreferenceManager.getInstance().getString("token").equals("")) {
                            view.toUpdateToken();
                        } else {
                            view.onTokenUpdated();
                        }
                    }
                    return !isAdded;
                })
                .map(b -> PreferenceManager.getInstance().getString("app_id"))
                .flatMap(appId -> {
                    // The registration body holds fixed profile fields plus the stored app id, the
                    // build's channel and a freshly created temp token.
                    JSONObject jsonObject = new JSONObject()
                            .put("k_name", "name")
                            .put("k_appId", appId)
                            .put("k_province", "四川")
                            .put("k_city", "成都")
                            .put("k_area", "area")
                            .put("k_describe", "测试")
                            .put("channel", MetaDataUtil.getChannel())
                            .put("TempToken", TempTokenHelper.createTempToken());
                    JsonRequestBody requestBody = new JsonRequestBody(jsonObject.toString());
                    return RetrofitHelper.getHeaderRetrofit()
                            .create(ApiV2.class)
                            .addUser(requestBody)
                            .map(response -> {
                                // Only state 200 stores the returned token; the stream then
                                // carries whether registration succeeded.
                                if (response.getState() == 200) {
                                    PreferenceManager.getInstance().putString("token", response.getData());
                                }
                                return response.getState() == 200;
                            });
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(b -> {
                    // is_added stays false after a failed registration, so a later launch tries
                    // again. On success the token is refreshed at once through toUpdateToken.
                    // Errors are only printed, and no token callback follows them.
                    if (b) {
                        view.toUpdateToken();
                    }
                    PreferenceManager.getInstance().putBoolean("is_added", b);
                }, Throwable::printStackTrace);
    }


    /**
     * 调用后台更新token
     */
    public void updateToken() {
        // Builds one JSON body from the stored app id, client_type and a new temp token inside the
        // stream, so the values are read at subscription time.
        Observable.create(emitter -> {
            String appId;
            appId = PreferenceManager.getInstance().getString("app_id");
            String tempToken = TempTokenHelper.createTempToken();
            JSONObject jsonObject = new JSONObject()
                    .put("AppId", appId)
                    .put("ClientType", PreferenceManager.getInstance().getInt("client_type"))
                    .put("TempToken", tempToken);
            emitter.onNext(jsonObject.toString());
        }).flatMap(json -> {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) json);
            return RetrofitHelper.getHeaderRetrofit()
                    .create(ApiV2.class)
                    .getToken(requestBody)
                    .map(response -> {
                        // The token is saved before the state is reduced to a boolean, so it is
                        // already stored when onTokenUpdated runs.
                        if (response.getState() == 200) {
                            PreferenceManager.getInstance().putString("token", response.getData());
                        }
                        return response;
                    });
        }).map(response -> response.getState() == 200)
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        KLog.d("update token " + aBoolean);
                        if (aBoolean) {
                            view.onTokenUpdated();
                        } else {
                            // A failed update makes the view call updateToken again after a
                            // delay, until the splash moves on.
                            view.onTokenUpdatedFailed();
                        }
                    }
                });
    }

    public void showAdvertisement() {
        Observable.<Advertisement>create(emitter -> {
            try {
                emitter.onError(new IllegalStateException("没有数据"));
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).compose(rxSwitcher.injectSwitcher())
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<Advertisement>() {
                    @Override
                    public void onNext(Advertisement advertisement) {
                        view.onAdvertisementLoad(advertisement);
                    }
                });

    }
}
