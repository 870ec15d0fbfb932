/*
 * Lets the user edit their profile: avatar, nickname, gender, area and phone. Each row starts a
 * flow that ends in a presenter update call, and the presenter reports back through
 * onStartUpdateInfo and onUserDetailUpdate to show progress and redraw the rows. The avatar flow
 * needs storage permission, opens the Matisse picker under request 997, crops the first chosen
 * image to a square with UCrop, and uploads the cropped file. The phone row opens
 * BindPhoneActivity under request 999 and redraws from the stored UserManager profile when it
 * returns RESULT_OK; the first rows shown come from that stored profile too.
 */
package com.ixlevel.clip.ui.person.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.view.MyItemView;
import com.library.widget.view.pickerview.CityConfig;
import com.library.widget.view.pickerview.CityPickerView;
import com.library.widget.view.pickerview.GenderPickerView;
import com.library.widget.view.pickerview.OnCityItemClickListener;
import com.library.widget.view.pickerview.bean.CityBean;
import com.library.widget.view.pickerview.bean.DistrictBean;
import com.library.widget.view.pickerview.bean.ProvinceBean;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.ModifyNameDialog;
import com.ixlevel.clip.ui.person.iview.EditUserInfoView;
import com.ixlevel.clip.ui.person.presenter.EditUserInfoPresenter;
import com.dalmeren.api.Glide4Engine;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfoActivity extends BaseActivity<EditUserInfoPresenter>
        implements EditUserInfoView, View.OnClickListener {
    private ImageView ivClose;
    private MyItemView itemModifyAvatar,itemModifyNickName,itemGender,itemPhone,itemArea;
    /**
     * One picker and one config are created with the activity and reused for every area selection;
     * initData must give the picker this activity before it can be shown.
     */
    private CityConfig cityConfig = new CityConfig.Builder().title("选择城市").build();
    private CityPickerView mCityPickerView = new CityPickerView();
    @Override
    protected int getLayout() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected EditUserInfoPresenter getPresenter() {
        return new EditUserInfoPresenter(this);
    }

    @Override
    protected void findViews() {
        ivClose = findViewById(R.id.iv_close);
        itemModifyAvatar = findViewById(R.id.item_modify_avatar);
        itemModifyNickName = findViewById(R.id.item_modify_nick_name);
        itemGender = findViewById(R.id.item_gender);
        itemPhone = findViewById(R.id.item_phone);
        itemArea = findViewById(R.id.item_area);
    }

    @Override
    protected void initData() {
        mCityPickerView.init(this);
        mCityPickerView.setConfig(cityConfig);
        // Reuses the update callback to fill the rows from the locally stored profile, so opening
        // the screen sends no request.
        onUserDetailUpdate(true,UserManager.getInstance().getUserInfo());
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
        itemModifyAvatar.setOnClickListener(this);
        itemModifyNickName.setOnClickListener(this);
        itemGender.setOnClickListener(this);
        itemPhone.setOnClickListener(this);
        itemArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.item_modify_avatar:
                // Only the write permission is checked. Without it, the request goes out under
                // code 8888 and the picker opens later from onRequestPermissionsResult.
                if(EasyPermissions.hasPermissions(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new Glide4Engine())
                            .forResult(997);
                }else {
                    EasyPermissions.requestPermissions(this, "上传需要读取SD卡，请授权",
                            8888, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.item_modify_nick_name:
                ModifyNameDialog nameDialog = new ModifyNameDialog();
                // The dialog only collects the name; the presenter performs the update, and the
                // result arrives through onUserDetailUpdate.
                nameDialog.setModifyNameListener(name -> presenter.updateNickname(name));
                nameDialog.show(getSupportFragmentManager(),nameDialog.getClass().getName());
                break;
            case R.id.item_gender:
                showGenderPicker();
                break;
            case R.id.item_phone:
                Intent intent = new Intent(this,BindPhoneActivity.class);
                startActivityForResult(intent,999);
                break;
            case R.id.item_area:
                showCityPicker();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied entry shows the settings dialog and stops. If every entry is granted, or
        // the results array is empty, the picker opens. The request code is not checked, so this
        // runs for any permission result.
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                new AppSettingsDialog.Builder(this).setTitle("权限已经被您拒绝").setRationale(
                        "跟拍需要打开相机，录音机以及SD卡存储").setRequestCode(10001).build().show();
                return;
            }
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(997);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 997:
                if (resultCode == RESULT_OK && data!=null){
                    List<Uri> uris = Matisse.obtainResult(data);
                    if(uris!=null && uris.size()>0){
                        // The crop output goes into an avatar folder in the external cache,
                        // created on first use, with the file named by the current time in
                        // milliseconds plus .png.
                        File cacheFile = new File(getExternalCacheDir(),"avatar");
                        if(!cacheFile.exists()){
                            cacheFile.mkdirs();
                        }
                        File fileTemp = new File(cacheFile,String.format("%s.png",System.currentTimeMillis()));
                        Uri clipUri = Uri.fromFile(fileTemp);
                        // Only the first selection is cropped. The crop is fixed at 1:1 and capped
                        // at 800 by 800 pixels, and its result comes back under
                        // UCrop.REQUEST_CROP.
                        UCrop.of(uris.get(0),clipUri).withAspectRatio(1, 1).withMaxResultSize(800,800).start(this);
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                // A null intent skips both the upload and the error toast.
                if(data != null){
                    if (resultCode == RESULT_OK) {
                        Uri uriCrop = UCrop.getOutput(data);
                            // The cropped URI is turned back into a File before it is handed to
                            // the presenter's avatar upload.
                            File file = uriToFile(uriCrop,this);
                            presenter.updateAvatar(file);
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        Toast.makeText(this, "头像选择失败:" + UCrop.getError(data).getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 999:
                // The returned intent is not read; the rows are redrawn from UserManager's stored
                // profile.
                if(resultCode == Activity.RESULT_OK){
                    onUserDetailUpdate(true,UserManager.getInstance().getUserInfo());
                }
                break;
        }
    }
    @Override
    public void onStartUpdateInfo(String message) {
        showProgressDialog(message,null,false);
    }

    @Override
    public void onUserDetailUpdate(boolean success, UserInfo userInfo) {
        dismissProgressDialog();
        if(!success){
            Toast.makeText(this,"请稍后再试~",Toast.LENGTH_SHORT).show();
        }else {
            // An empty nickname or phone shows the edit prompt 修改 instead of a blank value.
            itemModifyAvatar.setCircleImage(userInfo.getHeadimg());
            itemModifyNickName.setState(TextUtils.isEmpty(userInfo.getNickname())?"修改":userInfo.getNickname());
            // The parts are joined with dashes, so province 广东, city 深圳 and area 南山 give 广东-深圳-南山;
            // String.format prints a null part as the word null.
            itemArea.setState(String.format("%s-%s-%s",userInfo.getProvince(),userInfo.getCity(),userInfo.getArea()));
            itemPhone.setState(TextUtils.isEmpty(userInfo.getPhone())?"修改":userInfo.getPhone());
            // 0 means unset and shows the edit prompt; 1 and 2 match the codes showGenderPicker
            // sends. Any other value leaves the icon and text as they were.
            switch (userInfo.getGender()){
                case 0:
                    itemGender.setIcon(R.drawable.ic_my_gender_item);
                    itemGender.setState("修改");
                    break;
                case 1:
                    itemGender.setIcon(R.drawable.ic_my_girl_item);
                    itemGender.setState("男生");
                    break;
                case 2:
                    itemGender.setIcon(R.drawable.ic_my_boy_item);
                    itemGender.setState("女生");
                    break;
            }
        }
    }

    /**
     * 弹出城市选择器
     */
    private void showCityPicker() {
        mCityPickerView.showCityPicker();
        // The listener is replaced on every call. A selection sends the three names to the
        // presenter, and cancelling hides the picker.
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                presenter.updateAddress(province.getName(),city.getName(),district.getName());
            }
            @Override
            public void onCancel() {
                mCityPickerView.hide();
            }
        });
    }
    /**
     * 弹出性别选择器
     */
    private void showGenderPicker() {
        GenderPickerView genderPickerView = new GenderPickerView();
        genderPickerView.setOnGenderConfirm(result -> {
            // Maps the picker's text to a stored code: 男 to 1, 女 to 2, and anything else to 0.
            // These are the same codes onUserDetailUpdate reads.
            int gender = 0;
            switch (result){
                case "男":
                    gender = 1;
                    break;
                case "女":
                    gender = 2;
                    break;
            }
            presenter.updateGender(gender);
        });
        genderPickerView.showGenderPicker(this);
    }

    /**
     * Resolves a URI to a local file. For file URIs, the decoded path is looked up among
     * MediaStore images and replaced by the DATA value of the last matching row; if no row
     * matches, the decoded path is kept. For content URIs, the DATA column of the first row is
     * used. Any other scheme, or a file URI with no path, returns null.
     */
    private File uriToFile(Uri uri, Context context){
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds a selection of the form (DATA column = ?) so the path is passed as a
                // bound argument rather than written into the query text.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor  cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA },
                        buff.toString(), new String[] { path }, null );
                int index = 0;
                int dataIdx = 0;


                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);

                }

                cur.close();
                // The row id is only used to build a content URI that gets printed; it does not
                // change the returned file.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }

            }
            if (path != null) {
                return new File(path);
            }
        }else if ("content".equals(uri.getScheme())) {

            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(
                    uri, filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(columnIndex);
            }
            cursor.close();

            return new File(path);
        }


        return null;
    }
}
