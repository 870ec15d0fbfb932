/*
 * Shows a save button and four share rows, all routed to this activity's onClick by view id.
 * Saving starts ExtractActivity and finishes this screen, so back from there does not return here.
 */
package com.beldarex.loveeditor.ui.compose;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.extract.ExtractActivity;
import com.library.arch.mvp.BaseActivity;

public class SaveActivity extends BaseActivity<SavePresenter> implements SaveView, View.OnClickListener {
    private ImageView ivSave;
    private LinearLayout llWechat;
    private LinearLayout llWeibo;
    private LinearLayout llFriends;
    private LinearLayout llQQ;

    @Override
    protected SavePresenter getPresenter() {
        // The presenter receives this activity as its view along with the inherited rxSwitcher.
        return new SavePresenter(this, rxSwitcher);
    }

    @Override
    protected void initView() {
        ivSave = (ImageView) findViewById(R.id.iv_save);
        llWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        llWeibo = (LinearLayout) findViewById(R.id.ll_weibo);
        llFriends = (LinearLayout) findViewById(R.id.ll_friends);
        llQQ = (LinearLayout) findViewById(R.id.ll_qq);
    }

    @Override
    protected void setListener() {
        ivSave.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llWeibo.setOnClickListener(this);
        llFriends.setOnClickListener(this);
        llQQ.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_save;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save:
                // finish() after startActivity removes this screen from the back stack, so back
                // from ExtractActivity goes to whatever screen opened this one.
                startActivity(new Intent(SaveActivity.this, ExtractActivity.class));
                finish();
                break;
            case R.id.ll_wechat:
                break;
            case R.id.ll_weibo:
                break;
            case R.id.ll_friends:
                break;
            case R.id.ll_qq:
                break;
        }
    }
}
