/*
 * Shows a fixed-size rating prompt. Its close icon dismisses it, and its rate icon dismisses it
 * and opens the store page for the running package. When AppUtil reports that channel, the store
 * intent is limited to one store app.
 */
package com.ixlevel.baseui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlevel.baseui.R;
import com.ixlevel.core.utils.AppUtil;

public class RateDialog extends BaseDialog implements View.OnClickListener {

    @Override
    protected int getLayout() {
        // Sizes are given in dp and converted to pixels: at density 3.0 the dialog is 780×1050 px.
        width = (int) (260 * getResources().getDisplayMetrics().density);
        height = (int) (350 * getResources().getDisplayMetrics().density);
        return R.layout.dialog_rate;
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_rate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_rate) {
            dismiss();
            Context context = AppUtil.getInstance().getContext();
            goToMarket(context,context.getPackageName());
        }
    }

    private void goToMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context comes from AppUtil rather than from the dialog's activity, and starting an
        // activity from a non-activity context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if("huawei".equalsIgnoreCase(AppUtil.getInstance().getChannel())){
            intent.setPackage("com.huawei.appmarket");
        }
        // If no installed app handles the market scheme, the exception is logged and nothing
        // opens.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }

}
