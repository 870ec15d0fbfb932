package com.ixlevel.clip.shanyan;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixlevel.clip.ui.person.activity.LoginActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Same behaviour as the WeChat entry in auth, but it asks LoginActivity to start the Huawei login.
 * Bound to either ShanyanLoginManager or ShanyanManager; it reads the manager's current context and
 * listener when clicked.
 */
class HuaweiLoginClickListener implements View.OnClickListener {

    final ShanyanLoginManager manager;
    final ShanyanManager shanyanManager;

    HuaweiLoginClickListener(ShanyanLoginManager manager) {
        this.manager = manager;
        this.shanyanManager = null;
    }

    HuaweiLoginClickListener(ShanyanManager manager) {
        this.manager = null;
        this.shanyanManager = manager;
    }

    @Override
    public void onClick(View view) {
        Context context = manager != null ? manager.context : shanyanManager.context;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auto_login", "huawei");
        // The manager's context must already be set by init/appInit, or this click throws.
        context.startActivity(intent);
        OneKeyLoginManager.getInstance()
                .finishAuthActivity();
        // Unlike the inline listeners, this has no null check, so it throws if oneKeyLogin was
        // given a null listener.
        if (manager != null) {
            manager.listener.onOtherLoginClick();
        } else {
            shanyanManager.listener.onOtherLoginClick();
        }
    }

}
