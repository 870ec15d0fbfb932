/*
 * Dialog with a close icon and an action button; either click dismisses it, and the action also
 * starts an Intent whose action AppUtil builds from GO_VIP, with isPay and discount set to true.
 * The dismiss listener runs on every dismissal, not only after these clicks.
 */
package com.ixlevel.baseui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixlevel.baseui.R;
import com.ixlevel.core.utils.AppUtil;

/**
 * 会员优惠弹窗：领取后带着优惠券去会员页
 */
public class DiscountDialog extends BaseDialog implements View.OnClickListener {

    public interface OnDialogDismissListener {
        void onDismiss();
    }

    private OnDialogDismissListener listener;

    public void setListener(OnDialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_discount;
    }

    @Override
    protected void findViews(View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views dismiss; only tv_action also opens the page.
        dismiss();
        if (v.getId() == R.id.tv_action) {
            Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
            intent.putExtra("isPay", true);
            intent.putExtra("discount", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
