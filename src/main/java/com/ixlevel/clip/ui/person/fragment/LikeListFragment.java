/*
 * Shows the works a user has liked in a three-column grid, with paging and loading, empty and
 * failed states. initData asks the presenter for the first page using the userId argument, passing
 * a null cursor. Results come back through onRefreshList, which replaces the list, or
 * onLoadMoreList, which appends to it, and both mark each item as liked. From onStart to
 * onDestroyView the fragment listens for login changes, which reload the list or show a login
 * prompt, and for a local broadcast that reloads the list. Tapping an item hands the whole list to
 * OpusDataHolder and opens DetailActivity at that index.
 */
package com.ixlevel.clip.ui.person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.HalfStateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.functioncenter.FunctionCenterActivity;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.clip.ui.person.adapter.LikeListAdapter;
import com.ixlevel.clip.ui.person.iview.ILikeView;
import com.ixlevel.clip.ui.person.presenter.LikeListPresenter;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.ListUtils;
import com.ixlevel.core.utils.LoginNavigator;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢
 */
public class LikeListFragment extends BaseFragment<LikeListPresenter> implements ILikeView, OnItemClickListener<OpusItem>, LoginObserver {

    private RecyclerView rcvList;
    private LikeListAdapter adapter;
    private List<OpusItem> dataList = new ArrayList<>();
    private HalfStateLayout stateLayout;
    private SwipyRefreshLayout swipy;

    public static  LikeListFragment newInstance(String userId){
        Bundle bundle = new Bundle();
        bundle.putString("userId",userId);
        LikeListFragment fragment = new LikeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public LikeListFragment() {
        // Built in the constructor, before any view exists, so the same adapter and list stay with
        // the instance if its view is recreated; findViews only attaches the adapter.
        adapter = new LikeListAdapter(this, dataList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onDestroyView.
        LoginObservable.getInstance().register(this);
        //注册广播
        try {
            // The action is built by AppUtil.generateAction from "refresh_like_list", so a sender
            // must build it the same way for this receiver to fire.
            IntentFilter filter = new IntentFilter(AppUtil.getInstance().generateAction("refresh_like_list"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
        //解绑广播
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected LikeListPresenter getPresenter() {
        return new LikeListPresenter(this);
    }



    @Override
    protected void findViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // The refresh layout starts disabled here; nothing in this fragment enables it.
        swipy.setEnabled(false);
        rcvList = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        rcvList.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // The loading state stays until the first onRefreshList call switches to success, empty or
        // failed.
        stateLayout.shiftState(ViewStateType.LOADING);
        rcvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // A null cursor is what the TOP refresh and the retry paths also pass, whereas BOTTOM
        // passes the last item's id.
        presenter.getLikeList(getArguments().getString("userId"), null);
    }

    @Override
    protected void setListener() {
        adapter.setListener(this);
        // This is the default retry handler. onRefreshList swaps it for either a login link or
        // this same retry whenever a load fails.
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
            stateLayout.shiftState(ViewStateType.LOADING);
            presenter.getLikeList(getArguments().getString("userId"), null);
        });
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, v -> {
            // Guards against a fragment that is no longer attached when the empty hint is tapped.
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), FunctionCenterActivity.class));
            }
        });
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getLikeList(getArguments().getString("userId"), null);
                    break;
                case BOTTOM:
                    // Paging continues from the id of the last shown item. With an empty list
                    // there is nothing to continue from, so the spinner is stopped at once.
                    if (dataList.size() > 0) {
                        OpusItem lastItem = ListUtils.getLastItem(dataList);
                        presenter.getLikeList(getArguments().getString("userId"), lastItem.getId());
                    } else {
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        swipy.setRefreshing(false);
                    }
                    break;
            }
        });
    }

    @Override
    public void onRefreshList(List<OpusItem> newList) {
        // The spinner is stopped first, whatever the outcome.
        swipy.setRefreshing(false);
        // A null list is treated as a failed load, and an empty list as a user with no likes; each
        // leads to its own state.
        if (newList != null) {
            if (!newList.isEmpty()) {
                for (int i = 0; i < newList.size(); i++) {
                    // Everything in this list came from the liked list, so the like flag is set
                    // before the items are shown.
                    newList.get(i).setLike(true);
                }
                stateLayout.shiftState(ViewStateType.SUCCESS);
                dataList.clear();
                dataList.addAll(newList);
                adapter.notifyDataSetChanged();
            } else {
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        } else {
            // For an anonymous user the failed view becomes a login prompt instead of a retry. The
            // text and the click handler are changed together, so what the hint says always
            // matches what tapping it does.
            if (UserManager.getInstance().isAnonymous()) {
                stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint,
                        v -> LoginNavigator.getInstance().go2Login(getActivity()));
            } else {
                stateLayout.updateView(ViewStateType.FAILED, -1, "加载失败\n点击重试");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
                    stateLayout.shiftState(ViewStateType.LOADING);
                    presenter.getLikeList(getArguments().getString("userId"), null);
                });
            }
            stateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    @Override
    public void onLoadMoreList(List<OpusItem> newList) {
        swipy.setRefreshing(false);
        if (newList == null || newList.isEmpty()) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < newList.size(); i++) {
                newList.get(i).setLike(true);
            }
            // Read before addAll so it marks where the new rows begin. With 12 items shown and a
            // page of 6, rows 12 to 17 are announced as inserted.
            int positionStart = dataList.size();
            // Switches to success even if an earlier load left the failed or empty view showing.
            stateLayout.shiftState(ViewStateType.SUCCESS);
            dataList.addAll(newList);
            adapter.notifyItemRangeInserted(positionStart, newList.size());
        }
    }

    @Override
    public void onItemClick(View view, OpusItem item, List<OpusItem> list, int position) {
        // Stores the whole loaded list, not just the tapped page, so DetailActivity can move
        // through every liked work starting from position.
        OpusDataHolder.getInstance().setOpusItemList(dataList);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("index", position);
        startActivityForResult(intent, 999);
    }

    @Override
    public void onLoginUpdate(LoginType type, boolean isLoginSuccess, String msg) {
        // Failed login attempts change nothing. A successful switch to anonymous, or a logout,
        // shows the login prompt; any other successful login reloads the first page.
        if (isLoginSuccess) {
            if (type == LoginType.ANONYMOUS || type == LoginType.LOGOUT) {
                stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint,
                        v -> LoginNavigator.getInstance().go2Login(getActivity()));
                stateLayout.shiftState(ViewStateType.FAILED);
            } else {
                stateLayout.shiftState(ViewStateType.LOADING);
                presenter.getLikeList(getArguments().getString("userId"), null);
            }
        }
    }

    //目前阶段，只需要接收到广播，就可以刷新列表，所以不做任何判断
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the first page. The state is not switched to
            // loading first, so the old grid stays visible until the result arrives.
            initData();
        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_like;
    }
}
