/*
 * Common base for the app's activities. onCreate tints the status bar, registers the activity on
 * the default EventBus and points activity and context at itself, and onDestroy unregisters it.
 * setContentView builds the title bar and loading dialog, so the title and dialog helpers work
 * only after it has run. The loading, message and toast helpers pass runnables to runOnUiThread,
 * so they can be called from any thread. Activity results are forwarded to every attached fragment
 * and, recursively, to its children.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import app.util.Logger;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.statusbar.LoadingDialog;
import com.dalmeren.func.statusbar.StatusBarTint;
import com.dalmeren.func.statusbar.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    public Activity activity;
    public BaseActivity context;
    protected View contentView;
    protected TitleBar titleBar;
    protected LoadingDialog loadingDialog;
    protected Handler handler = new Handler();

    /**
     * 显示标题
     */
    protected TitleBar showTitle(String title, boolean backVisible) {
        // titleBar is null until setContentView runs; the back icon is added only when backVisible
        // is true.
        titleBar.setTitle(title);
        if (backVisible) {
            titleBar.setLeftIcon(R.drawable.title_back_ico_nor, new FinishClickListener(this));
        }

        return titleBar;
    }

    /**
     * 显示标题
     */
    protected TitleBar showTitleWithAction(String title, View.OnClickListener clickListener) {
        titleBar.setTitle(title);
        titleBar.setLeftIcon(R.drawable.title_back_ico_nor, clickListener);

        return titleBar;
    }

    public void showMessage(String message) {
        runOnUiThread(new ShowProgressRunnable(this, message));
    }
    public void dismissLoading() {
        runOnUiThread(new DismissProgressRunnable(this));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When getFragments() returns null the loop is skipped; a null entry is logged with the
        // request code in hex, so 4097 appears as 0x1001.
        if (fragmentManager.getFragments() != null) {
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment == null) {
                    Logger.logWarn("jsmith", "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
                } else {
                    this.dispatchActivityResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarTint.builder().setColor(0).setAlpha(100)
                .setDarkMode(false).attach(this).apply();
        // Pairs with the unregister in onDestroy; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
        this.activity = this;
        this.context = this;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissLoading();
        super.onDestroy();
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleBar = new TitleBar(this);
        contentView = findViewById(android.R.id.content);
        // Uses this.activity, which onCreate assigns, so this must run after BaseActivity.onCreate
        // or the dialog is built with a null activity.
        loadingDialog = new LoadingDialog(this.activity);
    }
    /**
     * Delivers the result to the fragment first and then depth-first to each non-null child, so
     * nested fragments at any depth receive it.
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment child : childFragments) {
                if (child != null) {
                    this.dispatchActivityResult(child, requestCode, resultCode, data);
                }
            }
        }
    }
    public void showLoading(boolean cancelable, String tips) {
        runOnUiThread(new ShowCancelableProgressRunnable(this, tips, cancelable));
    }

    public void showToast(CharSequence tips) {
        runOnUiThread(new ToastRunnable(this, tips));
    }
    
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
	}
}
