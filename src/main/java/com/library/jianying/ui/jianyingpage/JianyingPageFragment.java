/*
 * Shows one column's items in a two-column staggered grid, with pull-down refresh and pull-up
 * paging. Pages are requested through JianyingPagePresenter.getDataEncryption, keyed by the id of
 * the last loaded item or "0" for the first page. Results return through onJianyingResult, which
 * either replaces or extends the shared list and switches the HalfStateLayout state. A local
 * broadcast receiver, active from onStart to onDestroyView, updates an item's collected flag.
 * Tapping an item that has both a video and files sends a local broadcast and opens
 * AEBrowserActivity at that item.
 */
package com.library.jianying.ui.jianyingpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.HalfStateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.ListUtils;
import com.ixlevel.core.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.library.jianying.R;
import com.library.jianying.entities.JianyingData;
import com.library.jianying.ui.ae.AEBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class JianyingPageFragment extends BaseFragment<JianyingPagePresenter> implements JianyingPageView {

    private HalfStateLayout stateLayout;
    private RecyclerView rvList;
    private SwipyRefreshLayout swipy;

    private BaseAdapter<JianyingData> adapter;
    /**
     * Null until initData first reads it from the "column_id" argument; after that it is kept.
     */
    private String columnId;

    /**
     * Passed to the adapter when it is built; onJianyingResult and the receiver change this list
     * in place and then notify the adapter.
     */
    private List<JianyingData> jianyingData = new ArrayList<>();

    /**
     * Marks the first item whose id equals "jianying_id" with the "is_collect" flag, which
     * defaults to false, and re-binds that position; if no id matches, index stays 0, so position
     * 0 is re-bound.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String jianyingId = intent.getStringExtra("jianying_id");
            boolean isCollected = intent.getBooleanExtra("is_collect", false);
            if (jianyingData != null) {
                int index = 0;
                for (int i = 0; i < jianyingData.size(); i++) {
                    if (TextUtils.equals(jianyingId, jianyingData.get(i).getId())) {
                        jianyingData.get(i).setCollect(isCollected);
                        index = i;
                        break;
                    }
                }
                adapter.notifyItemChanged(index);
            }
        }
    };

    public static JianyingPageFragment newInstance(String columnId) {
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        JianyingPageFragment fragment = new JianyingPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter's action comes from AppUtil.generateAction, so a sender must build its action
        // from the same key to reach this receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(AppUtil.getInstance().generateAction("REFRESH_JIANYING_FAVORITE_STATE")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    protected JianyingPagePresenter getPresenter() {
        return new JianyingPagePresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_jianying_page;
    }

    @Override
    protected void findViews(View view) {
        // The layout's root view must be a HalfStateLayout, or this cast throws.
        stateLayout = (HalfStateLayout) view;

        // The page stays in the loading state until the first onJianyingResult.
        stateLayout.shiftState(ViewStateType.LOADING);

        rvList = stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);

        // BOTH enables the top gesture, which reloads the first page, and the bottom gesture,
        // which loads the next page (see setListener).
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);

        rvList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items to close gaps, so the
        // scroll listener below calls invalidateSpanAssignments on every scroll state change.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvList.setLayoutManager(staggeredGridLayoutManager);

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This cast assumes the staggered manager set above is still the list's layout
                // manager.
                StaggeredGridLayoutManager staggeredLayout = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (staggeredLayout != null) {
                    // 出现间隙，就清理一下
                    staggeredLayout.invalidateSpanAssignments();
                }
            }
        });

        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With midMargin at 24px, position 4 gets left 24 and right 12, and position 5
                // gets left 12 and right 24, so the outer edges get the full margin and the two
                // halves add up to 24 between columns; top and bottom of 15dp each give 30dp
                // between rows.
                int position = parent.getChildAdapterPosition(view);
                int count = 2;
                int topMargin = SizeUtils.dp2px(getActivity(), 15);
                int midMargin = SizeUtils.dp2px(getActivity(), 12);
                outRect.top = topMargin;
                outRect.bottom = topMargin;
                switch (position % count) {
                    case 0:
                        outRect.left = midMargin;
                        outRect.right = midMargin / 2;
                        break;
                    case 1:
                        outRect.left = midMargin / 2;
                        outRect.right = midMargin;
                        break;
                    default:
                        break;
                }
            }
        });

        adapter = new BaseAdapter<JianyingData>(jianyingData) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_jianying, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                final JianyingData data = mData.get(position);

                ImageView ivCover = holder.getViewById(R.id.iv_cover);

                // Passing the fragment ties the request to its lifecycle, and overrideOf(270, 480)
                // loads the cover at that fixed size.
                Glide.with(JianyingPageFragment.this)
                        .load(data.getImage())
                        .apply(RequestOptions.overrideOf(270, 480))
                        .into(ivCover);
                ((TextView)holder.getViewById(R.id.tv_title)).setText(data.getName());
                // The position is the one captured at bind time, and the whole list is passed so
                // the browser can start at that index.
                holder.itemView.setOnClickListener((v) -> {

                    // Both a video and files are required; otherwise a "资源不见啦" toast is shown and
                    // nothing opens.
                    if (TextUtils.isEmpty(data.getVideo()) ||TextUtils.isEmpty(data.getFiles())) {
                        Toast.makeText(getActivity(), "资源不见啦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (getActivity() != null) {
                        Intent intent = new Intent(AppUtil.getInstance().generateAction("MARK_FUNCTION_JIANYING"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                    AEBrowserActivity.startBrowseAE(getActivity(), mData, position, columnId);
                });
            }
        };

        rvList.setAdapter(adapter);
    }

    /**
     * Returns the first attached child of the list, which is null while no items are laid out.
     */
    public View getTargetView() {
        return rvList.getChildAt(0);
    }

    @Override
    protected void setListener() {
        // Pulling down always requests from "0". Pulling up with an empty list also requests "0",
        // which the presenter reports as a refresh. Otherwise the last item's id is sent, for
        // example "57", and the result is appended.
        swipy.setOnRefreshListener((direction) -> {
            swipy.setRefreshing(true);
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                presenter.getDataEncryption("0",columnId);
            } else if (jianyingData == null || jianyingData.size() == 0) {
                presenter.getDataEncryption("0",columnId);
            } else {
                presenter.getDataEncryption(ListUtils.getLastItem(jianyingData).getId(),columnId);
            }
        });
        // Both retry hints restart from the first page via initData.
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v -> {
            initData();
        });
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, v -> {
            initData();
        });
    }

    public void onRefresh() {
        initData();
    }

    @Override
    protected void initData() {

        // Shows loading, reads the column id once if needed, then requests the first page with
        // item id "0".
        stateLayout.shiftState(ViewStateType.LOADING);

        if (TextUtils.isEmpty(columnId)) {
            columnId = getArguments().getString("column_id");
        }
        presenter.getDataEncryption("0",columnId);
    }

    @Override
    public void onJianyingResult(boolean isSuccess, boolean isRefresh, List<JianyingData> data) {
        // The spinner is stopped before any branch, so it also stops when a request fails.
        swipy.setRefreshing(false);
        if (isRefresh) {
            // 刷新
            if (isSuccess) {
                // An empty first page shows the EMPTY state and does not clear items that were
                // already shown.
                if (data.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    jianyingData.clear();
                    jianyingData.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.FAILED);
            }
        } else {
            // Paging never leaves the SUCCESS state: a failure keeps the current items, and an
            // empty page only shows the "没有更多了" toast.
            if (isSuccess) {
                if (data.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    // Insertion starts at the old end of the list.
                    int position = jianyingData.size();
                    // For example, with 20 items and 10 new ones, the adapter is told of 10
                    // insertions starting at position 20.
                    jianyingData.addAll(data);
                    adapter.notifyItemRangeInserted(position, data.size());
                }
            } else {
                stateLayout.shiftState(ViewStateType.SUCCESS);
            }
        }
    }
}
