/*
 * Shows one category of opus items in a two-column staggered grid, with pull-down to reload and
 * pull-up to fetch the next page. A presenter fetches pages and reports back through onUpdateList.
 * The fragment keeps the paging cursor in indexString: an empty cursor means the next result
 * replaces the list, and a non-empty one means it is appended. A StateLayout switches between
 * loading, empty, failed and success views, and its empty and failed hints restart loading.
 * Tapping a cover hands dataList to OpusDataHolder and opens DetailActivity, whose result may
 * carry back a newer cursor.
 */
package com.ixlevel.clip.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.adapter.HomeListAdapter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.home.iview.IHomeFragmentView;
import com.ixlevel.clip.ui.home.presenter.HomeFragmentPresenter;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<HomeFragmentPresenter> implements IHomeFragmentView,
        View.OnClickListener, OnItemClickListener<OpusItem> {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private ImageView imgSearch;
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;

    private HomeListAdapter listAdapter;
    /**
     * This category's items: the adapter and the detail screen via OpusDataHolder see this same
     * list.
     */
    public List<OpusItem> dataList = new ArrayList<>();

    private String indexString;


    /**
     * The category travels in the arguments bundle under "category", so it is kept when the
     * fragment is re-created; initData reads it back from there.
     */
    public static HomeFragment newInstance(String category) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected HomeFragmentPresenter getPresenter() {
        return new HomeFragmentPresenter(this);
    }

    @Override
    protected void findViews(View view) {
        imgSearch = view.findViewById(R.id.img_search);
        stateLayout = view.findViewById(R.id.state_container);
        // The refresh layout and the list live inside the SUCCESS state view, so they are looked
        // up through stateLayout rather than through the root view.
        swipy = stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);

        RecyclerView recyclerView = stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        // The adapter is given dataList itself, so every later change to dataList has to be
        // followed by a notify call on listAdapter.
        listAdapter = new HomeListAdapter(dataList);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items on its own to close gaps between
        // columns; the scroll listener below reassigns spans each time the scroll state changes.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });

        // Both hint views route to onClick, which reloads from the first page.
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, this);
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, this);
    }

    @Override
    protected void initData() {
        stateLayout.shiftState(ViewStateType.LOADING);
        Bundle arguments = getArguments();
        // When no category was stored, the presenter is asked for "recommend".
        String category = arguments.getString("category", "recommend");
        presenter.setCategory(category);
        // indexString is still null on this first call, so this loads the first page.
        presenter.getList(indexString);
    }

    @Override
    protected void setListener() {
        imgSearch.setOnClickListener(this);
        listAdapter.setOnItemClickListener(this);
        swipy.setOnRefreshListener(direction -> {
            // A top pull reloads from scratch, and clearing indexString makes the coming
            // onUpdateList take the replace branch; any other direction asks for the page after
            // the current cursor.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                presenter.getList(null);
                indexString = null;
            } else {
                presenter.getList(indexString);
            }
        });
    }

    @Override
    public void onUpdateList(boolean success, String indexes, List<OpusItem> list) {
        swipy.setRefreshing(false);
        // this.indexString为空，说明是刷新
        if (TextUtils.isEmpty(this.indexString)) {
            // On the replace path the cursor is taken from the response even when the request
            // failed. Example: cursor null, a successful response with 10 items and indexes "a"
            // gives a list of 10, the SUCCESS view and cursor "a".
            indexString = indexes;
            dataList.clear();
            if (success) {
                dataList.addAll(list);
                if (dataList.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                }
            } else {
                stateLayout.shiftState(ViewStateType.FAILED);
            }
            listAdapter.notifyDataSetChanged();
        } else {
            // Paging never leaves the list view, even when the request fails.
            stateLayout.shiftState(ViewStateType.SUCCESS);
            // 请求成功
            if (success) {
                // Example: with 10 items shown and cursor "a", a page of 5 items moves the cursor
                // to indexes, appends at index 10 and notifies the range 10 to 14. An empty page
                // still advances the cursor, while a failed page keeps "a" so the next pull asks
                // for the same page again.
                indexString = indexes;
                if (list.isEmpty()) {
                    Toast.makeText(getActivity(), "没有更新多了", Toast.LENGTH_SHORT).show();
                } else {
                    int start = dataList.size();
                    dataList.addAll(list);
                    listAdapter.notifyItemRangeInserted(start, list.size());
                }
            } else {
                Toast.makeText(getActivity(), "刷新失败啦，稍后再试试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_empty_hint:
            case R.id.id_failed_hint:
                stateLayout.shiftState(ViewStateType.LOADING);
                // The list is not cleared here; the old rows stay until the replace branch of
                // onUpdateList clears them.
                presenter.getList(null);
                indexString = null;
                break;
        }
    }

    @Override
    public void onItemClick(View view, OpusItem data, List<OpusItem> list, int position) {
        // The detail screen gets the items through the shared holder rather than through the
        // intent, and it receives the tapped position and the current cursor as extras.
        OpusDataHolder.getInstance().setOpusItemList(dataList);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("index_string", indexString);
        startActivityForResult(intent, 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-empty returned cursor replaces the local one; the whole list is redrawn for
        // any result of this request, even when data is null.
        if (requestCode == 999) {
            if (data != null) {
                String indexString = data.getStringExtra("index_string");
                if (!TextUtils.isEmpty(indexString)) {
                    this.indexString = indexString;
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }
}
