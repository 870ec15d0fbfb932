/*
 * Lists media folders one per row, each with a cover image, the folder name and an item count.
 * initData asks the presenter for the overview, and onOverall refills the list the adapter shares.
 * Tapping a row posts a MediaFolderEvent with that folder's MediaInfo, which MediaCenterActivity
 * turns into a detail fragment for its bucket.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.beldarex.loveeditor.adapter.OnPositionClickListener;
import com.library.common.data.MediaInfo;
import com.beldarex.loveeditor.event.MediaFolderEvent;
import com.library.arch.mvp.BaseFragment;
import com.beldarex.loveeditor.utils.GlideUtils;
import com.library.common.utils.SizeUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaOverallFragment extends BaseFragment<MediaOverallPresenter> implements MediaOverallView {

    private RecyclerView rvOverall;

    private BaseAdapter<MediaInfo> adapter;
    private List<MediaInfo> mediaInfos = new ArrayList<>();

    private int divSize;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_media_overall;
    }

    @Override
    protected MediaOverallPresenter getPresenter() {
        return new MediaOverallPresenter(this, rxSwitcher);
    }

    @Override
    protected void initView(View view) {
        divSize = SizeUtils.dp2px(getContext(), 15);

        rvOverall = (RecyclerView) view.findViewById(R.id.rv_media_overall);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvOverall.setLayoutManager(layoutManager);
        // Each row gets a 15 dp left and bottom gap, and only the first row also gets a 15 dp top
        // gap, so spacing is even at the top and between rows.
        rvOverall.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = divSize;
                outRect.bottom = divSize;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = divSize;
                }
            }
        });


        // Rows use the item_media_over_all layout, and their views are looked up by id on every
        // bind.
        adapter = new BaseAdapter<MediaInfo>(mediaInfos, R.layout.item_media_over_all) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int pos) {
                ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
                TextView tvFolder = (TextView) holder.getView(R.id.tv_folder);
                TextView tvCount = (TextView) holder.getView(R.id.tv_count);

                final MediaInfo info = mediaInfos.get(pos);
                Glide.with(MediaOverallFragment.this)
                        .load(info.getPath())
                        .apply(GlideUtils.getOption(R.drawable.bg_banner_test))
                        .into(ivCover);

                // Here each MediaInfo stands for a folder: its path gives the cover, and its count
                // is shown as plain text.
                tvFolder.setText(info.getFolderName());
                tvCount.setText(String.valueOf(info.getCount()));

                // Set again on every bind, so a recycled row posts the folder it now shows.
                holder.getItemView().setOnClickListener(new OnPositionClickListener<MediaInfo>(info) {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MediaFolderEvent(data));
                    }
                });
            }
        };


        rvOverall.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Context context = getContext();
        presenter.getOverView(context);
    }

    @Override
    public void onOverall(List<MediaInfo> infos) {
        // Logs each bucket id, then swaps the contents in place, because the adapter keeps this
        // list instance.
        for (MediaInfo info : infos) {
            KLog.d("bucket id : " + info.getBucketId());
        }
        mediaInfos.clear();
        mediaInfos.addAll(infos);
        adapter.notifyDataSetChanged();
    }
}
