/*
 * Shows twelve editing tools in a three-column grid. Tapping one stores it in function and checks
 * camera, audio and storage permissions. Once all three are held, start passes the tool to
 * FunctionScheduler.onSelectFunction, directly or after asking for SDK initialization.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.functioncenter.adapter.AdapterItemClickListener;
import com.ixlevel.clip.ui.functioncenter.adapter.HotToolsItemAdapter;
import com.ixlevel.clip.ui.functioncenter.adapter.RvDecoration;
import com.ixlevel.core.utils.AppUtil;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HotToolsFragment extends Fragment implements AdapterItemClickListener<Function> {
    private static final String TAG = HotToolsFragment.class.getSimpleName();
    private RecyclerView rcvHotTools;
    private HotToolsItemAdapter itemAdapter;
    /**
     * The last tapped tool. It is set before the permission check so that the result callback and
     * the delayed start both open the same tool.
     */
    private Function function;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_tools, container, false);
        if (savedInstanceState != null) {
            // Read before initData. It stays null when nothing was saved or no tool had been
            // tapped.
            function = (Function) savedInstanceState.getSerializable("function");
        }
        rcvHotTools = rootView.findViewById(R.id.recycle_hot_tools);
        initData();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A permission result can reach the fragment recreated while the dialog was up.
        outState.putSerializable("function", function);
    }

    private void initData() {
        List<Function> items = createItemList();

        itemAdapter = new HotToolsItemAdapter(items);

        // Three columns, so the twelve items fill four rows.
        rcvHotTools.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcvHotTools.setAdapter(itemAdapter);
        rcvHotTools.addItemDecoration(new RvDecoration());
        itemAdapter.setItemClickListener(this);
    }

    /**
     * List order sets the grid order and the position passed to itemClick.
     */
    private List<Function> createItemList() {
        List<Function> items = new ArrayList<>();
        items.add(Function.FUN_COMPRESS);
        items.add(Function.FUN_REMOVE_WATER_PRINT);
        items.add(Function.FUN_SUBTITLE);
        items.add(Function.FUN_STICKER);
        items.add(Function.FUN_FILTERS);
        items.add(Function.FUN_CUT);
        items.add(Function.FUN_PART_EDIT);
        items.add(Function.FUN_VIDEO_COVER);
        items.add(Function.FUN_VIDEO_REVERSE);
        items.add(Function.FUN_VIDEO_TRANSITION);
        items.add(Function.FUN_VIDEO_CHANGE_COLOR);
        items.add(Function.FUN_VIDEO_CHANGE_SPEED);
        return items;
    }

    @Override
    public void itemClick(int position, Function function) {
        this.function = function;
        // hasPermissions is false if any one of the three is missing, and then all three are
        // requested together.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            start();
        } else {
            // onRequestPermissionsResult does not compare request codes, so any result delivered
            // to this fragment is handled as this request.
            EasyPermissions.requestPermissions(this, "需要打开相机，录音机以及SD卡存储，请授权",
                    8888, perms);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is denied, a settings dialog is shown and nothing opens. An empty
        // result array means the request was cancelled: nothing opens either.
        if (grantResults.length == 0) return;
        // The first denied entry stops the loop. For example, camera and audio granted with
        // storage denied still shows the dialog, which carries request code 10001 and the tool's
        // name.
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
        // Reached only when the array is non-empty and every entry is granted.
        start();
    }

    private void start() {
        // If the SDK is not ready, a broadcast asks for it to be initialized, and the function
        // opens after a fixed one second delay without checking that initialization finished,
        // unless the fragment has left its screen by then.
        if (SdkEntry.isInitialized()) {
            FunctionScheduler.onSelectFunction(getActivity(), function);
        } else {
            LocalBroadcastManager.getInstance(getActivity()).
                    sendBroadcast(new Intent(AppUtil.getInstance().generateAction("init_sdk")));
            // give the SDK time to initialize before opening the function
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // function is read when the delay ends, so tapping another tool within that second
                // changes which tool opens.
                if (isAdded()) FunctionScheduler.onSelectFunction(getActivity(), function);
            }, 1000);
        }
    }
}
