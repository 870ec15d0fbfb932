/*
 * Shows a two-column grid of template items, loaded page by page from JianyingPresenter, and opens
 * a detail screen for the item that is tapped. initData asks for share info and page 1. Each pull
 * to load more asks for the page after pageNum. The presenter answers through the JianyingView
 * callbacks, which append items, update pageNum and canLoadMore, and end the refresh indicator.
 * Share info received here is attached to the launch only for use_condition 2.
 */
package com.beldarex.loveeditor.ui.jianying;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseFragment;
import com.library.common.data.AEBean;
import com.library.common.data.PageInfo;
import com.library.common.data.ShareInfo;
import com.library.common.utils.SizeUtils;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.library.widget.view.ptr.impl.PtrDefaultHandler;
import com.library.widget.view.ptr.impl.PtrMaterialFrameLayout;
import com.library.widget.view.ptr.ptrcore.PtrFrameLayout;
import com.rd.veuisdk.AEDetailActivity;
import com.rd.veuisdk.ae.model.AETemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class JianyingFragment extends BaseFragment<JianyingPresenter> implements JianyingView {

    private static final String TAG = JianyingFragment.class.getSimpleName();

    private PtrMaterialFrameLayout ptrRefresh;
    private RecyclerView rvList;
    /**
     * Backing list shared with the adapter. It is only appended to, so pages accumulate in the
     * order they arrive.
     */
    private List<AEBean> data = new ArrayList<>();
    private BaseAdapter<AEBean> adapter;

    /**
     * Index of the last page delivered to onSuccess; load-more requests pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * Stays false until the first successful page, so a load-more before then only shows the
     * toast.
     */
    private boolean canLoadMore;
    /**
     * Null until onShareInfoObtain runs. It stays null if that request fails, because the
     * presenter's error path does not call the view.
     */
    private ShareInfo shareInfo;

    @Override
    protected JianyingPresenter getPresenter() {
        return new JianyingPresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_jianying;
    }

    @Override
    protected void initView(View view) {
        ptrRefresh = view.findViewById(R.id.ptr_refresh);
        rvList = view.findViewById(R.id.rl_list);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, OrientationHelper.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This can be RecyclerView.NO_POSITION (-1). In Java -1 % 2 is -1, so no case
                // matches and left and right keep the values set by super.
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                int padding = 15;
                int px = SizeUtils.dp2px(getActivity(), padding);
                // 24 / 2 is the integer 12, so dp holds the pixel size of 12dp. Outer edges get
                // 12dp and inner edges get dp / 2, so the two inner edges together make a gap
                // between columns about equal to the outer margins.
                int dp = SizeUtils.dp2px(getActivity(), 24 / 2);

                outRect.top = px;
                outRect.bottom = px;

                // Even positions form the left column and odd positions the right, matching the
                // span count of 2.
                switch (childAdapterPosition % 2) {
                    case 0: // 左边
                        outRect.left = dp;
                        outRect.right = dp / 2;
                        break;
                    case 1: // 右边
                        outRect.left = dp / 2;
                        outRect.right = dp;
                        break;
                }
            }
        });
        adapter = new BaseAdapter<AEBean>(data, R.layout.item_jianying) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                AEBean aeBean = data.get(position);

                ImageView ivCover = holder.getView(R.id.iv_cover);
                TextView tvTitle = holder.getView(R.id.tv_title);

                Glide.with(JianyingFragment.this).load(aeBean.getCover()).into(ivCover);
                tvTitle.setText(aeBean.getName());

                // Any other use_condition hides the badge with INVISIBLE, which keeps its space in
                // the layout. The else branch also resets badges on recycled holders.
                if (aeBean.getUse_condition() == 3) { // 会员
                    holder.getView(R.id.iv_vip).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_vip).setVisibility(View.INVISIBLE);
                }
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter.getShareInfo();
        presenter.getJianyingList(1);
    }

    @Override
    protected void setListener() {
        ptrRefresh.setPtrHandler(new PtrDefaultHandler(1) {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // canLoadMore comes from the last onSuccess. When it is false, no request is made,
                // so the indicator must be ended here.
                if (canLoadMore) {
                    presenter.getJianyingList(pageNum + 1);
                } else {
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    frame.refreshComplete();
                }
            }
        });
        adapter.setOnItemClickListener((position, aeBean) -> {
            // Only value 2 with share info already loaded passes a share title and URL. Value 3,
            // value 2 without share info, and every other value jump with null share fields.
            int useCondition = aeBean.getUse_condition();
            if (useCondition == 3) {
                jump(aeBean);
            } else if (useCondition == 2) {
                if (shareInfo != null) {
                    jump(aeBean, shareInfo.getTitle(), shareInfo.getUrl());
                } else {
                    jump(aeBean);
                }
            } else {
                jump(aeBean);
            }
        });
    }

    private void jump(AEBean aeBean) {
        jump(aeBean, null, null);
    }

    /**
     * Copies the item's fields into an AETemplateInfo and launches AEDetailActivity with request
     * code 700. The type carries use_condition unchanged.
     */
    private void jump(AEBean aeBean, String shareTitle, String url) {
        AETemplateInfo aeTemplateInfo = new AETemplateInfo();
        aeTemplateInfo.setType(aeBean.getUse_condition());
        aeTemplateInfo.setShareTitle(shareTitle);
        aeTemplateInfo.setShareUrl(url);

        aeTemplateInfo.setUrl(aeBean.getFile());
        aeTemplateInfo.setIconPath(aeBean.getCover());
        aeTemplateInfo.setName(aeBean.getName());
        aeTemplateInfo.setUpdatetime(aeBean.getUpdatetime());
        aeTemplateInfo.setVideoUrl(aeBean.getVideo());
        aeTemplateInfo.setMediaNum(aeBean.getPicture_need(), aeBean.getText_need(), aeBean.getVideo_need());
        aeTemplateInfo.setHeight(aeBean.getHeight());
        aeTemplateInfo.setWidth(aeBean.getWidth());
        // This is float division, so a height of 0 gives Infinity or NaN rather than an exception.
        // For example, 720 wide by 1280 high gives 0.5625.
        aeTemplateInfo.setCoverAsp((float) aeBean.getWidth() / aeBean.getHeight());

        AEDetailActivity.gotoAEDetail(getActivity(), aeTemplateInfo, REQUEST_FOR_DETAIL_CODE);
    }

    private final int REQUEST_FOR_DETAIL_CODE = 700;

    @Override
    public void onSuccess(PageInfo<AEBean> pageInfo) {
        int total = pageInfo.getTotal();
        pageNum = pageInfo.getIndex();
        // Example with total 45 and size 20: after page 2, 45 > 40, so more can load; after page
        // 3, 45 > 60 is false.
        canLoadMore = total > pageNum * pageInfo.getSize();

        // Null or empty items leave data unchanged, but the adapter is still notified and the
        // indicator ended.
        if (pageInfo.getItems() != null && !pageInfo.getItems().isEmpty()) {
            data.addAll(pageInfo.getItems());
        }
        adapter.notifyDataSetChanged();
        ptrRefresh.refreshComplete();
    }

    @Override
    public void onFailed(int code, String errorMsg) {
        // pageNum is left unchanged, so the next load-more retries the same page.
        ptrRefresh.refreshComplete();
    }

    @Override
    public void onShareInfoObtain(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
