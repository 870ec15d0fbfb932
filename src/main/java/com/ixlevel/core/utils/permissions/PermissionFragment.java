package com.ixlevel.core.utils.permissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless framework fragment that reports permission results through the callback and then
 * removes itself.
 */
public class PermissionFragment extends Fragment {

    private String[] permissions;
    private OnPermissionCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no permissions set, or before API 23 where they are granted at install, it reports
        // an empty denied list straight away. This counts as success.
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRequestPermissionsResult(999, new String[0], new int[0]);
        } else {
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
        // Reads grantResults by the same index, so both arrays must be the same length.
        int length = permissions.length;
        List<String> noGrantedPermiss = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                noGrantedPermiss.add(permissions[i]);
            }
        }
        // A fragment recreated by the system has no callback: it only removes itself.
        if (callback != null) callback.onPermission(noGrantedPermiss);
        // It removes itself only when hosted by an AppCompatActivity; otherwise it stays attached.
        if (getActivity() instanceof AppCompatActivity) {
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
