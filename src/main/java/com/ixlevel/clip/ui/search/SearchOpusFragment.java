/*
 * Shows work search results in a two-column staggered grid with pull-down refresh and pull-up
 * paging. startSearch and the refresh listener ask SearchOpusPresenter for a page. onSearchResult
 * merges that page into opusItemList, which the adapter displays, and then switches the state
 * layout to its success, empty or failed view. The paging cursor indexString comes from each
 * successful reply and is sent back for the next bottom load; a fresh search or a top refresh
 * clears it. keyWords holds the last submitted text, and refreshes do nothing until it is set.
 */
package com.ixlevel.clip.ui.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchOpusFragment extends BaseFragment<SearchOpusPresenter> implements SearchOpusView {

    private SwipyRefreshLayout swipyRefreshLayout;
    private StateLayout stateLayout;

    /**
     * This list is only changed in place, through clear and addAll, and is never reassigned.
     */
    private List<OpusItem> opusItemList = new ArrayList<>();
    private SearchOpusAdapter adapter = new SearchOpusAdapter(opusItemList);

    /**
     * Server paging cursor: null requests the first page; otherwise it holds the Indexes text from
     * the last successful reply.
     */
    private String indexString;
    private String keyWords;


    @Override
    protected SearchOpusPresenter getPresenter() {
        return new SearchOpusPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    protected void findViews(View view) {
        stateLayout = view.findViewById(R.id.state_layout);
        // The refresh layout and the list live inside the state layout's success view, so they are
        // looked up through it. Switching to that view right away makes them visible before any
        // search.
        swipyRefreshLayout = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        RecyclerView recyclerView = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        stateLayout.shiftState(ViewStateType.SUCCESS);
        // 两列瀑布流
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE, items stay in their columns while scrolling, and the scroll
        // listener below handles the span assignments.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (manager == null) {
                    return;
                }
                manager.invalidateSpanAssignments(); //防止第一行到顶部有空白区域
            }
        });
    }

    /**
     * The activity calls this for a new query. It drops the old cursor, shows the loading view and
     * requests the first page, whose result arrives with isPull2Refresh true and so replaces the
     * list.
     */
    public void startSearch(String keyWords) {
        this.indexString = null;
        this.keyWords = keyWords;
        stateLayout.shiftState(ViewStateType.LOADING);
        presenter.startSearch(null, true, keyWords);
    }

    @Override
    protected void setListener() {

        swipyRefreshLayout.setOnRefreshListener(direction -> {
            // With no query yet there is nothing to reload, so the spinner is stopped at once;
            // otherwise it would wait for a result that never comes.
            if (TextUtils.isEmpty(keyWords)) {
                swipyRefreshLayout.setRefreshing(false);
                return;
            }
            switch (direction) {
                case TOP:
                    indexString = null;
                    presenter.startSearch(null, true, keyWords);
                    break;
                case BOTTOM:
                    // A bottom pull sends the cursor from the last success. If the previous
                    // attempt failed, the cursor is unchanged and the same page is requested
                    // again.
                    presenter.startSearch(indexString, false, keyWords);
                    break;
                default:
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The whole current list goes to the detail screen through the holder. The tapped
            // position, the paging cursor and the query go along as intent extras.
            OpusDataHolder.getInstance().setOpusItemList(opusItemList);
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("index", position);
            intent.putExtra("index_string", indexString);
            intent.putExtra("search_text", keyWords);
            startActivityForResult(intent, 999);
        });

    }


    @Override
    public void onSearchResult(boolean success, boolean isPull2Refresh, String indexes, List<OpusItem> items) {
        // The spinner is stopped on every outcome, success or failure.
        swipyRefreshLayout.setRefreshing(false);
        if (success) {
            // The cursor only advances on success.
            indexString = indexes;
            if (isPull2Refresh) {
                //从新开始加载了
                opusItemList.clear();
                opusItemList.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                // Starts at the old end, so with 10 old items and 5 new, rows 10 to 14 are
                // inserted.
                int startPosition = opusItemList.size();
                startPosition = startPosition <= 0 ? 0 : startPosition;
                opusItemList.addAll(items);
                // A range insert, rather than a full refresh, keeps the existing cells and the
                // grid's scroll position.
                adapter.notifyItemRangeInserted(startPosition, items.size());
            }
            // This check runs on the merged list, so an empty further page keeps earlier results
            // on screen; only an empty first result shows the empty view.
            if (opusItemList.isEmpty()) {
                //提示无数据
                stateLayout.shiftState(ViewStateType.EMPTY);
            } else {
                stateLayout.shiftState(ViewStateType.SUCCESS);
            }
        } else {
            // A failed first page replaces the screen with the failed view. A failed further page
            // keeps the loaded items and only shows a toast.
            if (isPull2Refresh) {
                stateLayout.shiftState(ViewStateType.FAILED);
            } else {
                Toast.makeText(getActivity(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
