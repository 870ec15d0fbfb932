/*
 * Lazy singleton that opens the login screen, or the same screen with a phone-binding extra, after
 * asking for READ_PHONE_STATE. Each call builds a fresh PermissionHelper, registers a callback and
 * then requests the permission. The callback starts an activity through an implicit intent whose
 * action is the package name plus .LOGIN_PROXY, so some activity must declare that action for the
 * start to resolve.
 */
package com.ixlevel.core.utils;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixlevel.core.utils.permissions.PermissionHelper;
import com.ixlevel.core.utils.permissions.SimplePermissionCallback;

import java.util.List;

public class LoginNavigator {
    private static LoginNavigator instance;
    private static final byte[] lock = new byte[0];

    private LoginNavigator() {

    }

    public static LoginNavigator getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new LoginNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * 跳转登录
     *
     * @param activity Activity extends FragmentActivity
     */
    public void go2Login(FragmentActivity activity) {
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.setOnPermissionCallback(new SimplePermissionCallback() {
            @Override
            public void onPermission(List<String> noGrantedPermissions) {
                // The activity is started whatever noGrantedPermissions holds, so a refused
                // permission still leads to the login screen.
                Intent it = new Intent(AppUtil.getInstance().generateAction("LOGIN_PROXY"));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(it);
            }
        });
        permissionHelper.requestPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
        });
    }

    /**
     * 绑定手机号
     *
     * @param activity FragmentActivity
     */
    public void go2OneKeyBind(FragmentActivity activity) {
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.setOnPermissionCallback(new SimplePermissionCallback() {
            @Override
            public void onPermission(List<String> noGrantedPermissions) {
                Intent it = new Intent(AppUtil.getInstance().generateAction("LOGIN_PROXY"));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This extra is the only difference from the intent built in go2Login.
                it.putExtra("is_bind_phone", true);
                activity.startActivity(it);
            }
        });
        permissionHelper.requestPermissions(activity, new String[]{
                Manifest.permission.READ_PHONE_STATE,
        });
    }

}
