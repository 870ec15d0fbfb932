/*
 * Lists the current user's locally stored works in a three-column grid and controls whether each
 * one can be published. The presenter's loadLocalData brings in the data: it runs on every resume,
 * on each opus state change from OpusObservable, after a permission result with no denial, from
 * the failed view's retry and after a publish. It answers through updateList, which posts its work
 * to the UI thread. Item taps open a detail screen with request code 999, and an OK result
 * carrying an opus id marks matching rows with phase 1. Publishing must pass a chain of checks
 * before a name dialog saves and posts the work.
 */
package com.ixlevel.clip.ui.person.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.baseui.view.stateview.HalfStateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.ixlevel.clip.ui.functioncenter.FunctionCenterActivity;
import com.ixlevel.clip.ui.myopus.MyOpusDetailActivity;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.clip.ui.person.adapter.PersonWorksListAdapter;
import com.ixlevel.clip.ui.person.iview.IPersonWorksView;
import com.ixlevel.clip.ui.person.presenter.PersonWorksFragmentPresenter;
import com.ixlevel.core.flag.ShowOpusFlag;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.CheckUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.objectbox.opus.Opus;
import com.library.opus.OpusBoxManager;
import com.library.opus.OpusObservable;
import com.library.opus.OpusObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonWorksFragment extends BaseFragment<PersonWorksFragmentPresenter> implements IPersonWorksView, PersonWorksListAdapter.PushClickListener, OnItemClickListener<Opus>, OpusObserver {
    private static final String TAG = PersonWorksFragment.class.getName();
    private HalfStateLayout stateLayout;
    private RecyclerView rcvList;
    private SwipyRefreshLayout swipy;
    private PersonWorksListAdapter listAdapter;
    private List<Opus> dataList = new ArrayList<>();

    public PersonWorksFragment() {
    }

    public static PersonWorksFragment newInstance() {
        PersonWorksFragment fragment = new PersonWorksFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PersonWorksFragmentPresenter getPresenter() {
        return new PersonWorksFragmentPresenter(this);
    }

    @Override
    protected void findViews(View view) {
        // The inflated root of fragment_person_works is itself the HalfStateLayout, so this cast
        // depends on that layout.
        stateLayout = (HalfStateLayout) view;
        rcvList = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Swipy starts disabled, so its refresh listener, which simply reloads local data, does
        // not react to pulls while this holds.
        swipy.setEnabled(false);
        rcvList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // dataList is given to the adapter once; afterwards it is only cleared, filled or edited
        // in place, never reassigned.
        listAdapter = new PersonWorksListAdapter(dataList);
        rcvList.setAdapter(listAdapter);

        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void setListener() {
        listAdapter.setOnItemClickListener(this);
        listAdapter.setPushClickListener(this);

        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, v -> {
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), FunctionCenterActivity.class));
            }
        });

        swipy.setOnRefreshListener(direction -> {
            presenter.loadLocalData(getActivity());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from any other screen rereads the local
        // works.
        presenter.loadLocalData(getActivity());
        ShowOpusFlag.showMyOpus = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        OpusObservable.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OpusObservable.getInstance().unregister(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person_works;
    }

    @Override
    public void updateList(boolean success, List<Opus> list) {
        runOnUiThread(() -> {
            swipy.setRefreshing(false);
            if (success) {
                // If the current list already holds exactly the items returned, it is left untouched
                // and no redraw happens.
                if (!list.isEmpty() && dataList.size() == list.size() && dataList.containsAll(list)) {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    return;
                }
                // Otherwise the contents are replaced in place and the whole grid is redrawn; a
                // successful but empty result lands in the EMPTY state.
                dataList.clear();
                if (!list.isEmpty()) {
                    dataList.addAll(list);
                }
                listAdapter.notifyDataSetChanged();
                if (dataList.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                }
            } else {
                //加载失败后
                stateLayout.updateView(ViewStateType.FAILED, 0, "加载失败\n点击重试");
                stateLayout.shiftState(ViewStateType.FAILED);
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reloads only when write-storage permission is held; otherwise
                        // it asks for the permission with request code 8888 and leaves the reload
                        // to the permission result.
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                            presenter.loadLocalData(getActivity());
                        } else {
                            EasyPermissions.requestPermissions(getActivity(),
                                    "刷新本地作品需要SD卡权限，请授权",
                                    8888, perms);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
        // Any denied entry opens the app settings dialog with request code 10001 and stops. The
        // reload runs only when no entry is denied, which includes an empty result array.
        for (int grant : ints) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                new AppSettingsDialog.Builder(PersonWorksFragment.this)
                        .setTitle("权限已经被您拒绝")
                        .setRationale("跟拍需要打开相机，录音机以及SD卡存储")
                        .setRequestCode(10001)
                        .build()
                        .show();
                return;
            }
        }
        presenter.loadLocalData(getActivity());
    }

    /**
     * 更新条目状态
     */
    @Override
    public void updateItem(int position) {
        runOnUiThread(() -> {
            // Any exception thrown while notifying is printed and dropped instead of escaping the
            // posted UI task.
            try {
                listAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 发布
     */
    @Override
    public void pushClick(int position, Opus data) {
        // The checks run in this order, and the first one that fails stops publishing: anonymous
        // user, missing original file, size, not logged in, phone not bound, not VIP. Only after
        // all of them pass is the title asked for.
        if (UserManager.getInstance().isAnonymous()) {
            LoginNavigator.getInstance().go2Login(getActivity());
            return;
        }
        File file = new File(data.getVideoOriginalPath());
        boolean fileIsLegal = file.exists() && file.isFile();
        if (fileIsLegal) {
            // Integer division floors each step, so size is at least 1 exactly when the file holds
            // 20 × 1024 × 1024 bytes or more. A 19.9 MB file gives 19 MB and size 0 and passes; a
            // 20.5 MB file gives 20 and size 1 and is refused.
            long kb = file.length() / 1024;
            long mb = kb / 1024;//获取到文件大小
            long size = mb / 20;
            if (size >= 1) {
                Toast.makeText(getActivity(), "视频大小超20M，上传不了啦~", Toast.LENGTH_SHORT).show();
                return;
            }

            // user is read here but only consulted at the VIP check further down.
            UserInfo user = UserManager.getInstance().getUserInfo();

            if (!UserManager.getInstance().isLogin()) {
                //登陆
                LoginNavigator.getInstance().go2Login(getActivity());
                return;
            }

            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(getActivity());
                return;
            }
            if (!UserManager.getInstance().isBindPhone()) {
                // Confirming dismisses the dialog and opens the one-key phone-bind flow.
                // Publishing is not resumed afterwards; the user must tap publish again.
                new ConfirmDialog.Builder()
                        .setContent("发表视频需要实名认证，请先绑定手机号")
                        .setTitle("温馨提示")
                        .setGravity(Gravity.CENTER)
                        .setNegative("取消")
                        .setPositive("去绑定")
                        .setClickListener(confirmDialog -> {
                            confirmDialog.dismiss();
                            LoginNavigator.getInstance().go2OneKeyBind(getActivity());
                        })
                        .build()
                        .show(getChildFragmentManager());
                return;
            }

            if (!user.isIsVip()) {
                //弹出提示
                new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                        .setMessage("上传视频需要升级会员")
                        .setPositiveButton("去升级", (dialog, which) -> {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), VipActivity.class));
                        }).setNegativeButton("暂不升级", (dialog, which) -> dialog.dismiss())
                        .create().show();
                return;
            }

            InputOpusNameDialog dialog = new InputOpusNameDialog();
            dialog.setCancelable(false);
            // The entered name becomes both title and content. The record is saved before postOpus
            // is asked to post it by id, and the grid is then reloaded to show the new state.
            dialog.setListener(name -> {
                data.setTitle(name);
                data.setContent(name);
                OpusBoxManager.getInstance().update(data);
                OpusBoxManager.getInstance().postOpus(data.getId());
                presenter.loadLocalData(getActivity());
            });
            dialog.show(getChildFragmentManager(), dialog.getClass().getName());
        } else {
            Toast.makeText(getActivity(), "文件已经不在了~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, Opus data, List<Opus> list, int position) {
        // Only works with no usable source are refused: the original file, the compressed file and
        // the server path must all be missing for the toast to show.
        if (!CheckUtil.checkFileLegal(data.getVideoOriginalPath())
                && !CheckUtil.checkFileLegal(data.getVideoCompressPath())
                && TextUtils.isEmpty(data.getVideoServerPath())) {
            Toast.makeText(getActivity(), "视频已删除", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getActivity(), MyOpusDetailActivity.class);
        // Only the grid position is sent; the result comes back in onActivityResult.
        intent.putExtra("index", position);
        startActivityForResult(intent, 999);
    }

    @Override
    public void onOpusStateUpdate(long opusId) {
        presenter.loadLocalData(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // -1 is the default when no "opus_id" extra is present, so such results change
            // nothing.
            long opusId = data.getLongExtra("opus_id", -1);
            if (opusId != -1) {
                // The loop does not stop at the first hit, so every row whose opus id matches is
                // set to phase 1 and redrawn.
                for (int i = 0; i < dataList.size(); i++) {
                    Opus dataItem = dataList.get(i);
                    if (dataItem.getOpusId() == opusId) {
                        dataItem.setPhase(1);
                        listAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
