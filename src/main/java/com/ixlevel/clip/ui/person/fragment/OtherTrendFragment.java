/*
 * Shows another user's published works as a paged vertical list and lets the viewer open, like,
 * comment on or delete entries. The user id comes only from the "userId" argument and is re-read
 * on every presenter request. The presenter answers through onRefreshList for a first page (cursor
 * null) or onLoadMoreList for a later one. Both callbacks write into the one dataList the adapter
 * was built with. A login observer, registered in onStart and dropped in onDestroyView, reloads
 * the list or shows a login prompt when the login state changes.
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

import java.util.ArrayList;
import java.util.List;

public class OtherTrendFragment extends BaseFragment<TrendPresenter> implements ITrendView , OnItemClickListener<OpusItem>, LoginObserver {
    private static final String TAG = OtherTrendFragment.class.getSimpleName();
    private HalfStateLayout stateLayout;
    private RecyclerView rcvList;
    private SwipyRefreshLayout swipy;
    /**
     * Per instance, so each fragment's adapter and the detail screen it opens read only its own
     * user's works.
     */
    public List<OpusItem> dataList = new ArrayList<>();
    private TrendAdapter adapter;

    /**
     * Fragments must be created here, because every load reads the "userId" argument from
     * getArguments(), which would otherwise be null.
     */
    public static OtherTrendFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", id);
        OtherTrendFragment fragment = new OtherTrendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until the view is destroyed, so login changes that arrive while the
        // screen is stopped still reach onLoginUpdate.
        LoginObservable.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
    }

    @Override
    protected TrendPresenter getPresenter() {
        return new TrendPresenter(this);
    }

    @Override
    protected void findViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        rcvList = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // The widget is set to the bottom, load-more, direction but left disabled, so it starts
        // with no pull gesture active.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        swipy.setEnabled(false);
        rcvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // dataList is handed to the adapter here and is never reassigned afterwards; the callbacks
        // below only clear, fill or append to it and then notify the adapter.
        adapter = new TrendAdapter(this, false, dataList);
        rcvList.setAdapter(adapter);
        // The layout stays in LOADING until the first presenter callback moves it to SUCCESS,
        // EMPTY or FAILED.
        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void setListener() {
        // This is the default retry for the failed view; onRefreshList replaces this handler with
        // a login shortcut for anonymous users and with a fresh retry otherwise.
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
            stateLayout.shiftState(ViewStateType.LOADING);
            presenter.getOtherOpusList(getArguments().getString("userId"), null);
        });
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, v -> {
            if (OtherTrendFragment.this.getActivity() != null) {
                OtherTrendFragment.this.getActivity().startActivity(new Intent(OtherTrendFragment.this.getActivity(), FunctionCenterActivity.class));
            }
        });
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getOtherOpusList(getArguments().getString("userId"), null);
                    break;
                // Paging works by cursor: the id of the last loaded item is passed so the
                // presenter fetches what follows it. With an empty list there is no cursor, so the
                // spinner is stopped and a toast is shown instead.
                case BOTTOM:
                    if (dataList.size() > 0) {
                        OpusItem model = ListUtils.getLastItem(dataList);
                        presenter.getOtherOpusList(getArguments().getString("userId"), model.getId());
                        return;
                    }
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                    swipy.setRefreshing(false);
                    break;
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.getOtherOpusList(getArguments().getString("userId"), null);
    }

    @Override
    public void onRefreshList(List<OpusItem> list) {
        swipy.setRefreshing(false);
        // A null list means the request failed and an empty one means the user has no works; only
        // a non-empty list replaces the current contents.
        if (list != null) {
            if (!list.isEmpty()) {
                stateLayout.shiftState(ViewStateType.SUCCESS);
                dataList.clear();
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                return;
            }
            stateLayout.shiftState(ViewStateType.EMPTY);
            return;
        }
        // On failure, anonymous users get a prompt whose click opens login, while others get a
        // retry that reloads the first page. The click handler is replaced each time so that it
        // matches the message shown.
        if (UserManager.getInstance().isAnonymous()) {
            stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
            stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> LoginNavigator.getInstance().go2Login(OtherTrendFragment.this.getActivity()));
        } else {
            stateLayout.updateView(ViewStateType.FAILED, -1, "加载失败\n点击重试");
            stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
                stateLayout.shiftState(ViewStateType.LOADING);
                presenter.getOtherOpusList(getArguments().getString("userId"), null);
            });
        }
        stateLayout.shiftState(ViewStateType.FAILED);
    }

    @Override
    public void onLoadMoreList(List<OpusItem> list) {
        swipy.setRefreshing(false);
        if (list == null || list.isEmpty()) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            return;
        }
        // The size is captured before appending so the insert notice points at the new rows: with
        // 10 rows and 5 new items this reports positions 10 to 14.
        int startingPosition = dataList.size();
        stateLayout.shiftState(ViewStateType.SUCCESS);
        dataList.addAll(list);
        adapter.notifyItemRangeInserted(startingPosition, list.size());
    }

    public void onItemClick(View view, OpusItem data, List<OpusItem> list, int index) {
        switch (view.getId()) {
            case R.id.fl_opus_container:
                // The detail screen receives the whole list through OpusDataHolder and only the
                // tapped index through the intent, under request code 999.
                OpusDataHolder.getInstance().setOpusItemList(dataList);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("index", index);
                startActivityForResult(intent, 999);
                return;
            case R.id.tv_like:
                // The count is adjusted from the current like flag, the request is sent with the
                // flipped value, and only then is the flag flipped locally, so the row updates at
                // once. For example, a liked item with 8 likes becomes unliked with 7.
                data.setLikeTotal(data.isLike() ? data.getLikeTotal() - 1 : data.getLikeTotal() + 1);
                OpusModel.toggleLike(!data.isLike(), data.getId(), (code, success, message, data1) -> {
                    if (getActivity() != null) {
                        // Once the like call reports back, a local broadcast tells other screens
                        // to refresh their like lists, but only while the fragment is still
                        // attached.
                        Intent broadcast_intent = new Intent(AppUtil.getInstance().generateAction("refresh_like_list"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcast_intent);
                    }
                });
                data.setLike(!data.isLike());
                adapter.notifyItemChanged(index);
                return;
            case R.id.tv_comment:
                CommentsDialog dialog = new CommentsDialog();
                // The dialog title shows the comment total; for example, 12 gives "12条评论".
                dialog.setDataList(String.format("%s条评论", new Object[]{Integer.valueOf(data.getDiscussTotal())}), data.getId());
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
                return;
            case R.id.tv_delete:
                OpusModel.deleteOpous(data.getOpusId());
                // The row is taken out of the list the adapter supplied, and only that single
                // position is notified.
                list.remove(index);
                adapter.notifyItemRemoved(index);
                return;
            default:
                return;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen, whatever its result code, redraws every row, because
        // that screen was handed the same list through OpusDataHolder.
        if (requestCode == 999) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onLoginUpdate(LoginType type, boolean success, String data) {
        // Failed login events are ignored. Anonymous or logged-out states show the login prompt,
        // and any other successful login reloads the first page.
        if (success) {
            if (type == LoginType.ANONYMOUS || type == LoginType.LOGOUT) {
                stateLayout.updateView(ViewStateType.FAILED, -1, "要先登陆哦");
                stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> LoginNavigator.getInstance().go2Login(OtherTrendFragment.this.getActivity()));
                stateLayout.shiftState(ViewStateType.FAILED);
                return;
            }
            stateLayout.shiftState(ViewStateType.LOADING);
            presenter.getOtherOpusList(getArguments().getString("userId"), null);
        }
    }

    protected int getLayoutRes() {
        return R.layout.fragment_trend;
    }
}
