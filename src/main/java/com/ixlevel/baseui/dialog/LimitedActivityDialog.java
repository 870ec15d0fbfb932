/*
 * Fills dialog_limited_activity from the AppActivityInfo given to setSalesInfo: title, content
 * and, when the image string is non-empty, an image loaded with Glide. The flag shows or hides the
 * action view. Clicking it or the close icon dismisses, and the action also starts the GO_VIP
 * intent with isPay true.
 */
package com.ixlevel.baseui.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlevel.baseui.R;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.objectbox.activity.AppActivityInfo;

/**
 * 限时活动弹窗：活动的图片、标题和内容；从会员页以外打开时带一个去会员页的按钮
 */
public class LimitedActivityDialog extends BaseDialog implements View.OnClickListener {

    private AppActivityInfo info;
    private boolean showAction;

    /**
     * Must be called before the view is created, since findViews reads these fields; they are not
     * saved, so after recreation info is null and the layout's own texts stay.
     */
    public void setSalesInfo(AppActivityInfo info, boolean showAction) {
        this.info = info;
        this.showAction = showAction;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_limited_activity;
    }

    @Override
    protected void findViews(View view) {
        ImageView ivImage = view.findViewById(R.id.iv_image);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        View tvAction = view.findViewById(R.id.tv_action);
        if (info != null) {
            tvTitle.setText(info.getTitle());
            tvContent.setText(info.getContent());
            // A null or empty image string leaves the image view untouched.
            if (info.getImage() != null && !info.getImage().isEmpty()) {
                Glide.with(this).load(info.getImage()).into(ivImage);
            }
        }
        tvAction.setVisibility(showAction ? View.VISIBLE : View.GONE);
        tvAction.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_action) {
            Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP"));
            intent.putExtra("isPay", true);
            startActivity(intent);
        }
    }
}
