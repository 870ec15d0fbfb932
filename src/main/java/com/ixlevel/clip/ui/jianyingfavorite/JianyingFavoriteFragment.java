/*
 * Shows the signed-in user's favorited templates in a two-column grid inside a HalfStateLayout,
 * which switches among loading, empty, failed and success views. initData shows the empty view to
 * anonymous users without a request; for other users it asks JianyingFavoritePresenter for index
 * "0" with the user's id. The presenter answers through onJianyingList, which fills the
 * jianyingData list that the adapter reads and picks the visible state. A login observer and a
 * local refresh broadcast both re-run initData. Tapping an item broadcasts a mark action and opens
 * AEDetailActivity for that template.
 */
package com.ixlevel.clip.ui.jianyingfavorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.jianying.entities.JianyingData;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;
import com.rd.veuisdk.AEDetailActivity;
import com.rd.veuisdk.ae.model.AETemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class JianyingFavoriteFragment extends BaseFragment<JianyingFavoritePresenter> implements JianyingFavoriteView, LoginObserver {
    /**
     * Paging cursor: while it is null, a result is handled as a first page and replaces the list.
     * When it is non-null, results are appended instead.
     */
    private String lastIndexes = null;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<JianyingData> jianyingData = new ArrayList<>();
    private HalfStateLayout stateLayout;
    private BaseAdapter<JianyingData> adapter;
    private String userId;
    private SwipyRefreshLayout swipy;

    @Override
    public void onStart() {
        super.onStart();
        // Both registrations are undone in onDestroyView. The receiver matches only the action
        // string AppUtil builds from the refresh key, so a sender must build its action the same
        // way.
        LoginObservable.getInstance().register(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter(AppUtil.getInstance().generateAction("REFRESH_JIANYING_FAVORITE")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LoginObservable.getInstance().unregister(this);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public static JianyingFavoriteFragment newInstance() {

        Bundle args = new Bundle();

        JianyingFavoriteFragment fragment = new JianyingFavoriteFragment();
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
        // The inflated root must be a HalfStateLayout, or this cast throws ClassCastException.
        stateLayout = (HalfStateLayout) rootView;
        // Sets the hint text of the empty view, which anonymous users, empty results and failed
        // first loads all land on.
        stateLayout.updateView(ViewStateType.EMPTY, -1, "请先去模板中\n选择收藏哦~");
        // The list and refresh views live inside the SUCCESS state's view, so they are looked up
        // through that state.
        RecyclerView rv_data = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Pull-to-refresh is disabled. onJianyingList still calls setRefreshing(false), which has
        // no visible effect here.
        swipy.setEnabled(false);
        rv_data.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        rv_data.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example: position 0 (left column) gets left 12dp and right 6dp, and position 1
                // gets 6dp and 12dp. The gap between the columns is then 12dp, the same as the
                // outer margins, and rows are 30dp apart. An unattached view reports -1, and -1 %
                // 2 is -1, which matches no case, so it gets only top and bottom offsets.
                final int childAdapterPosition = parent.getChildAdapterPosition(view);
                final int unit = SizeUtils.dp2px(getActivity(), 15);
                final int medium = SizeUtils.dp2px(getActivity(), 12);
                outRect.top = unit;
                outRect.bottom = unit;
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
                // mData comes from BaseAdapter. The click listener below captures this item, and
                // each rebind replaces the listener.
                JianyingData data = mData.get(position);
                ImageView iv_cover = holder.getViewById(R.id.iv_cover);
                // Glide is tied to this fragment's lifecycle. The image is decoded at 270x480, and
                // both source and transformed images are disk-cached.
                Glide.with(JianyingFavoriteFragment.this).
                        load(data.getImage()).
                        apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).
                        apply(RequestOptions.overrideOf(270, 480)).
                        into(iv_cover);
                TextView tv_title = holder.getViewById(R.id.tv_title);
                tv_title.setText(data.getName());
                holder.itemView.setOnClickListener(v -> {
                    // The detail screen needs both a video URL and a files URL. If either is
                    // empty, a toast is shown and nothing is broadcast or opened.
                    if (TextUtils.isEmpty(data.getVideo()) || TextUtils.isEmpty(data.getFiles())) {
                        Toast.makeText(getActivity(), "资源不见啦", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // getActivity() is null once the fragment is detached, so the mark broadcast
                    // is sent only while it is attached.
                    if (getActivity() != null) {
                        Intent intent = new Intent(AppUtil.getInstance().generateAction("MARK_FUNCTION_JIANYING"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }

                    AETemplateInfo aeTemplateInfo = new AETemplateInfo();
                    // This screen passes the silhouette id to the detail screen. The sibling
                    // fragment passes getId() instead.
                    String id = data.getSilhouetteId();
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
    protected void setListener() {
        // Retry clicks on the failed and empty hints are bound only for signed-in users.
        // onLoginUpdate calls this again after a login so that they get attached then.
        if (!UserManager.getInstance().isAnonymous()) {
            stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint,
                    v -> initData());

            stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint,
                    v -> initData());
        }

    }

    @Override
    protected void initData() {
        if (UserManager.getInstance().isAnonymous()) {
            stateLayout.shiftState(ViewStateType.EMPTY);
        } else {
            // The id is re-read on every load, so a change of account is picked up.
            userId = UserManager.getInstance().getUserInfo().getId();
            stateLayout.shiftState(ViewStateType.LOADING);
            // Index "0" requests the first page. The result comes back through onJianyingList.
            presenter.getData("0", userId);
        }
    }

    @Override
    public void onJianyingList(boolean success, List<JianyingData> data) {
        swipy.setRefreshing(false);
        // First-page path: an empty result and a failed request both show the EMPTY view, so a
        // failure looks the same as having no favorites.
        if (lastIndexes == null) {
            if (success) {
                if (data.isEmpty()) {
                    stateLayout.shiftState(ViewStateType.EMPTY);
                } else {
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    // The list is replaced rather than appended, so a refresh broadcast does not
                    // duplicate items.
                    jianyingData.clear();
                    jianyingData.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            } else {
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        } else {
            // Append path: the view stays in SUCCESS. An empty page shows a toast, new items are
            // appended, and a failure keeps the current items and shows a toast.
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

    @Override
    public void onLoginUpdate(LoginType type, boolean loginStatus, String msg) {
        // Only a real login (neither anonymous nor logout) reloads the list. Any other update,
        // including logout, shows the FAILED view.
        if (loginStatus && type != LoginType.ANONYMOUS && type != LoginType.LOGOUT) {
            userId = UserManager.getInstance().getUserInfo().getId();
            initData();
            setListener();
        } else {
            stateLayout.shiftState(ViewStateType.FAILED);
        }
    }

    /**
     * Any broadcast on the refresh action reloads from the first page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };
}
