/*
 * Shows theme templates in a two-column grid and sends a tap either to the media SDK or to the
 * Pro2Activity upgrade screen. initData asks ThemePresenter for the list, which comes back through
 * onThemeLoad into the shared themeInfos list that the adapter reads. onResume asks for membership
 * status, which comes back through isVip and is stored in the field that every tap checks. The
 * close button slides the header container and the list up together.
 */
package com.beldarex.loveeditor.ui.theme;

import android.content.Intent;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.library.arch.mvp.BaseActivity;
import com.library.common.data.ThemeInfo;
import com.library.common.utils.SizeUtils;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.library.widget.view.MediaToolBar;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity<ThemePresenter> implements ThemeView , View.OnClickListener{
    private MediaToolBar toolBar;
    private FrameLayout flContainer;
    private TextView tvUnlocAll;
    private RecyclerView rvList;
    private ImageView ivClose;

    /**
     * The adapter is built with this instance, so onThemeLoad clears and refills it instead of
     * assigning a new list.
     */
    private List<ThemeInfo> themeInfos = new ArrayList<>();
    private BaseAdapter<ThemeInfo> adapter;
    /**
     * Stays false until the presenter answers after onResume, so taps made before then open the
     * upgrade screen.
     */
    boolean isVip ;

    @Override
    protected ThemePresenter getPresenter() {
        return new ThemePresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView() {
        toolBar = (MediaToolBar)findViewById(R.id.mtb_toolbar);
        flContainer = findViewById(R.id.fl_container);
        tvUnlocAll = findViewById(R.id.tv_unlock_all);
        ivClose = findViewById(R.id.iv_close);
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        // Spaces out the two-column grid. Even positions (left column) get 10dp on the right and
        // odd positions 10dp on the left. The first row gets an extra 20dp on top, and every tile
        // gets 16dp below. For example, position 3 gets a left inset of 10dp and a bottom inset of
        // 16dp only.
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition % 2 == 0){
                    outRect.right = SizeUtils.dp2px(parent.getContext(),10);
                }else{
                    outRect.left = SizeUtils.dp2px(parent.getContext(),10);
                }
                if (childAdapterPosition < 2){
                    outRect.top = SizeUtils.dp2px(parent.getContext(),20);
                }
                outRect.bottom = SizeUtils.dp2px(parent.getContext(),16);
            }
        });
        adapter = new BaseAdapter<ThemeInfo>(themeInfos, R.layout.item_theme_detail) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                ThemeInfo info = mData.get(position);
                ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView desc = (TextView) holder.getView(R.id.tv_des);
                title.setText(info.getK_title());
                desc.setText(info.getK_name());
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(ThemeActivity.this).load(info.getK_imgPath())
                        .apply(new RequestOptions().centerCrop().dontAnimate())
                        .into(cover);
                // Members start the SDK flow, and one specific title opens the album with request
                // code 1016 instead of the media selector. Non-members are sent to Pro2Activity.
                holder.getItemView().setOnClickListener(v -> {
                    if (isVip){
                        if ("变声效果".equals(info.getK_title())){
                            SdkEntry.openAlbum(ThemeActivity.this , 1 , 1016);
                        }else{
                            SdkEntry.selectMedia(ThemeActivity.this);
                        }
                    }else{
                        startActivity(new Intent(ThemeActivity.this,Pro2Activity.class));
                    }
                });
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(this);
        toolBar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int type, int level) {
                if (type == MediaToolBar.TYPE_BACK){
                    finish();
                }
            }
        });
        tvUnlocAll.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.getTheme();
    }

    /**
     * Status is read again on every resume, so a change made on another screen, such as
     * Pro2Activity, takes effect when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.isVip();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // translationYBy is relative, so both views move up by the container's current
                // height from wherever they already are. The list moves by the same amount so it
                // keeps its place under the container.
                int height = flContainer.getHeight();
                 flContainer.animate().translationYBy(-height).setDuration(100).start();
                 rvList.animate().translationYBy(-height).setDuration(100).start();
                break;
            case R.id.tv_unlock_all:
                if (!isVip){
                    startActivity(new Intent(this , Pro2Activity.class));
                }
                break;
        }

    }

    /**
     * Called with the presenter's result; an empty list clears the grid.
     */
    @Override
    public void onThemeLoad(List<ThemeInfo> items) {
        themeInfos.clear();
        themeInfos.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void isVip(boolean isVip) {
        this.isVip = isVip;
    }
}
