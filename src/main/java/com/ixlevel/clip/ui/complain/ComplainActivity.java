/*
 * Screen for reporting a work. startComplain packs details about the work and its owner into
 * intent extras. initData shows those details and keeps the work id. The submit button checks the
 * report text and the id, then passes both to ComplainPresenter. The presenter answers through
 * onComplainResult, which shows a toast and closes the screen.
 */
package com.ixlevel.clip.ui.complain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.clip.R;
import com.bumptech.glide.Glide;

public class ComplainActivity extends BaseActivity<ComplainPresenter> implements ComplainView {


    private ImageView ivAvatar;
    private ImageView ivCover;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvOpusTitle;
    private TextView tvOpusId;
    private EditText etComplainContent;
    /**
     * Copied from the "opusId" extra in initData and read on submit. If it is null or empty, the
     * report is never sent.
     */
    private String opusId;

    /**
     * @param context    Context
     * @param avatar     用户头像
     * @param userName   用户
     * @param userId     用户id
     * @param opusTitle  被举报作品标题
     * @param opusCover  被举报作品封面
     * @param opusId     被举报作品id
     */
    public static void startComplain(Context context, String avatar, String opusCover, String userName, String userId, String opusTitle, String opusId) {
        // These extra keys must match the ones initData reads. If a key differs on one side,
        // getStringExtra returns null there and that field shows blank.
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("cover", opusCover);
        intent.putExtra("userName", userName);
        intent.putExtra("userId", userId);
        intent.putExtra("opusTitle", opusTitle);
        intent.putExtra("opusId", opusId);
        context.startActivity(intent);
    }

    @Override
    protected ComplainPresenter getPresenter() {
        return new ComplainPresenter(this);
    }

    @Override
    protected void findViews() {
        ivAvatar = (ImageView) findViewById(R.id.avatar);
        ivCover = (ImageView) findViewById(R.id.iv_opus_cover);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvUserId = (TextView) findViewById(R.id.tv_user_id);
        tvOpusTitle = (TextView) findViewById(R.id.tv_opus_title);
        tvOpusId = (TextView) findViewById(R.id.tv_opus_id);
        etComplainContent = (EditText) findViewById(R.id.et_complain_content);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            // The length counts every character in the field, spaces included, with no trimming.
            // For example, 9 characters show the "at least 10 characters" prompt and keep the
            // screen open, while 10 or more go on to the id check.
            if (etComplainContent.getText().length() >= 10) {
                if (!TextUtils.isEmpty(opusId)) {
                    presenter.addComplaint(opusId, etComplainContent.getText().toString());
                } else {
                    // Without a work id, no request is made. The failure toast is shown and the
                    // screen closes straight away.
                    Toast.makeText(this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, "请至少填写10个字的举报内容", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Fills the views looked up in findViews, so that method must have run before this one.
        Intent intent = getIntent();
        Glide.with(this).load(intent.getStringExtra("avatar")).into(ivAvatar);
        Glide.with(this).load(intent.getStringExtra("cover")).into(ivCover);
        tvUserName.setText(intent.getStringExtra("userName"));
        tvUserId.setText(intent.getStringExtra("userId"));
        tvOpusTitle.setText(intent.getStringExtra("opusTitle"));
        // The same extra is stored here for submission and shown on screen on the next line.
        opusId = intent.getStringExtra("opusId");
        tvOpusId.setText(intent.getStringExtra("opusId"));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_complain;
    }

    @Override
    public void onComplainResult(boolean result) {
        // Whether the report succeeded or failed, the screen shows a toast, closes the progress
        // dialog and finishes.
        Toast.makeText(this, result ? "提交成功" : "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
        finish();
    }
}
