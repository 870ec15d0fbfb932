/*
 * Lists the users that the logged-in user or a target user follows. Pull-to-refresh works at both
 * ends: the top reloads from cursor "0" and the bottom continues from the last row's id. Presenter
 * results replace or extend mData in place, then the adapter is notified. The follow button calls
 * UserFocusModel to follow or unfollow and updates only that row on success. When the screen is
 * destroyed, the current user's info is fetched again and stored in UserManager.
 */
package com.ixlevel.clip.ui.focus;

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
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.UIThreadUtil;
import com.library.model.userfocus.UserFocusModel;
import com.library.model.userinfo.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FocusActivity extends BaseActivity<FocusPresenter> implements FocusView {
    /**
     * FocusAdapter is built over this list, and onDataLoad edits it in place instead of assigning
     * a new list.
     */
    private List<FocusItem> mData = new ArrayList<>();
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;
    /**
     * mData is declared first, so this initializer gets a non-null list.
     */
    private FocusAdapter adapter = new FocusAdapter(mData);
    private String targetUserId;
    /**
     * This value is copied into every loaded item's follow flag, because the presenter does not
     * parse one.
     */
    private boolean isSelf = false;

    public static void gotoFocusActivity(Context context, boolean isSelf, String targetUserId) {
        Intent intent = new Intent(context, FocusActivity.class);
        // A null target becomes "", so the extra is always a string. An empty target means the
        // logged-in user's own list.
        targetUserId = null == targetUserId ? "" : targetUserId;
        intent.putExtra("is_self", isSelf);
        intent.putExtra("target_user_id", targetUserId);
        context.startActivity(intent);
    }

    @Override
    protected FocusPresenter getPresenter() {
        return new FocusPresenter(this);
    }

    @Override
    protected void findViews() {
        // When the screen is launched without this extra, the value is null, and the presenter
        // treats null the same as empty.
        targetUserId = getIntent().getStringExtra("target_user_id");
        isSelf = getIntent().getBooleanExtra("is_self", false);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The screen stays in the loading state until the first presenter callback changes it.
        stateLayout.shiftState(ViewStateType.LOADING);
        // The list views belong to the SUCCESS state, so they are fetched through stateLayout and
        // not from the activity root.
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // BOTH lets the user pull at the top to reload and at the bottom to load more.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        RecyclerView rv_data = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        rv_data.setAdapter(adapter);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    // With cursor "0" the presenter reports append=false, so the current rows are
                    // replaced.
                    presenter.getFocusList("0", targetUserId);
                    break;
                case BOTTOM:
                    // The last row's id is the cursor for the next page. When the list is empty,
                    // no request is made.
                    int size = mData.size();
                    if (size > 0) {
                        FocusItem item = mData.get(size - 1);
                        presenter.getFocusList(item.getId(), targetUserId);
                    }
                    break;
            }
        });
        adapter.setOnItemClickListener((v, item, data, position) -> {
            // A user cannot follow themself: a row whose userId matches the logged-in id only
            // shows a toast. With no user logged in, this check is skipped.
            if (UserManager.getInstance().getUserInfo() != null
                    && TextUtils.equals(item.getUserId(), UserManager.getInstance().getUserInfo().getId())) {
                Toast.makeText(this, "不能关注自己", Toast.LENGTH_SHORT).show();
                return;
            }
            // A mutual row is unfollowed, which clears both flags. Otherwise the follow flag is
            // toggled. In every branch the UI changes only when isSuccess is true.
            if (item.isMutual()) {
                showProgressDialog("取关中...", "", true);
                UserFocusModel.cancelFollow(item.getUserId(), (code, isSuccess, message, data1) -> {
                    try {
                        dismissProgressDialog();
                        if (isSuccess) {
                            item.setMutual(false);
                            item.setFollow(false);
                            // Only the tapped row is redrawn, using the position captured when it
                            // was bound.
                            adapter.notifyItemChanged(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // A non-mutual row that is not followed gets followed. Success sets follow to true
                // and leaves isMutual false.
                if (!item.isFollow()) {
                    showProgressDialog("关注中...", "", true);
                    UserFocusModel.follow(item.getUserId(), (code, isSuccess, message, data1) -> {
                        try {
                            dismissProgressDialog();
                            if (isSuccess) {
                                item.setFollow(true);
                                adapter.notifyItemChanged(position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } else {
                    showProgressDialog("取关中...", "", true);
                    UserFocusModel.cancelFollow(item.getUserId(), (code, isSuccess, message, data1) -> {
                        try {
                            dismissProgressDialog();
                            if (isSuccess) {
                                item.setFollow(false);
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
        // The first load asks for cursor "0" of the list chosen by targetUserId.
        presenter.getFocusList("0", targetUserId);
    }

    @Override
    public void onDataLoad(boolean append, List<FocusItem> focusItemList) {
        // Every outcome stops the refresh spinner first.
        swipy.setRefreshing(false);
        stateLayout.shiftState(ViewStateType.SUCCESS);
        if (null != focusItemList) {
            for (int i = 0; i < focusItemList.size(); i++) {
                // Example: for the user's own list (isSelf true), every row shows as followed. For
                // another user's list, every row shows the plain follow label unless it is mutual.
                focusItemList.get(i).setFollow(isSelf);
            }
        }
        // focusItemList is dereferenced here even though the loop above allows null. The presenter
        // never passes null.
        if (append) {
            mData.addAll(focusItemList);
        } else {
            // A refresh clears the old rows first, so the new first page is not added after them.
            mData.clear();
            mData.addAll(focusItemList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(boolean firstPage) {
        swipy.setRefreshing(false);
        // A failed first page replaces the content with the FAILED state. A failed later page
        // keeps the loaded rows and only shows a toast.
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
        super.onDestroy();
        // The reply arrives off the UI thread, so it is posted to the UI thread before UserManager
        // is updated.
        UserInfoModel.getMyUserInfo((code, isSuccess, message, response) ->
                UIThreadUtil.runOnUiThread(() -> {
                    try {
                        if (!isSuccess) {
                            // Throwing here sends a failed request to the same catch as a parse
                            // error, so either one is only printed.
                            throw new IllegalArgumentException("刷新失败");
                        }
                        // A missing data object also ends in the catch, because data.toString() is
                        // then called on null.
                        JSONObject data = response.optJSONObject("data");
                        UserManager.getInstance().updateUserInfoViaFields(data.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_focus;
    }
}
