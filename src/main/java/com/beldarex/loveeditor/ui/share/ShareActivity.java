/*
 * Screen that shows the app's share link as a QR code and lets the user share the link, share the
 * code image or save it to the gallery, with the share count shown out of five. It starts from the
 * share URL and count cached in preferences. It then asks the presenter for fresh share settings
 * and user detail; the replies redraw the code, update the count, or close the screen if sharing
 * has ended. A broadcast with is_vip set to true also closes it, and a successful login result for
 * REQUEST_LOGIN opens the lottery page.
 */
package com.beldarex.loveeditor.ui.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.h5.LotteryActivity;
import com.library.arch.mvp.BaseActivity;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.StatusBarUtil;
import com.library.share.share.Platform;
import com.library.share.share.ShareDialog;
import com.library.share.share.UMengUtils;
import com.library.widget.view.MediaToolBar;

import java.io.File;
import java.io.FileOutputStream;

public class ShareActivity extends BaseActivity<SharePresenter> implements ShareView, View.OnClickListener {

    /**
     * Request code matched in onActivityResult; a RESULT_OK reply for it opens LotteryActivity.
     */
    private static final int REQUEST_LOGIN = 112;
    private MediaToolBar toolBar;
    private TextView tvShareQrCode;
    private TextView tvShareUrl;
    private TextView tvSaveQrCode;
    private ImageView ivQrCode;
    private TextView tvShareCount;


    /**
     * Link encoded in the QR code and sent by the link share button; seeded from preferences and
     * replaced by updateQrCode.
     */
    private String url;
    /**
     * Closes the screen once a broadcast says the user is VIP; a missing extra counts as not VIP.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isVip = intent.getBooleanExtra("is_vip", false);
            if (isVip) {
                Toast.makeText(context, "已是VIP", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.ixlevel.clip.vip_receiver");
        registerReceiver(vipReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(vipReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature only works before any content is added, so the window setup comes
        // ahead of super.onCreate.
        StatusBarUtil.setColor(this, Color.BLACK);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected SharePresenter getPresenter() {
        return new SharePresenter(this, rxSwitcher);
    }

    @Override
    protected void initView() {
        toolBar = (MediaToolBar)findViewById(R.id.media_toolbar);
        tvShareQrCode = (TextView)findViewById(R.id.tv_share_qr_code);
        tvShareUrl = (TextView)findViewById(R.id.tv_share_url);
        tvSaveQrCode = (TextView)findViewById(R.id.tv_save_qr_code);
        tvShareCount = (TextView)findViewById(R.id.tv_share_count);
        ivQrCode = (ImageView)findViewById(R.id.iv_qr_code);
        // The cached URL lets the code appear before the network reply; with no cached URL the
        // image stays empty until updateQrCode runs.
        url = PreferenceManager.getInstance().getString("share_url");
        if (!TextUtils.isEmpty(url)) {
            // Posting waits until after layout, when the ImageView has a real width and height to
            // size the bitmap; before layout both would be 0.
            ivQrCode.post(() -> {
                Bitmap qrCode = QrCodeUtil.createQRCodeBitmap(url, ivQrCode.getWidth(), ivQrCode.getHeight());
                ivQrCode.setImageBitmap(qrCode);
            });
        }
        // The count defaults to 0 when none is stored, so the text reads 0 out of 5.
        int shareTotal = PreferenceManager.getInstance().getInt("share_count", 0);
        tvShareCount.setText(String.format("已推广:%s/5", shareTotal));

    }

    @Override
    protected void setListener() {
        // The right toolbar action refreshes the share count; the progress shown here is dismissed
        // in updateShareCount.
        toolBar.setOnToolbarClickListener((tag, position) -> {
            if (tag == MediaToolBar.TYPE_BACK) {
                finish();
            } else if (tag == MediaToolBar.TYPE_OPT_RIGHT) {
                showProgress();
                presenter.getClientUserDetail();
            }
        });
        tvShareUrl.setOnClickListener(this);
        tvSaveQrCode.setOnClickListener(this);
        tvShareQrCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both requests start at once, and their replies arrive on their own through updateQrCode
        // or shareClosed and through updateShareCount.
        presenter.getAppShare();
        presenter.getClientUserDetail();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_share;
    }

    @Override
    public void updateQrCode(String url) {
        this.url = url;
        // drawn once the view is laid out (the reply may come before the first layout)
        ivQrCode.post(() -> ivQrCode.setImageBitmap(QrCodeUtil.createQRCodeBitmap(this.url, ivQrCode.getWidth(), ivQrCode.getHeight())));
    }

    @Override
    public void updateShareCount(int count) {
        dismissProgress();
        // A negative count is ignored and the earlier text stays, but the progress is still
        // dismissed.
        if (count >= 0) {
            tvShareCount.setText(String.format("已推广:%s/5", count));
        }
    }

    @Override
    public void shareClosed() {
        finish();
        Toast.makeText(this, "分享活动已结束", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save_qr_code:
                try {
                    // Saves the displayed QR image as a PNG in the root of external storage, then
                    // registers it in the media store; any failure, including a missing image, is
                    // only printed.
                    Bitmap drawable2Bitmap = drawable2Bitmap(ivQrCode.getDrawable());
                    File file = new File(Environment.getExternalStorageDirectory(), "去水印视频编辑分享二维码.png");
                    FileOutputStream fos = new FileOutputStream(file);
                    // The toast and the gallery insert happen only when compress reports success;
                    // PNG is lossless, so the quality value of 100 has no effect.
                    if(drawable2Bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        insertQrCodeIntoGallery(file.getAbsolutePath());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_share_url:
                // Shares whatever the url field holds at click time; every listener callback is
                // empty, so the result of the share is not acted on.
                UMengUtils.getInstance().share(this, "分享去水印视频编辑", url, new ShareDialog.ShareListener() {
                    @Override
                    public void onStartShare(ShareDialog dialog, Platform share_media) {

                    }

                    @Override
                    public void onComplete(ShareDialog dialog, Platform share_media) {

                    }

                    @Override
                    public void onError(ShareDialog dialog, Platform share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(ShareDialog dialog, Platform share_media) {

                    }
                });
                break;
            case R.id.tv_share_qr_code:
                try {
                    // Writes the same file as the save action, registers it in the gallery, then
                    // shares its path; nothing is shared if compress fails.
                    Bitmap bitmap = drawable2Bitmap(ivQrCode.getDrawable());
                    FileOutputStream fos = null;
                    fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "去水印视频编辑分享二维码.png"));
                    if (bitmap.compress(Bitmap.CompressFormat.PNG,100, fos)) {
                        String filePath = new File(Environment.getExternalStorageDirectory(), "去水印视频编辑分享二维码.png").getAbsolutePath();
                        insertQrCodeIntoGallery(filePath);
                        UMengUtils.getInstance().share(this,"去水印视频编辑分享二维码.png", filePath, new ShareDialog.ShareListener() {

                            @Override
                            public void onStartShare(ShareDialog shareDialog, Platform platform) {

                            }

                            @Override
                            public void onComplete(ShareDialog shareDialog, Platform platform) {

                            }

                            @Override
                            public void onError(ShareDialog shareDialog, Platform platform, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(ShareDialog shareDialog, Platform platform) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. A NinePatchDrawable is drawn at its intrinsic
     * size, in RGB_565 only when it is opaque, because that config has no alpha. Any other
     * drawable, or null, gives null, and the callers in onClick then throw inside their try
     * blocks.
     */
    Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share library's callback first, whatever its request code, and
        // only then is the login request checked.
        UMengUtils.getInstance().shareQQCallback(this, requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(this, LotteryActivity.class));
            } else {
                Toast.makeText(this, "请先登陆~", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Queries the media store by file path and inserts a row only when none matches, so saving the
     * same file twice adds no second gallery entry. The title is the full path and the date taken
     * is the current time; if the query returns a null cursor, nothing is inserted.
     */
    private void insertQrCodeIntoGallery(String path) {
        ContentResolver contentResolver = getContentResolver();
        String where = String.format("%s = ?", MediaStore.Images.Media.DATA);
        String[] selectionArgs = {path};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, path);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, path);
                values.put(MediaStore.Images.Media.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
                values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.app_name));
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            cursor.close();
        }
    }
}
