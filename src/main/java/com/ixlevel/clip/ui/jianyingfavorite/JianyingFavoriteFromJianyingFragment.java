/*
 * Shows one template, the item currently selected in JianyingDataHolder, in the same two-column
 * grid and state layout as the favorites fragment. No request is made: initData reads the holder's
 * current index, wraps that item in a one-element list and passes it straight to onJianyingList.
 * onJianyingList fills the shared jianyingData list that the adapter reads. Tapping the item
 * broadcasts a mark action and opens AEDetailActivity with the item's own id.
 */
package com.ixlevel.clip.ui.jianyingfavorite;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.ixlevel.clip.R;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.jianying.JianyingDataHolder;
import com.library.jianying.entities.JianyingData;
import com.rd.veuisdk.AEDetailActivity;
import com.rd.veuisdk.ae.model.AETemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class JianyingFavoriteFromJianyingFragment extends BaseFragment<JianyingFavoritePresenter> implements JianyingFavoriteView {
    /**
     * While this is null, each result replaces the list. A non-null value would make results
     * append.
     */
    private String lastIndexes = null;
    /**
     * Shared with the adapter, so it is updated in place.
     */
    private List<JianyingData> jianyingData = new ArrayList<>();
    private HalfStateLayout stateLayout;
    private BaseAdapter<JianyingData> adapter;
    private SwipyRefreshLayout swipy;

    public static JianyingFavoriteFromJianyingFragment newInstance() {

        Bundle args = new Bundle();

        JianyingFavoriteFromJianyingFragment fragment = new JianyingFavoriteFromJianyingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_jianying_page;
    }

    @Override
    protected JianyingFavoritePresenter getPresenter() {
        return new JianyingFavoritePresenter(this);
    }

    @Override
    protected void findViews(View rootView) {
        // The inflated root must be a HalfStateLayout for this cast to succeed.
        stateLayout = (HalfStateLayout) rootView;
        stateLayout.updateView(ViewStateType.EMPTY, -1, "请先去模板中\n选择收藏哦~");
        RecyclerView rv_data = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Refresh gestures are off, so the refresh indicator only ever gets switched off.
        swipy.setEnabled(false);
        rv_data.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                final int childAdapterPosition = parent.getChildAdapterPosition(view);
                final int unit = SizeUtils.dp2px(getActivity(), 15);
                final int medium = SizeUtils.dp2px(getActivity(), 12);
                outRect.top = unit;
                outRect.bottom = unit;
                // Left-column items get 12dp outside and 6dp inside, and right-column items get
                // the mirror image, so every horizontal gap is 12dp. A position of -1 matches
                // neither case.
                switch (childAdapterPosition % 2) {
                    case 0:
                        outRect.left = medium;
                        outRect.right = medium / 2;
                        break;
                    case 1:
                        outRect.left = medium / 2;
                        outRect.right = medium;
                        break;
                }

            }
        });
        adapter = new BaseAdapter<JianyingData>(jianyingData) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jianying, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                JianyingData data = mData.get(position);
                ImageView iv_cover = holder.getViewById(R.id.iv_cover);
                // Loads are tied to the fragment's lifecycle, decoded at 270x480 and cached on
                // disk.
                Glide.with(JianyingFavoriteFromJianyingFragment.this).
                        load(data.getImage()).
                        apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).
                        apply(RequestOptions.overrideOf(270, 480)).
                        into(iv_cover);
                TextView tv_title = holder.getViewById(R.id.tv_title);
                tv_title.setText(data.getName());
                holder.itemView.setOnClickListener(v -> {
                    // Items without a video or files URL cannot be opened, so the handler stops
                    // after the toast.
                    if (TextUtils.isEmpty(data.getVideo()) || TextUtils.isEmpty(data.getFiles())) {
                        Toast.makeText(getActivity(), "资源不见啦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The mark broadcast is skipped when the fragment is detached.
                    if (getActivity() != null) {
                        Intent intent = new Intent(AppUtil.getInstance().generateAction("MARK_FUNCTION_JIANYING"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }

                    AETemplateInfo aeTemplateInfo = new AETemplateInfo();
                    // Uses the item's own id, where JianyingFavoriteFragment uses the silhouette
                    // id.
                    String id = data.getId();
                    aeTemplateInfo.setVideoUrl(data.getVideo());
                    aeTemplateInfo.setName(data.getName());
                    aeTemplateInfo.setMediaNum(data.getImgNum(), data.getTextNum(), data.getVideoNum());
                    aeTemplateInfo.setUrl(data.getFiles());
                    AEDetailActivity.gotoAEDetail(getActivity(), aeTemplateInfo, id, true, 999);
                });

            }
        };

        rv_data.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The LOADING view is replaced at once, because onJianyingList runs synchronously below.
        stateLayout.shiftState(ViewStateType.LOADING);
        List<JianyingData> jianyingData = new ArrayList<>();
        int currJianyingIndex = JianyingDataHolder.getInstance().getCurrentIndex();
        // The holder's current index must be within its list, or get throws
        // IndexOutOfBoundsException. This local list shadows the field and is copied into it by
        // onJianyingList.
        jianyingData.add(JianyingDataHolder.getInstance().getJianyingDataList().get(currJianyingIndex));
        // With success true and one item, the first-page branch shows SUCCESS and replaces the
        // list.
        onJianyingList(true,jianyingData);
    }

    @Override
    public void onJianyingList(boolean success, List<JianyingData> data) {
        swipy.setRefreshing(false);
        // A one-item list goes to SUCCESS. An empty list or a failure shows the EMPTY hint.
        if (lastIndexes == null) {
            if (success) {
                if (data.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    jianyingData.clear();
                    jianyingData.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        } else {
            // Append path: the view stays in SUCCESS, and a toast reports an empty page or a
            // failure.
            if (success) {
                if (data.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    jianyingData.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.SUCCESS);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
