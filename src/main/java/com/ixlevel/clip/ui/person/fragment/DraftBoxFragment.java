/*
 * Shows the saved video drafts as a vertical list and lets the user reopen or delete them. Each
 * time the fragment starts, the presenter loads the drafts and passes them back through
 * onLoadDrafts, which refills dataList, the list the adapter was built from in findViews. The edit
 * and publish actions both open VideoEditActivity with the draft's id as an int extra. Delete
 * takes the row off the screen first and then removes the stored draft through DraftData.
 */
package com.ixlevel.clip.ui.person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.adapter.DraftBoxListAdapter;
import com.ixlevel.clip.ui.person.iview.IDraftBoxFragmentView;
import com.ixlevel.clip.ui.person.presenter.DraftBoxFragmentPresenter;
import com.ixlevel.core.data.DraftInfo;
import com.rd.veuisdk.VideoEditActivity;
import com.rd.veuisdk.database.DraftData;

import java.util.ArrayList;
import java.util.List;

public class DraftBoxFragment extends BaseFragment<DraftBoxFragmentPresenter> implements IDraftBoxFragmentView,
        DraftBoxListAdapter.ActionClickListener, OnItemClickListener<DraftInfo>{

    /**
     * Changed only in place: refilled by onLoadDrafts and trimmed by clickDel, each change
     * followed by a notify call on the adapter.
     */
    private List<DraftInfo> dataList = new ArrayList<>();
    private RecyclerView rcvList;
    private DraftBoxListAdapter listAdapter;

    public static DraftBoxFragment newInstance() {
        DraftBoxFragment fragment = new DraftBoxFragment();
        // The bundle stays empty; the fragment takes no input.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DraftBoxFragmentPresenter getPresenter() {
        return new DraftBoxFragmentPresenter(this);
    }

    @Override
    protected void findViews(View view) {
        rcvList = view.findViewById(R.id.rcv_list);
        rcvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listAdapter = new DraftBoxListAdapter(this, dataList);
        rcvList.setAdapter(listAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is reloaded whenever the fragment becomes visible
        // again, not just when it is first created.
        presenter.getDraftList(getContext());
    }

    @Override
    protected void setListener() {
        // Needs listAdapter from findViews; if this ran before findViews, the adapter would still
        // be null.
        listAdapter.setActionClickListener(this);
        listAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onLoadDrafts(List<DraftInfo> list) {
        // Clear then addAll replaces the contents, so repeated loads from onStart never stack
        // duplicate rows.
        dataList.clear();
        dataList.addAll(list);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person_draft_box;
    }

    @Override
    public void clickEdit(int position, DraftInfo entity) {
        Intent intent = new Intent(getActivity(), VideoEditActivity.class);
        // The cast keeps only an int value, so the extra is always stored as an int, whatever type
        // getId returns.
        intent.putExtra("intent_extra_short_id", (int) entity.getId());
        startActivity(intent);
    }

    @Override
    public void clickPush(int position, DraftInfo entity) {
        Intent intent = new Intent(getActivity(), VideoEditActivity.class);
        // Builds the same intent as clickEdit, so publishing also opens the editor on this draft.
        intent.putExtra("intent_extra_short_id", (int) entity.getId());
        startActivity(intent);
    }

    @Override
    public void clickDel(int position, DraftInfo entity) {
        try {
            // The row goes before the stored draft is deleted. If the deletion throws, the toast
            // shows but the row stays hidden until the next reload in onStart.
            dataList.remove(entity);
            listAdapter.notifyDataSetChanged();
            if (getActivity() != null) {
                // Clears the stored draft's data first, then deletes its record by the same id. An
                // exception from either call ends in the catch below. When the fragment has no
                // activity, both calls are skipped, although the row was already removed.
                DraftData.getInstance().queryOne((int) entity.getId()).deleteData();
                DraftData.getInstance().delete((int) entity.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, DraftInfo item, List<DraftInfo> dataList, int position) {
    }
}
