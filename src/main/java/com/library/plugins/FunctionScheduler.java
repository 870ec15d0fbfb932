/*
 * Records a chosen Function and opens it. It first makes the function current, which also updates
 * FunctionTemp's VIP flag. It then clears AudioIdHolder for every function except
 * FUN_FOLLOW_CAMERA and calls MainActivity.onFunction with the entry's type and view id.
 */
package com.library.plugins;

import android.app.Activity;

import com.ixlevel.core.flag.AudioIdHolder;
import com.library.plugins.rdconfig.MainActivity;

public class FunctionScheduler {
    public static void onSelectFunction(Activity activity, Function function) {
        FunctionControl.getInstance().setCurrentFunction(function);
        if(function != Function.FUN_FOLLOW_CAMERA) {
            AudioIdHolder.getInstance().clear();
        }
        // For example, FUN_CUT sends type 1 with R.id.btnVideoCrop, while FUN_MV sends type 2 with
        // -1.
        MainActivity.onFunction(activity, function.getType(), function.getRdViewId());
    }
}
