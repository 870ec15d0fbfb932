/*
 * Drives the account screen: it keeps login, profile, VIP and share values in the
 * PreferenceManager singleton and reports results through MyView callbacks. Each network method
 * builds an ApiV2 call and turns a non-200 state into an error inside map, except the area and
 * gender edits, which map it to false. The returned fields are stored in that same map step, so
 * they are written before the subscriber sees them. The chain then goes through
 * BaseTransformer.io2ui and rxSwitcher.injectSwitcher before subscribing. The login methods set
 * "wc_is_login", checkLogin only reads it, and clearLogin and failed logins reset it.
 */
package com.beldarex.loveeditor.ui.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.AppShare;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.library.common.data.ShareInfo;
import com.library.common.data.UserInfo;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiException;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.share.login.WechatLoginManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

import org.json.JSONObject;

/**
 * The inherited view and rxSwitcher come from the constructor arguments; every network chain here
 * attaches rxSwitcher, and every result goes back through view.
 */
public class MyPresenter extends BasePresenter<MyView> {
    private static final String TAG = "MyPresenter";


    public MyPresenter(MyView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    /**
     * Makes no request and reads only the cached flag, which is false when it was never written.
     * It turns true only after a login response with state 200 has stored its user fields.
     */
    public void checkLogin() {
        boolean isLogin = PreferenceManager.getInstance().getBoolean("wc_is_login", false);
        if (isLogin) {
            view.onLogin();
        } else {
            view.onLogout();
        }
    }

    /**
     * Blanks nickname, head image and city, and clears both login flags. "wc_token", the VIP flag,
     * "user_phone" and "vip_expire_date" are left as they were. The view is told right away, with
     * no server call.
     */
    public void clearLogin() {
        PreferenceManager.getInstance().putString("wc_nickname", "");
        PreferenceManager.getInstance().putString("wc_head_img", "");
        PreferenceManager.getInstance().putBoolean("wc_is_login", false);
        PreferenceManager.getInstance().putBoolean("wc_account_login", false);
        PreferenceManager.getInstance().putString("user_city", "");
        view.onLogout();
    }

    /**
     * Only hands the activity to WechatLoginManager. This method does not call loginServer, which
     * is the method that takes a code string and does the server side.
     */
    public void loginToWeiXin(Activity activity) {
        WechatLoginManager.login(activity);
    }

    public void loginHuawei(Activity activity) {
    }

    /**
     * Posts an empty JSON object through getHeaderRetrofit, as the profile and VIP calls do; the
     * two login requests use getRetrofit instead.
     */
    public void getShareInfo() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getShareInfo(new JsonRequestBody("{}"))
                .map(response -> {
                    // A non-200 state becomes an exception, so onNext only receives data from a
                    // 200 response. onError only defers to SimpleObserver, so the view gets no
                    // failure callback.
                    if (response.getState() != 200) {
                        throw new IllegalStateException("分享信息获取失败");
                    } else {
                        return response.getData();
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<ShareInfo>() {
                    @Override
                    public void onNext(ShareInfo shareInfo) {
                        view.onShareInfoObtain(shareInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends the map as a JSON object body. Because storing happens inside map, the preferences
     * already hold the new user when onLoginSucc runs.
     */
    public void huaweiLoginServer(Map<String, String> jwtToken) {
        String json = JsonUtils.createJsonStr(jwtToken);
        RetrofitHelper.getRetrofit()
                .create(ApiV2.class)
                .huawWeiLogin(new JsonRequestBody(json))
                .map(response -> {
                    Log.e(TAG, "huaweiLoginServer: response code : " + response.getState());
                    Log.e(TAG, "huaweiLoginServer: msg : " + response.getMsg());
                    Log.e(TAG, "huaweiLoginServer: info : " + response.getData().toString());
                    // Forces the flag false before throwing, so a later checkLogin reports logout
                    // even after an earlier successful login. The ApiException carries the server
                    // state and message through to onLoginFailed.
                    if (response.getState() != 200) {
                        PreferenceManager.getInstance().putBoolean("wc_is_login", false);
                        throw new ApiException(response.getState(), response.getMsg());
                    }
                    // Writes token, nickname, head image and city first and sets the flag last, so
                    // the flag is true only once those values are stored.
                    WechatUserInfo userInfo = response.getData();
                    PreferenceManager.getInstance().putString("wc_token", userInfo.getK_token());
                    PreferenceManager.getInstance().putString("wc_nickname", userInfo.getK_nickname());
                    PreferenceManager.getInstance().putString("wc_head_img", userInfo.getK_headimg());
                    PreferenceManager.getInstance().putString("user_city", userInfo.getK_city());
                    PreferenceManager.getInstance().putBoolean("wc_is_login", true);
                    return userInfo;
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<WechatUserInfo>() {
                    @Override
                    public void onNext(WechatUserInfo userInfo) {
                        view.onLoginSucc(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // SimpleObserver's own handling runs first, then the view is told, whether
                        // the failure was an ApiException or a network error.
                        super.onError(e);
                        view.onLoginFailed(e);
                    }
                });
    }

    /**
     * Builds the request body from the code plus the stored AppId and "client_type". For example,
     * code "abc" gives {"Code":"abc","AppId":<stored id>,"ClientType":<stored int>}. Building it
     * inside map means a JSONException from put reaches onError instead of being thrown from this
     * call.
     */
    @SuppressLint("CheckResult")
    public void loginServer(String wxCode) {
        Observable.just(wxCode)
                .map(code -> {
                    JSONObject object = new JSONObject();
                    object.put("Code", code);
                    object.put("AppId", PreferenceManager.getInstance().getAppId());
                    object.put("ClientType", PreferenceManager.getInstance().getInt("client_type"));
                    return object.toString();
                })
                .flatMap(s -> RetrofitHelper.getRetrofit().create(ApiV2.class)
                        .wechatLoginServer(new JsonRequestBody(s)).map(response -> {
                            // Follows the same rules as huaweiLoginServer: the flag is cleared on
                            // failure and set true only after token, nickname, head image and city
                            // are written.
                            if (response.getState() != 200) {
                                PreferenceManager.getInstance().putBoolean("wc_is_login", false);
                                throw new ApiException(response.getState(), response.getMsg());
                            }
                            WechatUserInfo userInfo = response.getData();
                            PreferenceManager.getInstance().putString("wc_token", userInfo.getK_token());
                            PreferenceManager.getInstance().putString("wc_nickname", userInfo.getK_nickname());
                            PreferenceManager.getInstance().putString("wc_head_img", userInfo.getK_headimg());
                            PreferenceManager.getInstance().putString("user_city", userInfo.getK_city());
                            PreferenceManager.getInstance().putBoolean("wc_is_login", true);
                            return userInfo;
                        })
                )
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<WechatUserInfo>() {
                    @Override
                    public void onNext(WechatUserInfo wechatUserInfo) {
                        view.onLoginSucc(wechatUserInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoginFailed(e);
                    }
                });
    }

    /**
     * Sends the three strings as k_province, k_city and k_area; for example, ("A","B","C") gives
     * {"k_province":"A","k_city":"B","k_area":"C"}. A non-200 state maps to false rather than an
     * error, so both onNext(false) and onError end in onModifyAreaFailed.
     */
    @SuppressLint("CheckResult")
    public void changeArea(String province, String city, String area) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            JSONObject object = new JSONObject();
            object.put("k_province", province);
            object.put("k_city", city);
            object.put("k_area", area);
            // A single value is emitted, so flatMap starts exactly one request.
            emitter.onNext(object.toString());
        })
                .flatMap(s -> RetrofitHelper.getHeaderRetrofit()
                        .create(ApiV2.class)
                        .changeArea(new JsonRequestBody(s))
                        .map(response -> response.getState() == 200 ? response.getData() : false)
                )
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On success only the city is cached, under "user_city"; province and area
                        // are not stored locally.
                        if (aBoolean) {
                            PreferenceManager.getInstance().putString("user_city", city);
                            view.onModifyAreaSucc();
                        } else {
                            view.onModifyAreaFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onModifyAreaFailed();
                    }
                });
    }

    /**
     * The body carries a boolean, not the text: k_sex is true only when gender equals the literal
     * compared below. Any other string sends false. Like changeArea, a non-200 state yields false
     * and leads to onModifyGenderFailed.
     */
    @SuppressLint("CheckResult")
    public void changeGender(String gender) {
        Observable.just(gender)
                .map(s -> {
                    JSONObject object = new JSONObject();
                    object.put("k_sex", gender.equals("男"));
                    return object.toString();
                })
                .flatMap(s -> RetrofitHelper.getHeaderRetrofit().create(ApiV2.class)
                        .changeGender(new JsonRequestBody(s)).map(response -> response.getState() == 200 ? response.getData() : false)
                        .compose(BaseTransformer.io2ui()))
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            view.onModifyGenderSucc();
                        } else {
                            view.onModifyGenderFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onModifyGenderFailed();
                    }
                });
    }

    /**
     * Checks the stored AppId with isFreeUser and caches the answer through setVip, both in map
     * and again in onNext. Only when the answer is true does it fetch the user record for its
     * expiry date. Any error forces the VIP flag false. The view hears nothing unless that
     * follow-up fetch succeeds.
     */
    public void checkNotLoginUserInfo() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .isFreeUser(PreferenceManager.getInstance().getAppId())
                .map(response -> {
                    if (response.getState() != 200) {
                        throw new IllegalStateException(response.getMsg() == null ? "" : response.getMsg());
                    }
                    PreferenceManager.getInstance().setVip(response.getData());
                    return response.getData();
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        PreferenceManager.getInstance().setVip(aBoolean);
                        if (aBoolean) {
                            realCheckNotLoginUserINfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        PreferenceManager.getInstance().setVip(false);
                    }
                });
    }

    /**
     * Stores k_buyExpire as "vip_expire_date" inside map, so the value is already saved when
     * updateNotLoginExpireTime runs. A non-200 state throws, and that failure gets only
     * SimpleObserver's default handling.
     */
    private void realCheckNotLoginUserINfo() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getUserInfo("123")
                .map(response -> {
                    if (response.getState() != 200) {
                        throw new IllegalArgumentException();
                    } else {
                        UserInfo info = response.getData();
                        PreferenceManager.getInstance().putString("vip_expire_date", info.getK_buyExpire());
                        return response.getData();
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        view.updateNotLoginExpireTime();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * checkIsVip subscribes on its own before the detail request starts. The two results can
     * arrive in either order, and a failure in one does not stop the other.
     */
    public void getClientUserDetail() {
        checkIsVip();
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getClientUserDetail()
                .map(response -> {
                    // An empty string stands in for a null message, so the exception never carries
                    // null.
                    if (response.getState() != 200) {
                        throw new IllegalStateException(response.getMsg() == null ? "" : response.getMsg());
                    }
                    // Caches city, phone, gender, id and VIP expiry before the view is updated.
                    // The expiry is cast to String, so a value of another type ends in onError and
                    // onUserDetailUpdateFailed.
                    DetailUserInfo detailUserInfo = response.getData();
                    PreferenceManager.getInstance().putString("user_city", detailUserInfo.getK_city());
                    PreferenceManager.getInstance().putString("user_phone", detailUserInfo.getK_tel());
                    PreferenceManager.getInstance().putBoolean("user_gender", detailUserInfo.isK_sex());
                    PreferenceManager.getInstance().putString("WX_USER_ID", detailUserInfo.getK_id());
                    PreferenceManager.getInstance().putString("vip_expire_date", (String) detailUserInfo.getK_vipExpire());
                    return detailUserInfo;
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<DetailUserInfo>() {
                    @Override
                    public void onNext(DetailUserInfo detailUserInfo) {
                        view.onUserDetailUpdate(detailUserInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onUserDetailUpdateFailed();
                    }
                });
    }

    /**
     * Sends the same request as the first step of checkNotLoginUserInfo but reports to the view. A
     * 200 response passes its boolean on. A non-200 state or an error stores false and shows the
     * non-VIP view.
     */
    private void checkIsVip() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .isFreeUser(PreferenceManager.getInstance().getAppId())
                .map(response -> {
                    if (response.getState() != 200) {
                        throw new IllegalStateException(response.getMsg() == null ? "" : response.getMsg());
                    }
                    PreferenceManager.getInstance().setVip(response.getData());
                    return response.getData();
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isVip) {
                        PreferenceManager.getInstance().setVip(isVip);
                        view.updateVipView(isVip);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        PreferenceManager.getInstance().setVip(false);
                        view.updateVipView(false);

                    }
                });
    }

    /**
     * When the state is not 200, "open_share" and "share_url" are removed before throwing, so
     * values from an earlier fetch do not outlive a failed one. Only a 200 response reaches
     * showShare.
     */
    public void getAppShare() {
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .getAppShare(new JsonRequestBody("{}"))
                .map(response -> {
                    if (response.getState() != 200) {
                        PreferenceManager.getInstance().remove("open_share");
                        PreferenceManager.getInstance().remove("share_url");
                        throw new IllegalArgumentException();
                    } else {
                        AppShare appShare = response.getData();
                        // Both values are overwritten together, which keeps the open flag and the
                        // URL from the same response.
                        PreferenceManager.getInstance().putBoolean("open_share", appShare.isOpen());
                        PreferenceManager.getInstance().putString("share_url", appShare.getUrl());
                        return appShare;
                    }
                })
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.injectSwitcher())
                .subscribe(new SimpleObserver<AppShare>() {
                    @Override
                    public void onNext(AppShare appShare) {
                        view.showShare(appShare);
                    }
                });
    }

}
