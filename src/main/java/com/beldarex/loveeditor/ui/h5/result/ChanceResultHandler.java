/*
 * Handles a type-1 lottery result about draw chances. When data is 0, it shows a dialog saying
 * today's chances are used up. The positive button opens a bottom purchase dialog, and the payment
 * type confirmed there goes to the matching LotteryPresenter pay method.
 */
package com.beldarex.loveeditor.ui.h5.result;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.beldarex.loveeditor.ui.h5.LotteryPresenter;
import com.library.common.utils.MetaDataUtil;
import com.library.commonui.dialog.BottomBuyDialog;

public class ChanceResultHandler extends BaseResultHandler {

    public ChanceResultHandler(int data) {
        // Type code 1 marks chance results, and the data code chooses the reaction.
        super(1, data);
    }

    @Override
    public void handleResult(AppCompatActivity activity, LotteryPresenter presenter) {
        // Only 0 has a branch, so any other data value shows nothing.
        switch (data){
            case 0:
                new AlertDialog.Builder(activity)
                        .setMessage("亲，您今天的抽奖机会已用完~")
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .setPositiveButton("再抽一次", (dialog, which) -> {
                            dialog.dismiss();
                            BottomBuyDialog buyDialog = new BottomBuyDialog();
                            String channel = MetaDataUtil.getChannel();
                            // The channel read from app metadata is compared ignoring case, so
                            // "Huawei" and "HUAWEI" both get the first setInfo values.
                            if ("huawei".equalsIgnoreCase(channel)){
                                buyDialog.setInfo(98, -1);
                            }else{
                                buyDialog.setInfo(100, -1);
                            }

                            buyDialog.setOnConfirmClick((dialog1, payType, position, position1) -> {
                                dialog1.dismiss();
                                // The dialog is already dismissed here, and a pay type other than
                                // the three listed starts no payment.
                                switch (payType){
                                    case HUAWEI:
                                        presenter.payByHuawei();
                                        break;
                                    case ALIPAY:
                                        presenter.payByAlipay();
                                        break;
                                    case WECHAT_PAY:
                                        presenter.payByWechat();
                                        break;
                                }
                            });
                            // Shown through the activity's support fragment manager under the tag
                            // "buy".
                            buyDialog.show(activity.getSupportFragmentManager(), "buy");
                        })
                        .show();

                break;
        }
    }


}
