/*
 * Runs the login flows for EmptyLoginView. loginToWeiXin shows progress and hands off to
 * WechatLoginManager. huaweiLoginServer posts the given params as JSON, stores the returned user
 * fields in PreferenceManager, and reports success or failure to the view.
 */
package com.beldarex.loveeditor.ui.my;

import android.app.Activity;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiException;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.library.http.response.BaseResponse;
import com.library.share.login.WechatLoginManager;

import io.reactivex.functions.Function;

import java.util.Map;

public class EmptyLoginPresenter extends BasePresenter<EmptyLoginView> {

	private final static String  TAG = EmptyLoginPresenter.class.getSimpleName();

	public EmptyLoginPresenter(EmptyLoginView view, RxSwitcher rxSwitcher) {
		super(view, rxSwitcher);
	}


	public void loginHuawei(Activity activity) {
	}

	public void huaweiLoginServer(Map<String, String> params) {
		String requestBody = JsonUtils.createJsonStr(params);
		ApiV2 apiV2 = RetrofitHelper.getRetrofit().create(ApiV2.class);
		apiV2.huawWeiLogin(new JsonRequestBody(requestBody))
				.map(new Function<BaseResponse<WechatUserInfo>, WechatUserInfo>() {

					@Override
					public WechatUserInfo apply(BaseResponse<WechatUserInfo> response) throws Exception {
						// A non-200 state sets wc_is_login to false before throwing, so the
						// ApiException travels to onError and then to onLoginFailed.
						if (response.getState() != 200) {
							PreferenceManager.getInstance().putBoolean("wc_is_login", false);
							throw new ApiException(response.getState(), response.getMsg());
						}
						// Token, nickname, head image and city are saved in the map step, before
						// the result is delivered. The next start of EmptyLoginActivity then finds
						// wc_token and skips login.
						WechatUserInfo wechatUserInfo = response.getData();
						PreferenceManager.getInstance().putString("wc_token", wechatUserInfo.getK_token());
						PreferenceManager.getInstance().putString("wc_nickname", wechatUserInfo.getK_nickname());
						PreferenceManager.getInstance().putString("wc_head_img", wechatUserInfo.getK_headimg());
						PreferenceManager.getInstance().putString("user_city", wechatUserInfo.getK_city());
						PreferenceManager.getInstance().putBoolean("wc_is_login", true);
						return wechatUserInfo;
					}
				})
				.compose(BaseTransformer.io2ui())
				.compose(rxSwitcher.injectSwitcher())
				.subscribe(new SimpleObserver<WechatUserInfo>() {
					@Override
					public void onNext(WechatUserInfo wechatUserInfo) {
						view.onLoginSucc(wechatUserInfo);
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						// Failures from any step, including the ApiException thrown in map, end up
						// here.
						view.onLoginFailed(throwable);
					}
				});
	}

	public void loginToWeiXin(Activity activity) {
		// Progress is shown before the login call. The activity hides it on success, on failure,
		// or on the login_successful broadcast.
		view.showProgressDialog();
		WechatLoginManager.login(activity);
	}
}
