package com.ixlevel.clip.shanyan;

import android.content.Intent;
import android.view.View;

import com.ixlevel.clip.ui.person.activity.LoginActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Same behaviour as the WeChat entry in auth, but it asks LoginActivity to start the Huawei login.
 */
class HuaweiLoginClickListener implements View.OnClickListener {

    final ShanyanLoginManager manager;

    HuaweiLoginClickListener(ShanyanLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(manager.context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auto_login", "huawei");
        manager.context.startActivity(intent);
        OneKeyLoginManager.getInstance()
                .finishAuthActivity();
        // Unlike the inline listeners, this has no null check, so it throws if oneKeyLogin was
        // given a null listener.
        manager.listener.onOtherLoginClick();
    }

}
