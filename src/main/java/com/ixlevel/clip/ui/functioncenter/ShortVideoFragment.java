/*
 * Shows a three-column grid of short-video functions and opens the tapped one once camera,
 * audio-recording and external-storage permissions are all granted. The view is built in
 * onCreateView, and the adapter reports taps back to itemClick. itemClick stores the chosen
 * Function in a field; start and the permission callback read that field, and onSaveInstanceState
 * keeps it across recreation. A tap opens the function at once when the permissions are already
 * held, or waits for onRequestPermissionsResult. start then either launches the function right
 * away or, when the SDK is not initialized, launches it after a delay.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.functioncenter.adapter.AdapterItemClickListener;
import com.ixlevel.clip.ui.functioncenter.adapter.RvDecoration;
import com.ixlevel.clip.ui.functioncenter.adapter.ShortVideoItemAdapter;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.dalmeren.EasyPluginManager;
import com.library.jianying.ui.JianyingActivity;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own adapter click listener, so every grid tap comes back to itemClick.
 */
public class ShortVideoFragment extends Fragment implements AdapterItemClickListener<Function> {
    private static final String TAG = ShortVideoFragment.class.getSimpleName();

    private RecyclerView rcvShortVideo;
    private List<Function> itemList;
    private ShortVideoItemAdapter itemAdapter;
    /**
     * Last tapped entry, read later by start and by the permission callback rather than passed to
     * them, and written to the saved state.
     */
    private Function function;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_vide, container, false);
        // Restored before the grid is built so a permission result delivered to a recreated
        // fragment can still open the right entry; on first creation it stays null until a tap.
        if (savedInstanceState != null) {
            function = (Function) savedInstanceState.getSerializable("function");
        }
        rcvShortVideo = view.findViewById(R.id.recycle_short_video);
        initData();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A permission result can reach the fragment recreated while the dialog was up.
        outState.putSerializable("function", function);
    }

    /**
     * Runs for every new view, so each view gets a fresh list, a fresh adapter and its own
     * decoration, with three spans and this fragment as the click listener.
     */
    private void initData() {
        itemList = createItemList();
        itemAdapter = new ShortVideoItemAdapter(itemList);
        rcvShortVideo.setLayoutManager(new GridLayoutManager(getContext(),3));
        rcvShortVideo.setAdapter(itemAdapter);
        rcvShortVideo.addItemDecoration(new RvDecoration());
        itemAdapter.setItemClickListener(this);
    }

    /**
     * Returns the grid, which is null until onCreateView has run.
     */
    public View getTargetView() {
        return rcvShortVideo;
    }

    /**
     * Builds the entries in display order, always starting with the all-functions entry; the
     * text-video and subtitle-video entries are added only when the app's package name is one of
     * the two listed. Example: under a listed package there are 10 entries, filling rows of 3, 3,
     * 3 and 1; under any other package there are 8, filling rows of 3, 3 and 2.
     */
    private List<Function> createItemList() {
        List<Function> functionList = new ArrayList();
        functionList.add(Function.FUN_ALL);
        switch (AppUtil.getInstance().getPackageName()) {
            case "com.ixlevel.clip":
            case "com.dalmeren.kadian":
                functionList.add(Function.FUN_TEXT_VIDEO);
                break;
        }
        functionList.add(Function.FUN_JIANYING_VIP);
        functionList.add(Function.FUN_CHANGE_VOICE);
        functionList.add(Function.FUN_SLICE_VIDEO);
        switch (AppUtil.getInstance().getPackageName()) {
            case "com.ixlevel.clip":
            case "com.dalmeren.kadian":
                functionList.add(Function.FUN_TEXT_ZIMU_VIDEO);
                break;
        }
        functionList.add(Function.FUN_EFFECTS);
        functionList.add(Function.FUN_VIDEO_COLLAGE);
        functionList.add(Function.FUN_VIDEO_GRAFFITI);
        functionList.add(Function.FUN_MV);
        return functionList;
    }

    @Override
    public void itemClick(int position, Function function) {
        this.function=function;
        String perms[] = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            start();
        } else {
            EasyPermissions.requestPermissions(this, "需要打开相机，录音机以及SD卡存储，请授权", 8888, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was cancelled: nothing opens.
        if (grantResults.length == 0) return;
        // Opens the entry only if every result is granted; the first denial shows a settings
        // dialog whose rationale names the selected function, then returns. Example: results
        // granted, denied, granted stop at the second entry and nothing opens.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限已经被您拒绝")
                        .setRationale(String.format("%s需要打开相机，录音机以及SD卡存储", function.getName()))
                        .setRequestCode(10001)
                        .build()
                        .show();
                return;
            }
        }
        start();
    }

    /**
     * Three entries have their own launch targets: text video and subtitle video go through the
     * plugin manager, and the VIP entry opens its own activity; every other entry is passed with
     * the activity to the function scheduler.
     */
    private void start() {
        // When the SDK is not ready, an init broadcast is sent and the function opens after a
        // fixed one-second wait; nothing checks that initialization finished by then. A fragment
        // that has left its screen by then opens nothing.
        if (!SdkEntry.isInitialized()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            // give the SDK time to initialize before opening the function
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the fragment is detached, when getActivity
                    // may return null.
                    if (!isAdded()) return;
                    switch (function) {
                        case FUN_TEXT_VIDEO:
                            EasyPluginManager.getInstance().startDalmeRenTextVideo(getActivity());
                            break;
                        case FUN_TEXT_ZIMU_VIDEO:
                            EasyPluginManager.getInstance().startDalmeRenZimuVideo(getActivity());
                            break;
                        case FUN_JIANYING_VIP:
                            startActivity(new Intent(getActivity(), JianyingActivity.class));
                            break;
                        default:
                            FunctionScheduler.onSelectFunction(getActivity(), function);
                            break;
                    }
                }
            },1000);

        } else {
            // The same dispatch as the delayed task, run at once when the SDK is already
            // initialized.
            switch (function) {
                case FUN_TEXT_VIDEO:
                    EasyPluginManager.getInstance().startDalmeRenTextVideo(getActivity());
                    break;
                case FUN_TEXT_ZIMU_VIDEO:
                    EasyPluginManager.getInstance().startDalmeRenZimuVideo(getActivity());
                    break;
                case FUN_JIANYING_VIP:
                    startActivity(new Intent(getActivity(), JianyingActivity.class));
                    break;
                default:
                    FunctionScheduler.onSelectFunction(getActivity(), function);
                    break;
            }
        }
    }
}
