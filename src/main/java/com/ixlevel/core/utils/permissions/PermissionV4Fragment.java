/*
 * Support-library fragment with no visible content that makes the permission request when its view
 * is created, collects the denied permissions from the result, hands them to the callback and then
 * removes itself. The permissions and the callback must be set before it is added.
 */
package com.ixlevel.core.utils.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PermissionV4Fragment extends Fragment {

    private String[] permissions;
    private OnPermissionCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no permissions it reports an empty list at once, which counts as success; unlike
        // the framework fragment, it has no API-level check here.
        if (permissions == null) {
            onRequestPermissionsResult(999, new String[0], new int[0]);
        } else {
            // The result arrives in onRequestPermissionsResult below.
            requestPermissions(permissions, 999);  //请求权限
        }
        return new FrameLayout(getActivity());
    }

    /**
     * 设置回调
     *
     * @param callback callback
     */
    public void setCallback(OnPermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * the permissions to request.
     *
     * @param permissions permissions
     */
    public void setRequestPermissions(String... permissions) {
        this.permissions = permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are matched by index: for [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED], the
        // list is [RECORD_AUDIO]. Empty arrays, which Android gives for an interrupted request,
        // yield an empty list.
        int length = permissions.length;
        List<String> noGrantedPermiss = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                noGrantedPermiss.add(permissions[i]);
            }
        }
        // A fragment recreated by the system has no callback: it only removes itself.
        if (callback != null) callback.onPermission(noGrantedPermiss);
        // The fragment removes itself only when the host is an AppCompatActivity; otherwise it
        // stays attached.
        if (getActivity() instanceof AppCompatActivity) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
