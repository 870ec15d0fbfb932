/*
 * Receives the denied permissions after a request, and those that need a rationale.
 */
package com.ixlevel.core.utils.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onPermission(List<String> noGrantedPermissions);

    void onShowRationale(List<String> rationales);
}
