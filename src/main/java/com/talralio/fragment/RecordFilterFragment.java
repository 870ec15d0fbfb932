/*
 * Shows the camera filter list in a horizontal list and keeps its selection in step with
 * CameraEffectHandler, which holds the filter data and the checked index. onCreateView loads the
 * filters, restores an imported video's filter as checked, binds the list and selects the checked
 * index 300 ms later. While the view exists, a broadcast with action update_filter_item_index
 * moves the selection. onDestroyView undoes the receiver registration and the list hookup, and the
 * confirm button reports to the IFragmentRecorder host and is hidden when the menu flag is false.
 */
package com.talralio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talralio.TalraLioImpl;
import com.talralio.R;
import com.talralio.listener.IFragmentRecorder;
import com.talralio.listener.IFragmentRelease;
import com.talralio.ui.HorizontalListView;
import com.talralio.ui.InterceptRelative;
import com.rd.lib.ui.RotateImageView;

public class RecordFilterFragment extends BaseFragment {

    @BindView(R.id.recorder_filter_layout)
    InterceptRelative mFilterLayout;
    @BindView(R.id.lvListView)
    HorizontalListView mLvListView;
    @BindView(R.id.btnRecorderFilterSure)
    RotateImageView mBtnRecorderFilterSure;
    Unbinder unbinder;
    private IFragmentRecorder mRecorder;
    private IFragmentRelease mRelease;
    private boolean bMenuVisible = true;

    /**
     * Stores the hosts and the menu flag and applies the button visibility immediately if the view
     * is bound. onCreateView applies it again after binding, so calls before or after inflation
     * both take effect. onAttach later replaces either host when the activity implements it.
     */
    public void setIFragmentRecorder(IFragmentRecorder recorder, IFragmentRelease release, boolean bMenuVisible) {
        this.mRecorder = recorder;
        this.mRelease = release;
        this.bMenuVisible = bMenuVisible;
        onMenuVisibleImp();
    }

    private void onMenuVisibleImp() {
        if (mBtnRecorderFilterSure != null)
            mBtnRecorderFilterSure.setVisibility(bMenuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared instance, set only through getInstance and setInstance.
     */
    private static RecordFilterFragment mInstance;

    public static RecordFilterFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RecordFilterFragment();
        }
        return mInstance;
    }

    public static void setInstance(RecordFilterFragment mInstance) {
        RecordFilterFragment.mInstance = mInstance;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter_id extra defaults to 0 when absent; the null check skips updates after
            // unbind.
            if (intent.getAction().equals("update_filter_item_index")) {
                int filterID = intent.getIntExtra("filter_id", 0);

                if (mLvListView != null) {
                    mLvListView.selectListItem(filterID);
                }
            }
        }
    };

    /**
     * Runs 300 ms after initListView and selects the index that CameraEffectHandler reports as
     * checked.
     */
    private Runnable mRunnable = new Runnable() {
        //选中相应索引项
        @Override
        public void run() {
            mLvListView.selectListItem(CameraEffectHandler.getInstance().getCheckedIndex());
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces only the hosts the activity implements, so hosts passed to setIFragmentRecorder
        // are kept otherwise.
        if (getActivity() instanceof IFragmentRecorder) {
            mRecorder = (IFragmentRecorder) getActivity();
        }
        if (getActivity() instanceof IFragmentRelease) {
            mRelease = (IFragmentRelease) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CameraEffectHandler.getInstance().initFiterList();
        CameraEffectHandler.getInstance().onCheckLoad();
        // For an imported video, the stored filter type is mapped to a list index and marked
        // checked before the list is built.
        if (TalraLioImpl.getInstance().getShortVideoInfo().isImportedVideo()) {
            int fileterType = TalraLioImpl.getInstance().getShortVideoInfo().getFilterType();
            CameraEffectHandler.getInstance().resetChecked(CameraEffectHandler.getInstance().getCheckedIndex(fileterType));
        }
        View view = inflater.inflate(R.layout.recorder_filter_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        onMenuVisibleImp();
        CameraEffectHandler.getInstance().init(mContext);
        initListView();
        //注册更新滤镜指示器pos索引广播
        getActivity().registerReceiver(mReceiver, new IntentFilter("update_filter_item_index"));
        return view;
    }

    private void initListView() {
        CameraEffectHandler.getInstance().initListView(mLvListView, mRelease);
        mLvListView.setCheckFastRepeat(false);
        mLvListView.setRepeatSelection(true);
        mLvListView.postDelayed(mRunnable, 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending selection, stops the broadcast and detaches the list and host from
        // CameraEffectHandler before the views are unbound.
        mLvListView.removeCallbacks(mRunnable);
        getActivity().unregisterReceiver(mReceiver);
        CameraEffectHandler.getInstance().initListView(null, null);
        mFilterLayout.setICancel(null);

        mLvListView.recycle();
        mLvListView.setListItemSelectListener(null);
        unbinder.unbind();
    }

    @OnClick(R.id.btnRecorderFilterSure)
    public void onFilterSureClicked() {
        // mRecorder must have been set by onAttach or setIFragmentRecorder, otherwise this call
        // throws NullPointerException.
        mRecorder.onCameraFilter(true);
    }

    @Override
    public int onBackPressed() {
        // While isShowing is set, back returns -1 without the base handling.
        if (isShowing) {
            return -1;
        }
        return super.onBackPressed();
    }
}
