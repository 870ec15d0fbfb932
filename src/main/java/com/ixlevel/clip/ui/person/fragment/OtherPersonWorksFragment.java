/*
 * Shows another user's works in a three-column grid, with the same first-page and next-page flow
 * as the like list but without login handling or like flags. initData requests the first page for
 * the userId argument. onRefreshList then replaces the list or shows the empty or failed state,
 * and onLoadMoreList appends the next page. The refresh layout is set to pull from the bottom, and
 * paging continues from the id of the last shown item. Tapping an item stores the list in
 * OpusDataHolder and opens DetailActivity at that position.
 */
package com.ixlevel.clip.ui.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.opus.OpusDataHolder;
import com.ixlevel.clip.ui.person.adapter.OtherPersonWorkAdapter;
import com.ixlevel.clip.ui.person.iview.IOtherPersonWorkView;
import com.ixlevel.clip.ui.person.presenter.OtherPersonWorksFragmentPresenter;
import com.ixlevel.core.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表
 */
public class OtherPersonWorksFragment extends BaseFragment<OtherPersonWorksFragmentPresenter>
        implements IOtherPersonWorkView, OnItemClickListener<OpusItem> {

    /**
     * Per instance, so each fragment and its adapter hold only the works of their own user.
     */
    public List<OpusItem> dataList = new ArrayList<>();
    private RecyclerView rcvList;
    private OtherPersonWorkAdapter listAdapter;
    private HalfStateLayout stateLayout;
    private SwipyRefreshLayout swipy;


    public static OtherPersonWorksFragment newInstance(String userId) {

        Bundle args = new Bundle();
        OtherPersonWorksFragment fragment = new OtherPersonWorksFragment();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected OtherPersonWorksFragmentPresenter getPresenter() {
        return new OtherPersonWorksFragmentPresenter(this);
    }

    @Override
    protected void findViews(View view) {
        // The fragment's root view must itself be the HalfStateLayout; with any other root, this
        // cast throws.
        stateLayout = (HalfStateLayout) view;
        rcvList = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Pulls are set to come from the bottom, which this fragment uses to load the next page.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        rcvList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listAdapter = new OtherPersonWorkAdapter(this, dataList);
        rcvList.setAdapter(listAdapter);
        // The loading state stays until the first onRefreshList call chooses success, empty or
        // failed.
        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void initData() {
        presenter.getOtherOpusList(getArguments().getString("userId"), null);

    }

    @Override
    protected void setListener() {
        listAdapter.setOnItemClickListener(this);
        // The retry requests the first page again but does not switch back to loading, so the
        // failed view stays on screen until the response arrives.
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, v ->
                presenter.getOtherOpusList(getArguments().getString("userId"), null));

        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getOtherOpusList(getArguments().getString("userId"), null);
                    break;
                case BOTTOM:
                    // The last item's id is the cursor for the next page. With nothing shown there
                    // is no cursor, so the spinner is stopped and a toast is shown instead.
                    if (dataList.size() > 0) {
                        OpusItem lastItem = ListUtils.getLastItem(dataList);
                        presenter.getOtherOpusList(getArguments().getString("userId"), lastItem.getId());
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
        // The spinner is stopped first, whether the load succeeded or not.
        swipy.setRefreshing(false);
        // A null list is treated as a failed load, and an empty list as a user with no works.
        if (newList != null) {
            if (!newList.isEmpty()) {
                stateLayout.shiftState(ViewStateType.SUCCESS);
                // Clearing before addAll makes a TOP refresh replace the grid rather than append
                // to it.
                dataList.clear();
                dataList.addAll(newList);
                listAdapter.notifyDataSetChanged();
            } else {
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        } else {
            stateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    @Override
    public void onLoadMoreList(List<OpusItem> newList) {
        swipy.setRefreshing(false);
        // A null or empty page only shows a toast; the list and the current state stay as they
        // were.
        if (newList == null || newList.isEmpty()) {
            Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            // Read before addAll so the inserted range starts at the old end. With 9 items shown
            // and a page of 9, rows 9 to 17 are announced.
            int positionStart = dataList.size();
            stateLayout.shiftState(ViewStateType.SUCCESS);
            dataList.addAll(newList);
            listAdapter.notifyItemRangeInserted(positionStart, newList.size());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person_works;
    }


    @Override
    public void onItemClick(View view, OpusItem item, List<OpusItem> list, int position) {
        // Passes this fragment's list, so DetailActivity sees this user's works.
        OpusDataHolder.getInstance().setOpusItemList(dataList);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("index", position);
        // Started without a request code, so no result is expected back from DetailActivity.
        startActivity(intent);
    }
}
