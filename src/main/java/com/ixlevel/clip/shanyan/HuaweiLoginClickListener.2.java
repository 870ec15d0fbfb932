package com.ixlevel.clip.shanyan;

import android.content.Intent;
import android.view.View;

import com.ixlevel.clip.ui.person.activity.LoginActivity;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Click handler that opens LoginActivity with auto_login=huawei. It reads the manager's current
 * context and listener when clicked.
 */
class HuaweiLoginClickListener implements View.OnClickListener{

    final ShanyanManager manager;

    HuaweiLoginClickListener(ShanyanManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(manager.context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auto_login", "huawei");
        // The manager's context must already be set by appInit, or this click throws.
        manager.context.startActivity(intent);

        OneKeyLoginManager.getInstance().finishAuthActivity();
        manager.listener.onOtherLoginClick();
    }
}
