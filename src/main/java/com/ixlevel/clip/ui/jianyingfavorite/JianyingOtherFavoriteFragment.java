/*
 * Shows another user's favorited templates in a two-column grid and opens a tapped template's
 * detail screen. findViews reads the user id from the arguments and sets up the grid, its spacing
 * and the adapter. initData switches the state layout to loading and asks the presenter for the
 * first page. The presenter answers through onJianyingList, which fills the jianyingData list the
 * adapter reads from. Pull-to-refresh is switched off, so tapping the failed or empty hint is the
 * way to reload.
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
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.clip.R;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.jianying.entities.JianyingData;
import com.rd.veuisdk.AEDetailActivity;
import com.rd.veuisdk.ae.model.AETemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class JianyingOtherFavoriteFragment extends BaseFragment<JianyingFavoritePresenter> implements JianyingFavoriteView {

    /**
     * The id is stored under "user_id", the key findViews reads back; findViews calls
     * getArguments() without a null check, so the fragment must be created through this factory.
     */
    public static JianyingOtherFavoriteFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        JianyingOtherFavoriteFragment fragment = new JianyingOtherFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String userId;
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;

    /**
     * A null value makes onJianyingList treat a result as a first load: it replaces the list and
     * may show the empty or failed state. A non-null value makes it append instead.
     */
    private String lastIndexes = null;
    /**
     * The adapter is built on this list, so onJianyingList clears and refills it in place rather
     * than assigning a new list.
     */
    private List<JianyingData> jianyingData = new ArrayList<>();
    private BaseAdapter<JianyingData> adapter;

    @Override
    protected JianyingFavoritePresenter getPresenter() {
        return new JianyingFavoritePresenter(this);
    }

    @Override
    protected void findViews(View rootView) {
        userId = getArguments().getString("user_id");
        stateLayout = (StateLayout) rootView;

        RecyclerView recyclerView = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Pull gestures are disabled, but setRefreshing(false) is still called on each result.
        swipy.setEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        // Spacing for the two columns. Each column gets 12dp on its outer edge and 6dp on its
        // inner edge, giving an equal 12dp gap between the columns. Each cell also gets 15dp above
        // and below, so rows end up 30dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // For a view the adapter no longer tracks, this is NO_POSITION (-1). In Java, -1 %
                // 2 is -1, which matches neither case below, so that view gets no side offsets.
                int position = parent.getChildAdapterPosition(view);
                int topPadding = SizeUtils.dp2px(getActivity(), 15);
                int sidePadding = SizeUtils.dp2px(getActivity(), 12);
                outRect.top = topPadding;
                outRect.bottom = topPadding;

                // Position 4 gives 0 and is a left cell with left 12dp and right 6dp. Position 5
                // gives 1 and is a right cell with left 6dp and right 12dp.
                switch (position % 2) {
                    case 0:
                        outRect.left = sidePadding;
                        outRect.right = sidePadding / 2;
                        break;
                    case 1:
                        outRect.left = sidePadding / 2;
                        outRect.right = sidePadding;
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
                // mData is the jianyingData list that was passed to the adapter's constructor.
                JianyingData data = mData.get(position);
                ImageView imageView = (ImageView) holder.getViewById(R.id.iv_cover);
                // The cover is decoded at a fixed 270x480 size. With DiskCacheStrategy.ALL, Glide
                // keeps both the source and the resized image on disk.
                Glide.with(JianyingOtherFavoriteFragment.this).load(data.getImage())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .apply(RequestOptions.overrideOf(270, 480))
                        .into(imageView);

                ((TextView)holder.getViewById(R.id.tv_title)).setText(data.getName());
                holder.itemView.setOnClickListener(view -> {
                    // A template needs both a preview video and its files. If either is missing, a
                    // short toast is shown and the tap does nothing else: no broadcast and no
                    // navigation.
                    if (TextUtils.isEmpty(data.getVideo()) || TextUtils.isEmpty(data.getFiles())) {
                        Toast.makeText(getActivity(), "资源不见啦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The local broadcast is sent only while the fragment is attached. Its action
                    // string comes from AppUtil.generateAction.
                    if(getActivity() != null){
                        Intent markFunctionIntent = new Intent(AppUtil.getInstance()
                                .generateAction("MARK_FUNCTION_JIANYING"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(markFunctionIntent);
                    }

                    // The detail screen gets a fresh template built from this item's fields. The
                    // item's id is passed separately as the template id.
                    AETemplateInfo templateInfo = new AETemplateInfo();
                    String templateId = data.getId();
                    templateInfo.setVideoUrl(data.getVideo());
                    templateInfo.setName(data.getName());
                    templateInfo.setMediaNum(data.getImgNum(), data.getTextNum(), data.getVideoNum());
                    templateInfo.setUrl(data.getFiles());
                    AEDetailActivity.gotoAEDetail(getActivity(), templateInfo, templateId, true, 999);

                });
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Tapping the hint on either the failed or the empty view reruns the first-page load.
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint, view -> initData());
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint, view -> initData());
    }

    @Override
    protected void initData() {
        stateLayout.shiftState(ViewStateType.LOADING);
        // "0" requests the first page of this user's favorites.
        presenter.getData("0", userId);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_jianying_page;
    }

    @Override
    public void onJianyingList(boolean success, List<JianyingData> datas) {
        swipy.setRefreshing(false);
        // The choice between replacing and appending depends only on lastIndexes.
        boolean refresh = lastIndexes == null;
        if (refresh) {
            if (success) {
                // An empty first page shows the empty state and leaves any items already in the
                // list untouched.
                if (datas.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    jianyingData.clear();
                    jianyingData.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.FAILED);
            }
        } else {
            // An append result always keeps the grid visible. An empty page or a failure only
            // shows a short toast.
            if (success) {
                if (datas.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    jianyingData.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.SUCCESS);
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
