/*
 * Shows user search results in a vertical list with pull-down refresh, pull-up paging and a follow
 * toggle on each row. Queries go through SearchUserPresenter and come back in onSearchResult,
 * which replaces or extends userInfoList and sets the state layout's view. Paging uses no server
 * cursor: the next page is requested after the id of the last loaded user. Follow and unfollow
 * calls update the row's UserInfo in place only when the server confirms with a true data flag.
 */
package com.ixlevel.clip.ui.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.utils.ListUtils;
import com.library.model.userfocus.UserFocusModel;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseFragment<SearchUserPresenter> implements SearchUserView {

    private SwipyRefreshLayout swipyRefreshLayout;
    private StateLayout stateLayout;

    /**
     * This list is only changed in place. onSearchResult's parameter has the same name, so the
     * field is reached as this.userInfoList there.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private SearchUserAdapter adapter = new SearchUserAdapter(userInfoList);

    /**
     * Holds the last submitted query. It stays empty until startSearch runs, and refreshes do
     * nothing while it is empty.
     */
    private String keyWords;


    @Override
    protected SearchUserPresenter getPresenter() {
        return new SearchUserPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        // Both views sit inside the state layout's success view, and showing that view at once
        // makes the empty list visible before any search.
        swipyRefreshLayout = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        RecyclerView recyclerView = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        stateLayout.shiftState(ViewStateType.SUCCESS);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

        swipyRefreshLayout.setOnRefreshListener(direction -> {

            if (TextUtils.isEmpty(keyWords)) {
                swipyRefreshLayout.setRefreshing(false);
                return;
            }

            switch (direction) {
                case TOP:
                    presenter.startSearch(null, true, keyWords);
                    break;
                case BOTTOM:
                    // The id of the last loaded user is the paging anchor. With an empty list it
                    // is null, the same value a fresh search sends, but the result is still
                    // appended because isPull2Refresh is false.
                    UserInfo lastUser = ListUtils.getLastItem(userInfoList);
                    presenter.startSearch(lastUser == null ? null : lastUser.getId(), false, keyWords);
                    break;
                default:

            }
        });

        /*
         *查看用户主页
         * */
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is read back from the adapter by position, and that user's profile is
            // opened with the id, avatar and nickname.
            UserInfo userInfo = (UserInfo) adapter.getItem(position);
            OtherPersonActivity.startOtherPersonActivity(getActivity(), userInfo.getId(), userInfo.getHeadimg(), userInfo.getNickname());
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            UserInfo userInfo = (UserInfo) adapter.getItem(position);
            // The current flag picks unfollow or follow. In either callback the progress dialog is
            // dismissed before the result is checked.
            if (userInfo.isIsFocus()) {
                showProgressDialog("取关中...", null, false);
                UserFocusModel.cancelFollow(userInfo.getId(), (code, success, msg, data) -> {
                    dismissProgressDialog();
                    // Success alone is not enough: the reply's boolean data field must also be
                    // true before the local flag flips, so a refused change leaves the button as
                    // it was.
                    if (success && data != null && data.optBoolean("data")) {
                        userInfo.setIsFocus(false);
                        // Only this row is rebound, which runs the adapter's convert again and
                        // updates the label and selection.
                        adapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(getActivity(), "取关失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                showProgressDialog("关注中...", null,false);
                UserFocusModel.follow(userInfo.getId(), (code, success, msg, data) -> {
                    dismissProgressDialog();
                    if (success && data != null && data.optBoolean("data")) {
                        userInfo.setIsFocus(true);
                        adapter.notifyItemChanged(position);
                    } else {
                        Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }


    /**
     * The activity calls this for a new query. It stores the query for later refreshes, shows the
     * loading view and asks for the first page.
     */
    public void startSearch(String keyWords) {
        this.keyWords = keyWords;
        stateLayout.shiftState(ViewStateType.LOADING);
        presenter.startSearch(null, true, keyWords);
    }

    @Override
    public void onSearchResult(boolean success, boolean isPull2Refresh, List<UserInfo> userInfoList) {
        swipyRefreshLayout.setRefreshing(false);
        if (success) {
            if (isPull2Refresh) {
                //从新加载
                this.userInfoList.clear();
            }

            // New users are appended after the optional clear, so a refresh replaces the list and
            // a bottom pull extends it. An empty extra page leaves the earlier rows and keeps the
            // success view.
            this.userInfoList.addAll(userInfoList);

            if (this.userInfoList.isEmpty()) {
                //提示无数据
                stateLayout.shiftState(ViewStateType.EMPTY);
            } else {
                stateLayout.shiftState(ViewStateType.SUCCESS);
            }
        } else {
            // A failed first page shows the failed view. A failed further page only shows a toast
            // and keeps the loaded rows.
            if (isPull2Refresh) {
                stateLayout.shiftState(ViewStateType.FAILED);
            } else {
                Toast.makeText(getActivity(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
        // A full refresh runs on every outcome, even after a failure that left the list untouched.
        adapter.notifyDataSetChanged();

    }
}
