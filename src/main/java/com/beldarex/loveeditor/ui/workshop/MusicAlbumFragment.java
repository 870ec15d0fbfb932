/*
 * Lists three feature entries in a single column and launches the one that is tapped. itemClick
 * runs InitTool's init and then matches the entry's name. The first entry opens media selection;
 * the other two need storage, audio and camera permissions. When those permissions are held, it
 * initializes TalraLio, stores a function tag in PreferenceManager, and starts either
 * SelectModeActivity or the TalraLio camera. Otherwise it asks through EasyPermissions with
 * request code 0 or 1, and onPermissionsGranted repeats the same launch for that code.
 * onActivityResult uploads a picked video or keeps a topic that later camera and upload calls pass
 * along.
 */
package com.beldarex.loveeditor.ui.workshop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talralio.api.TalraLio;
import com.talralio.api.exception.InitializeException;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.HotTopicActivity;
import com.talralio.demo.SelectModeActivity;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;
import com.talralio.demo.utils.Utils;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.init.InitTool;
import com.beldarex.loveeditor.ui.workshop.adapter.AdapterItemClickListener;
import com.beldarex.loveeditor.ui.workshop.adapter.MusicAlbumItemAdapter;
import com.beldarex.loveeditor.ui.workshop.bean.MusicAlbumItemBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.library.common.utils.PreferenceManager;
import com.rd.veuisdk.SdkEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MusicAlbumFragment extends Fragment
    implements AdapterItemClickListener<MusicAlbumItemBean>, EasyPermissions.PermissionCallbacks {
    /**
     * All three permissions must be held before either capture feature launches.
     */
    private static final String[] PERMS =
        { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA" };
    private RecyclerView rcvShortVideo;
    private MusicAlbumItemAdapter itemAdapter;
    private boolean permissionsGranted;
    /**
     * Null until a result with code 131 carries a topic. After that it is passed to the camera and
     * to directUpload.
     */
    private HotTopicActivity.TopicInfo mTopicExtraInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_vide, container, false);
        rcvShortVideo = (RecyclerView) view.findViewById(R.id.recycle_short_video);
        initData();
        return view;
    }

    private void initData() {
        List<MusicAlbumItemBean> beans = createItemList();
        itemAdapter = new MusicAlbumItemAdapter(beans);
        // A span count of 1 lays the items out as a single column.
        rcvShortVideo.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rcvShortVideo.setAdapter(itemAdapter);
        itemAdapter.setItemClickListener(this);
    }

    /**
     * These names are also the keys for itemClick's switch. A name with no matching case falls to
     * default and does nothing.
     */
    private List<MusicAlbumItemBean> createItemList() {
        List<MusicAlbumItemBean> items = new ArrayList<>();
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg0, "MV效果"));
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg1, "视频同框"));
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg2, "特效相机"));
        return items;
    }

    @Override
    public void itemClick(int position, MusicAlbumItemBean bean) {
        InitTool.getInstance().init();
        // A switch on a String compares with equals, so the names must match exactly.
        switch (bean.getName()) {
            case "MV效果":
                PreferenceManager.getInstance().setFunction("fun_mv");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "视频同框":
                // With permissions held, the feature launches at once. Otherwise request code 0
                // marks this entry, so onPermissionsGranted can resume it.
                if (EasyPermissions.hasPermissions(getActivity(), PERMS)) {
                    permissionsGranted = true;
                    initializeTalraLio();
                    PreferenceManager.getInstance().setFunction("fun_mix_videos");
                    startActivity(new Intent(getActivity(), SelectModeActivity.class));
                } else {
                    permissionsGranted = false;
                    EasyPermissions.requestPermissions(this,
                            getResources().getString(R.string.request_some_permissions),
                            0, PERMS);
                }
                break;
            case "特效相机":
                if (EasyPermissions.hasPermissions(getActivity(), PERMS)) {
                    initializeTalraLio();
                    PreferenceManager.getInstance().setFunction("fun_effect_camera");
                    TalraLio.onCamera(getActivity(), null, mTopicExtraInfo);
                } else {
                    // Request code 1 ties a later grant back to the camera branch in
                    // onPermissionsGranted.
                    EasyPermissions.requestPermissions(this,
                            getResources().getString(R.string.request_some_permissions),
                            1, PERMS);
                }
                break;
            default:

                break;

        }

    }

    /**
     * Videos returned under this code are uploaded in onActivityResult. Code 131 is the other code
     * handled there.
     */
    static final int REQUEST_VIDEO_CODE = 130;

    /**
     * Uses the public external directory named talralio as the storage root. Returns false,
     * without touching Fresco, if initialization throws InitializeException; otherwise returns
     * true. Both callers go on to launch regardless of the result.
     */
    private boolean initializeTalraLio() {
        File externalStorageDirectory = Environment.getExternalStoragePublicDirectory("talralio");
        try {
            TalraLio.initialize(getActivity(), externalStorageDirectory, PublishVideoFragmentImpl.class,
                    TalraLioCallbackImpl.getInstance(), false, 3.0F, 15.0F,
                    "YOUR_APP_KEY", "YOUR_APP_SECRET");
            // After a successful initialization, Fresco is shut down and set up again against this
            // activity.
            Fresco.shutDown();
            Fresco.initialize(getActivity());
        } catch (InitializeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_VIDEO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // The returned Uri is turned into an absolute file path before upload.
                    String path = Utils.getAbsolutePath(getActivity(), uri);
                    TalraLio.directUpload(getActivity(), path, mTopicExtraInfo);
                }
                break;
            case 131:
                if (resultCode == Activity.RESULT_OK) {
                    // The topic comes from the extra hot_topic. If it is absent, the earlier topic
                    // stays in place.
                    HotTopicActivity.TopicInfo info = (HotTopicActivity.TopicInfo) data.getParcelableExtra("hot_topic");
                    if (null != info) {
                        mTopicExtraInfo = info;
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // EasyPermissions reports a grant even when only some of the permissions were granted, so
        // all of PERMS is checked again. A partial grant launches nothing.
        if (!EasyPermissions.hasPermissions(getActivity(), PERMS)) {
            return;
        }
        // Do somework that requires the permissions
        permissionsGranted = true;
        initializeTalraLio();
        // Code 0 resumes the second entry's launch and code 1 the third's, matching the codes used
        // in itemClick.
        if (requestCode == 0) {
            PreferenceManager.getInstance().setFunction("fun_mix_videos");
            startActivity(new Intent(getActivity(), SelectModeActivity.class));
        } else if (requestCode == 1) {
            PreferenceManager.getInstance().setFunction("fun_effect_camera");
            TalraLio.onCamera(getActivity(), null, mTopicExtraInfo);
        }
    }

    // EasyPermissions.PermissionCallbacks implementation
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only records the denial; nothing is launched and no message is shown here.
        permissionsGranted = false;
    }
}
