/*
 * Shows three music-album entries, each a drawable with a label, in a single-column grid backed by
 * MusicAlbumItemAdapter, with this fragment registered as the item click listener. Permission
 * results are handed to EasyPermissions, which calls back onPermissionsGranted or
 * onPermissionsDenied on this fragment. The denial callback clears permissionsGranted.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.functioncenter.adapter.AdapterItemClickListener;
import com.ixlevel.clip.ui.functioncenter.adapter.MusicAlbumItemAdapter;
import com.ixlevel.clip.ui.functioncenter.bean.MusicAlbumItemBean;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MusicAlbumFragment extends Fragment implements AdapterItemClickListener<MusicAlbumItemBean>, EasyPermissions.PermissionCallbacks {

    private RecyclerView rcvShortVideo;
    private MusicAlbumItemAdapter itemAdapter;

    private static final String[] PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
    };
    private boolean permissionsGranted;

    static final int REQUEST_VIDEO_CODE = 130;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the short-video layout and its recycle_short_video list for the album entries.
        View rootView = inflater.inflate(R.layout.fragment_short_vide, container, false);
        rcvShortVideo = rootView.findViewById(R.id.recycle_short_video);
        initData();

        return rootView;
    }

    private void initData() {
        List<MusicAlbumItemBean> items = createItemList();

        itemAdapter = new MusicAlbumItemAdapter(items);

        // A span count of 1 puts one item per row, so the grid behaves like a vertical list.
        rcvShortVideo.setLayoutManager(new GridLayoutManager(getContext(), 1));
        rcvShortVideo.setAdapter(itemAdapter);
        itemAdapter.setItemClickListener(this);
    }

    /**
     * List order sets the row order and the position passed to itemClick.
     */
    private List<MusicAlbumItemBean> createItemList() {
        List<MusicAlbumItemBean> items = new ArrayList<>();
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg0, "MV效果"));
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg1, "视频同框"));
        items.add(new MusicAlbumItemBean(R.drawable.f_m_bg2, "特效相机"));
        return items;
    }

    private boolean initializeTalraLio() {
        return false;
    }


    @Override
    public void itemClick(int position, MusicAlbumItemBean musicAlbumItemBean) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the result into granted and denied lists and calls the matching
        // callbacks below. A mixed result, with some permissions granted and some denied, calls
        // both.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs for any denial, even if other permissions in the same request were granted.
        permissionsGranted = false;
    }

}
