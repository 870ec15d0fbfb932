/*
 * Shows a new-version notice with a title, description and confirm button, sized to 70% of the
 * screen width. The title and description are held in fields and copied into the views in
 * initView, so setTitle and setDes must be called before the view is created. The confirm tap only
 * calls the OnConfirmClick callback and leaves any dismissal to it.
 */
package com.library.commonui.dialog;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.commonui.R;
import com.ixlevel.clip.dialog.BaseDialog;

public class NewVersionDialog extends BaseDialog {

    private TextView tvTitle, tvDes, tvConfirm;
    private String title, des;
    private OnConfirmClick click;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    protected int generateLayout() {
        return R.layout.dialog_new_version;
    }

    @Override
    protected boolean setLayout() {
        // For example, a 1080-pixel-wide screen gives a width of 756 pixels; the height wraps the
        // content.
        width = (int) (0.7 * getResources().getDisplayMetrics().widthPixels);
        height = WindowManager.LayoutParams.WRAP_CONTENT;
        return true;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tvTitle = view.findViewById(R.id.tv_title);
        tvDes = view.findViewById(R.id.tv_des);
        tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        tvDes.setText(des);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Needs tvConfirm, which initView assigns; a click with no callback set does nothing.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) click.onConfirm();
            }
        });
    }

    public void setClick(OnConfirmClick click) {
        this.click = click;
    }

    public interface OnConfirmClick {
        void onConfirm();
    }
}
