/*
 * Shows the current user's opus items in a list inside a state layout that switches among the
 * loading, success, empty and failed views. Data comes from the presenter. A null id asks for the
 * first page, which onRefreshList copies into the shared static list. The last item's id asks for
 * the next page, which onLoadMoreList appends. A login change or an opus update also triggers a
 * fresh first-page load. Item clicks open the detail screen or the comments dialog, toggle a like,
 * or delete the item, and each updates the adapter in place.
 */
package com.ixlevel.clip.ui.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.HalfStateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.CommentsDialog;
import com.ixlevel.clip.ui.functioncenter.FunctionCenterActivity;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.clip.ui.person.adapter.TrendAdapter;
import com.ixlevel.clip.ui.person.iview.ITrendView;
import com.ixlevel.clip.ui.person.presenter.TrendPresenter;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.ListUtils;
import com.ixlevel.core.utils.LoginNavigator;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;
import com.library.model.opus.OpusModel;
import com.library.opus.OpusObservable;
import com.library.opus.OpusObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the presenter's view, the adapter's click listener, and an observer of
 * login and opus changes.
 */
public class TrendFragment extends BaseFragment<TrendPresenter> implements ITrendView, OnItemClickListener<OpusItem>, LoginObserver, OpusObserver {

    private HalfStateLayout stateLayout;
    private SwipyRefreshLayout swipy;
    private RecyclerView rcvList;

    private TrendAdapter adapter;

    /**
     * Static, so every instance of this fragment shares this one list and it outlives any view.
     * The adapter is built with it and the detail screen's holder is given it, so contents are
     * changed in place and never reassigned.
     */
    public static List<OpusItem> dataList = new ArrayList<>();

    private static final String TAG = TrendFragment.class.getSimpleName();

    /**
     * The arguments bundle is empty and nothing in this class reads from it.
     */
    public static TrendFragment newInstance() {

        Bundle args = new Bundle();

        TrendFragment fragment = new TrendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Login and opus callbacks start arriving from here and are unregistered in onDestroyView.
        LoginObservable.getInstance().register(this);
        OpusObservable.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
        OpusObservable.getInstance().unregister(this);
    }

    @Override
    protected TrendPresenter getPresenter() {
        return new TrendPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_trend;
    }

    @Override
    protected void findViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        // The list and refresh widget are taken from the SUCCESS state's view, so they exist
        // before any data arrives.
        rcvList = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Only bottom pulls (load more) are configured, and the widget starts disabled.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipy.setEnabled(false);
        rcvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TrendAdapter(this, true, dataList);
        rcvList.setAdapter(adapter);
        // Stays in LOADING until the first answer reaches onRefreshList.
        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void setListener() {
        //加载失败
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
            // This retry handler is replaced by onRefreshList or onLoadMoreList-independent login
            // handling whenever a failure is shown, so the click always matches the current
            // message.
            stateLayout.shiftState(ViewStateType.LOADING);
            presenter.getUserOpusList(null);
        });

        //数据为空
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, v -> {
            // Guards against a click arriving after the fragment is detached.
            if (getActivity() != null) {
                getActivity().startActivity(new Intent(getActivity(), FunctionCenterActivity.class));
            }
        });
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case BOTTOM:
                    // The last loaded item's id is the paging cursor, e.g. with 20 items the 20th
                    // item's id is sent. With no items there is no cursor, so the spinner is
                    // stopped here because no callback will stop it.
                    if (dataList.size() > 0) {
                        OpusItem lastItem = ListUtils.getLastItem(dataList);
                        presenter.getUserOpusList(lastItem.getId());
                    } else {
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        swipy.setRefreshing(false);
                    }
                    break;
                case TOP:
                    // A top pull reloads from the first page, like initData.
                    presenter.getUserOpusList(null);
                    break;
                default:
                    break;
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.getUserOpusList(null);
    }

    @Override
    public void onRefreshList(List<OpusItem> list) {
        // The spinner is stopped for every outcome, including null.
        swipy.setRefreshing(false);
        // An empty list shows EMPTY and leaves old items in dataList. A null list means failure.
        if (list != null) {
            if (!list.isEmpty()) {
                stateLayout.shiftState(ViewStateType.SUCCESS);
                // Contents are replaced in place so the adapter and detail holder keep seeing the
                // same list object.
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        } else {
            // For an anonymous user the failed view asks for login and its click opens login.
            // Otherwise it shows a retry text and its click reloads the first page.
            if (UserManager.getInstance().isAnonymous()) {
                stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, view -> {
                    LoginNavigator.getInstance().go2Login(getActivity());
                });
            } else {
                stateLayout.updateView(ViewStateType.FAILED, -1, "加载失败\n点击重试");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, view -> {
                    stateLayout.shiftState(ViewStateType.LOADING);
                    presenter.getUserOpusList(null);
                });
            }
            // The shift comes after updateView and updateClickEvent so the new text and handler
            // are what appear.
            stateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    @Override
    public void onLoadMoreList(List<OpusItem> list) {
        swipy.setRefreshing(false);
        if (list != null && !list.isEmpty()) {
            // Size is taken before appending so the inserted range starts at the right row: 20
            // existing plus 10 new notifies rows 20 to 29.
            int position = dataList.size();
            stateLayout.shiftState(ViewStateType.SUCCESS);
            dataList.addAll(list);
            adapter.notifyItemRangeInserted(position, list.size());
        } else {
            // A null or empty page only shows a toast; existing items and state stay as they are.
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, OpusItem item, List<OpusItem> list, int position) {
        switch (view.getId()) {
            case R.id.fl_opus_container:
                // The detail screen gets the whole shared list plus the tapped position under
                // "index". Request code 999 lets onActivityResult redraw the list when it returns.
                OpusDataHolder.getInstance().setOpusItemList(dataList);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("index", position);
                startActivityForResult(intent, 999);
                break;
            case R.id.tv_comment:
                CommentsDialog dialog = new CommentsDialog();
                dialog.setDataList(String.format("%s条评论", item.getDiscussTotal()), item.getId());
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
                break;
            case R.id.tv_like:
                // The count is adjusted from the flag before it flips: liked with 5 becomes 4, not
                // liked with 5 becomes 6.
                item.setLikeTotal(item.isLike() ? item.getLikeTotal() - 1 : item.getLikeTotal() + 1);
                // Because setLike runs after this call, !item.isLike() here is the new state. The
                // callback ignores the result and, if still attached, sends the refresh_like_list
                // action through LocalBroadcastManager.
                OpusModel.toggleLike(!item.isLike(), item.getId(), (code, success, msg, data) -> {
                    if (getActivity() != null) {
                        Intent likeIntent = new Intent(AppUtil.getInstance().generateAction("refresh_like_list"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(likeIntent);
                    }
                });
                // The flip must follow the request so the request above sends the new state, not
                // the old one.
                item.setLike(!item.isLike());
                adapter.notifyItemChanged(position);
                break;
            case R.id.tv_delete:
                // Deletion uses getOpusId, while other branches use getId; the row is then removed
                // from the list the adapter passed in.
                OpusModel.deleteOpous(item.getOpusId());
                list.remove(position);
                adapter.notifyItemRemoved(position);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's request code triggers a full redraw.
        if (requestCode == 999) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoginUpdate(LoginType type, boolean success, String msg) {
        // Failed login updates are ignored. An anonymous or logout result shows the login prompt;
        // any other type reloads the first page.
        if (success) {
            if (type != LoginType.ANONYMOUS && type != LoginType.LOGOUT) {
                stateLayout.shiftState(ViewStateType.LOADING);
                presenter.getUserOpusList(null);
            } else {
                stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, view -> {
                    LoginNavigator.getInstance().go2Login(getActivity());
                });
                stateLayout.shiftState(ViewStateType.FAILED);
            }
        }
    }

    @Override
    public void onOpusStateUpdate(long opusId) {
        // Any opus state change reloads the first page, whatever the opusId.
        presenter.getUserOpusList(null);
    }
}
