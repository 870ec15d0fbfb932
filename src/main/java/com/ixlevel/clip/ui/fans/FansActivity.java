package com.ixlevel.clip.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.core.localbroadcast.JianjiBroadcastManager;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.UIThreadUtil;
import com.library.model.news.NewsModel;
import com.library.model.userfocus.UserFocusModel;
import com.library.model.userinfo.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen listing the followers of the signed-in user or, when a target id is passed, of another
 * user. Pages are requested from the presenter and merged into mData, which the adapter shares by
 * reference.
 */
public class FansActivity extends BaseActivity<FansPresenter> implements FansView {
    private List<FanItem> mData = new ArrayList<>();
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;
    private FansAdapter adapter = new FansAdapter(mData);
    private String targetUserId;

    /**
     * A null target id is stored as an empty string, so the activity never reads a null extra from
     * this entry point. Empty means "my own fans".
     */
    public static void gotoFansActivity(Context context, String targetUserId) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("target_user_id", null == targetUserId ? "" : targetUserId);
        context.startActivity(intent);
    }

    @Override
    protected FansPresenter getPresenter() {
        return new FansPresenter(this);
    }

    @Override
    protected void findViews() {
        targetUserId = getIntent().getStringExtra("target_user_id");
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Starts in the loading state until the first page answers through onDataLoad, onLoadEmpty
        // or onLoadError.
        stateLayout.shiftState(ViewStateType.LOADING);
        // The swipe layout and list live inside the SUCCESS state view, so they are fetched
        // through the StateLayout rather than the activity.
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // BOTH lets a pull from the top reload page one and a pull from the bottom fetch the next
        // page.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        RecyclerView rv_data = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        rv_data.setAdapter(adapter);
        stateLayout.updateView(ViewStateType.EMPTY, 0, "空空如也");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                // "0" is the first-page cursor; the presenter and the view treat it as "replace
                // the list" rather than "append".
                case TOP:
                    presenter.getFansList("0", targetUserId);
                    break;
                case BOTTOM:
                    // The next page is keyed by the Id of the last loaded row. With an empty list
                    // there is no cursor, so nothing is requested and the spinner is left as is.
                    int size = mData.size();
                    if (size > 0) {
                        FanItem item = mData.get(size - 1);
                        presenter.getFansList(item.getId(), targetUserId);
                    }
                    break;
            }
        });
        adapter.setOnItemClickListener((v, item, data, position) -> {
            // Tapping your own row is rejected before any network call, so the user cannot follow
            // themselves.
            if (UserManager.getInstance().getUserInfo() != null
                    && TextUtils.equals(item.getUserId(), UserManager.getInstance().getUserInfo().getId())) {
                Toast.makeText(this, "不能关注自己", Toast.LENGTH_SHORT).show();
                return;
            }
            if (v.getId() == R.id.tv_mutual) {
                if (!item.isMutual()) {
                    showProgressDialog("关注中...", "", true);
                    // The callback marks the row as mutual only when isSuccess is true. The
                    // try/catch covers callbacks that arrive after the activity is gone.
                    UserFocusModel.follow(item.getUserId(), (code, isSuccess, message, data1) -> {
                        try {
                            dismissProgressDialog();
                            if (isSuccess) {
                                item.setMutual(true);
                                adapter.notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    showProgressDialog("取关中...", "", true);
                    // Same as follow: the row is marked non-mutual only when isSuccess is true.
                    UserFocusModel.cancelFollow(item.getUserId(), (code, isSuccess, message, data1) -> {
                        try {
                            dismissProgressDialog();
                            if (isSuccess) {
                                item.setMutual(false);
                                adapter.notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The list is loaded for every target. The unread counters below are cleared only when
        // viewing one's own fans.
        presenter.getFansList("0", targetUserId);
        if (TextUtils.isEmpty(targetUserId)) {
            // Resets the stored new-follower count and broadcasts MSG_COUNT_UPDATE so badges
            // elsewhere refresh. The unread category 2 is then cleared on the server side.
            SettingManager.getInstance().setValue("focus_count", 0);
            JianjiBroadcastManager.sendBroadcast("MSG_COUNT_UPDATE");
            NewsModel.clearUnreadMsg(2);
        }
    }

    @Override
    public void onDataLoad(boolean append, List<FanItem> fanItemList) {
        // Stops whichever refresh direction triggered the load before the rows are swapped in.
        swipy.setRefreshing(false);
        stateLayout.shiftState(ViewStateType.SUCCESS);
        // An append adds the next page after the existing rows. Otherwise the list is replaced,
        // which is the page-one or pull-to-refresh case.
        if (append) {
            mData.addAll(fanItemList);
        } else {
            mData.clear();
            mData.addAll(fanItemList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(boolean firstPage) {
        swipy.setRefreshing(false);
        if (firstPage) {
            stateLayout.shiftState(ViewStateType.FAILED);
        } else {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadEmpty() {
        swipy.setRefreshing(false);
        stateLayout.shiftState(ViewStateType.EMPTY);
    }

    @Override
    protected void onDestroy() {
        // After leaving, the user's own profile is refetched so follow counts changed here reach
        // UserManager. Failures and a missing "data" object are only logged.
        super.onDestroy();
        UserInfoModel.getMyUserInfo((code, isSuccess, message, response) ->
                UIThreadUtil.runOnUiThread(() -> {
                    try {
                        if (!isSuccess) {
                            throw new IllegalArgumentException("刷新失败");
                        }
                        JSONObject data = response.optJSONObject("data");
                        UserManager.getInstance().updateUserInfoViaFields(data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fans;
    }
}
