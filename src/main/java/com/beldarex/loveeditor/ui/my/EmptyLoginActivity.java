/*
 * Finishes with RESULT_OK or RESULT_CANCELED for its caller after a login attempt. If a token is
 * already stored, it returns OK at once. Otherwise it starts the login path chosen by channel
 * through EmptyLoginPresenter. It then waits for either a view callback or the login_successful
 * broadcast, and both success routes send refresh_user before finishing.
 */
package com.beldarex.loveeditor.ui.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.MetaDataUtil;
import com.library.common.utils.PreferenceManager;

public class EmptyLoginActivity extends BaseActivity<EmptyLoginPresenter> implements EmptyLoginView {

	/**
	 * Performs the same steps as onLoginSucc, but it is triggered by the login_successful
	 * broadcast instead of a presenter callback.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dismissProgress();
			Intent data = new Intent();
			EmptyLoginActivity.this.setResult(Activity.RESULT_OK, data);

			Intent refreshUser = new Intent();
			refreshUser.setAction("com.ixlevel.clip.refresh_user");
			sendBroadcast(refreshUser);

			finish();
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// call is guarded.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected EmptyLoginPresenter getPresenter() {
		return new EmptyLoginPresenter(this, rxSwitcher);
	}

	@Override
	protected void initView() {
		// Registration happens before the token check, so the early-return path also has a
		// receiver for onDestroy to unregister.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(999);
		intentFilter.addAction("com.ixlevel.clip.login_successful");
		registerReceiver(receiver, intentFilter);

		// wc_token is the key that EmptyLoginPresenter writes after a successful server login.
		String wcToken = PreferenceManager.getInstance().getString("wc_token");
		if (!TextUtils.isEmpty(wcToken)) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			return;
		}
		if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
			presenter.loginHuawei(this);
		} else {
			presenter.loginToWeiXin(this);
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_empty;
	}

	@Override
	public void onLoginSucc(WechatUserInfo wechatUserInfo) {
		dismissProgress();
		setResult(Activity.RESULT_OK, new Intent());

		Intent refreshUser = new Intent();
		refreshUser.setAction("com.ixlevel.clip.refresh_user");
		sendBroadcast(refreshUser);
		finish();
	}

	@Override
	public void onLoginFailed(Throwable throwable) {
		dismissProgress();
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void showProgressDialog() {
		showProgress();
	}

}
