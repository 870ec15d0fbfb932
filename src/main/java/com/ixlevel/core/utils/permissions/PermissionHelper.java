/*
 * Asks for runtime permissions by adding a headless fragment to the activity's content view; that
 * fragment makes the request and hands the denied list to the callback. Set the callback with
 * setOnPermissionCallback before calling requestPermissions, because the fragment gets whatever is
 * set at that moment.
 */
package com.ixlevel.core.utils.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private OnPermissionCallback onPermissionCallback;

    public void setOnPermissionCallback(OnPermissionCallback onPermissionCallback) {
        this.onPermissionCallback = onPermissionCallback;
    }

    /**
     * If every permission is already granted, the callback gets an empty list and no fragment is
     * added. With null permissions or no callback, these checks are skipped and the fragment is
     * added anyway.
     */
    public void requestPermissions(FragmentActivity activity, String... permissions) {
        if (permissions != null && onPermissionCallback != null) {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.isEmpty()) {
                onPermissionCallback.onPermission(deniedPermissions);
                return;
            }
        }

        if (permissions != null && onPermissionCallback != null) {
            List<String> rationales = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationales.add(permission);
                }
            }
            // onShowRationale is only a notice, and the request goes ahead straight after it.
            if (!rationales.isEmpty()) {
                onPermissionCallback.onShowRationale(rationales);
            }
        }
        PermissionV4Fragment permissionFragment = new PermissionV4Fragment();
        permissionFragment.setCallback(onPermissionCallback);
        permissionFragment.setRequestPermissions(permissions);
        // Attached to android.R.id.content so that it joins the activity's own root view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, permissionFragment).commit();
    }

    /**
     * This overload has no already-granted check, so it always adds the framework fragment, which
     * skips the request itself below API 23.
     */
    public void requestPermissions(Activity activity, String... permissions) {
        if (permissions != null && onPermissionCallback != null) {
            List<String> rationales = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    rationales.add(permission);
                }
            }
            if (!rationales.isEmpty()) {
                onPermissionCallback.onShowRationale(rationales);
            }
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        permissionFragment.setCallback(onPermissionCallback);
        permissionFragment.setRequestPermissions(permissions);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, permissionFragment).commit();
    }
}
