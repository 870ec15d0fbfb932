/*
 * Gates VIP-only features: checkVipFunctionStateValid returns true when the caller may proceed.
 * Otherwise it sends anonymous users to login or shows non-VIP users an upgrade dialog. Whether
 * the current feature counts as VIP is read from FunctionTemp at call time. A lazily created
 * singleton, built with double-checked locking on a private lock array, holds no state of its own.
 */
package com.ixlevel.baseui.vipcheck;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.temp.FunctionTemp;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;

public class VipCheckHelper {
    private static VipCheckHelper instance;

    private static final String TAG = VipCheckHelper.class.getSimpleName();
    private static final byte[] lock = new byte[0];


    private VipCheckHelper() {

    }

    public static VipCheckHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VipCheckHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 检查会员功能有效性
     */
    public boolean checkVipFunctionStateValid(FragmentActivity activity) {
        // Anonymous users are sent to login and denied before the VIP flag is consulted at all.
        if (UserManager.getInstance().isAnonymous()) {
            LoginNavigator.getInstance().go2Login(activity);
            return false;
        }
        if (FunctionTemp.getInstance().isVipFunction()) {
            if (UserManager.getInstance().getUserInfo().isIsVip()) {
                return true;
            } else {
                showVipDialog(activity);
                return false;
            }
        }
        // Features not flagged as VIP pass for any logged-in user.
        return true;
    }


    private void showVipDialog(FragmentActivity activity) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setContent("亲，您当前是普通会员权限，此服务需要VIP会员权限")
                .setNegative("取消")
                .setPositive("升级权限")
                .setGravity(Gravity.CENTER)
                .setClickListener(dialog -> {
                    // The click listener dismisses the dialog, then starts the activity matched by
                    // the action generated for GO_VIP, with isPay set to true.
                    dialog.dismiss();
                    Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
                    intent.putExtra("isPay", true);
                    activity.startActivity(intent);
                });
        ConfirmDialog dialog = builder.build();
        dialog.show(activity.getSupportFragmentManager());
    }

}
