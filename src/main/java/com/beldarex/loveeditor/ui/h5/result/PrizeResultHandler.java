/*
 * Handles a type-2 lottery result whose data code names the prize. 0 is a miss, 1 adds a single
 * VIP use in preferences, and 2 to 5 set the VIP flag. Each known code then shows its message
 * through showDialog.
 */
package com.beldarex.loveeditor.ui.h5.result;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.beldarex.loveeditor.ui.h5.LotteryPresenter;
import com.library.common.utils.PreferenceManager;

public class PrizeResultHandler extends BaseResultHandler {

    public PrizeResultHandler(int data) {
        super(2, data);
    }

    @Override
    public void handleResult(AppCompatActivity activity, LotteryPresenter presenter) {
        // Values outside 0 to 5 show no dialog and change no preference.
        switch (data){
            case 0:showDialog(activity, "亲~很遗憾没有抽中，再接再厉哦~", "确定");break;
            case 1:
                PreferenceManager.getInstance().addLotteryVipSingle();
                showDialog(activity, "恭喜你~，抽中一次会员使用权~", "领取");
                break;
            // Cases 2 to 5 differ only in their message: each passes just true to setVip, so the
            // prize length appears only in the dialog text.
            case 2:
                //一月会员权限
                PreferenceManager.getInstance().setVip(true);
                showDialog(activity, "恭喜你~，抽中一个月会员使用权~", "领取");
                break;
            case 3:
                // 3月会员权限
                PreferenceManager.getInstance().setVip(true);
                showDialog(activity, "恭喜你~，抽中3个月会员使用权~", "领取");
                break;
            case 4:
                // 12月会员权限
                PreferenceManager.getInstance().setVip(true);
                showDialog(activity, "恭喜你~，抽中一年会员使用权~", "领取");

                break;
            case 5:
                //永久会员
                PreferenceManager.getInstance().setVip(true);
                showDialog(activity, "恭喜你~，抽中永久会员使用权~", "领取");
                break;
        }
    }

    /**
     * Shows a message with a single button whose label doubles as a flag. Only the 领取 label toasts
     * success and finishes the activity, so the miss dialog simply closes.
     */
    private void showDialog(AppCompatActivity activity, String msg, String bt){
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(bt, (dialog, which) -> {
                    dialog.dismiss();
                    if ("领取".equalsIgnoreCase(bt)){
                        Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                })
                .show();

    }
}
