/*
 * Hosts MyFragment, built with newInstance(false, true, true), in fl_container. It has no
 * presenter, so getPresenter returns null.
 */
package com.beldarex.loveeditor.ui.my;

import android.support.v4.app.FragmentTransaction;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.home.MyFragment;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;

public class MyActivity extends BaseActivity<BasePresenter> {
	@Override
	protected void initView() {
		// Adding only when the container is empty keeps a restored fragment from being duplicated
		// after recreation.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.fl_container, MyFragment.newInstance(false, true, true));
			fragmentTransaction.commit();
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_empty_container;
	}

	@Override
	protected BasePresenter getPresenter() {
		return null;
	}
}
