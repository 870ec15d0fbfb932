/*
 * Shows a fixed-size prompt with a hint text and an action image. Closing dismisses it; tapping
 * the action dismisses it and starts the screen registered for the GO_VIP action, with the payment
 * and discount flags set.
 */
package com.ixlevel.baseui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.core.utils.AppUtil;

public class VipGetDialog extends BaseDialog implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the base onCreateView runs, so the size is already in place then; at
        // density 2.0 the 260×320 dp box is 520×640 px.
        width = (int) (260 * getResources().getDisplayMetrics().density);
        height = (int) (320 * getResources().getDisplayMetrics().density);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        ImageView ivAction = view.findViewById(R.id.iv_action);

        // The hint text and the action image are set in code, so the shared layout can show this
        // prompt's content.
        tvHint.setText(getResources().getText(R.string.action_time_up));
        ivAction.setImageResource(R.drawable.ic_get_now);

        ivClose.setOnClickListener(this);
        ivAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_action) {
            dismiss();
            // The action name is built by AppUtil's generateAction, and both extras are sent as
            // true for the receiving screen to read.
            Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
            intent.putExtra("isPay",true);
            intent.putExtra("discount",true);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_vip_purchase;
    }
}
