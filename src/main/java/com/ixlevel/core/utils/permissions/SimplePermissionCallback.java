/*
 * Lets subclasses implement only onPermission; rationale notices are ignored.
 */
package com.ixlevel.core.utils.permissions;

import java.util.List;

public abstract class SimplePermissionCallback implements OnPermissionCallback {
    @Override
    public void onShowRationale(List<String> rationales) {

    }
}
