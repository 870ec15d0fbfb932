/*
 * Shows the media of one bucket as a four-column grid of 75 dp square thumbnails. The bucket id
 * travels in the arguments set by newInstance; initData passes it, with the content resolver, to
 * the presenter, and the result comes back through onLoad. The adapter shares the mediaInfos list,
 * so onLoad refills that same list. Tapping a thumbnail posts a MediaSelectionEvent for that item
 * on the default EventBus.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import android.content.ContentResolver;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.beldarex.loveeditor.adapter.OnPositionClickListener;
import com.library.common.data.MediaInfo;
import com.beldarex.loveeditor.event.MediaSelectionEvent;
import com.library.arch.mvp.BaseFragment;
import com.library.common.utils.SizeUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaDetailFragment extends BaseFragment<MediaDetailPresenter> implements MediaDetailView {

    private RecyclerView rvList;

    private BaseAdapter<MediaInfo> adapter;
    private List<MediaInfo> mediaInfos = new ArrayList<>();

    /**
     * Pixel sizes are computed from dp in initView, before the adapter and the decoration that
     * read them are created.
     */
    private int ivSize;
    private int size10, size15;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_media_detail;
    }

    @Override
    protected MediaDetailPresenter getPresenter() {
        return new MediaDetailPresenter(this, rxSwitcher);
    }

    /**
     * initData reads the bucket id from these arguments, so the fragment has to be created through
     * this method.
     */
    public static MediaDetailFragment newInstance(long bucketId) {

        Bundle args = new Bundle();

        args.putLong("bucketId", bucketId);

        MediaDetailFragment fragment = new MediaDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initView(View view) {
        ivSize = SizeUtils.dp2px(getContext(), 75);
        size10 = SizeUtils.dp2px(getContext(), 10);
        size15 = SizeUtils.dp2px(getContext(), 15);


        rvList = (RecyclerView) view.findViewById(R.id.rv_media_detail);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Positions 0 to 3 form the first row of the four-column grid and get a 15 dp top
                // gap; this limit has to match the span count of 4.
                if (parent.getChildAdapterPosition(view) < 4) {
                    outRect.top = size15;
                }

                outRect.bottom = size10;
            }
        });

        // The layout id is 0 because the onCreateViewHolder below builds each cell in code as a
        // fixed-size, centre-cropped ImageView.
        adapter = new BaseAdapter<MediaInfo>(mediaInfos, 0) {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ivSize, ivSize);
                imageView.setLayoutParams(params);
                return new BaseViewHolder(imageView);
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int pos) {
                ImageView imageView = (ImageView) holder.getItemView();
                final MediaInfo info = mediaInfos.get(pos);
                Glide.with(MediaDetailFragment.this)
                        .load(info.getPath())
                        .into(imageView);

                // The listener is set again on each bind with the item at this position, so a
                // recycled view posts the item it now shows.
                imageView.setOnClickListener(new OnPositionClickListener<MediaInfo>(info) {

                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MediaSelectionEvent(data));
                    }
                });
            }
        };

        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        final long bucketId = getArguments().getLong("bucketId");
        KLog.d("bucked id -- > " + bucketId);
        ContentResolver resolver = getActivity().getContentResolver();

        presenter.scanFiles(resolver, bucketId);
    }

    /**
     * Replaces the contents in place rather than assigning a new list, because the adapter holds
     * this same instance.
     */
    @Override
    public void onLoad(List<MediaInfo> infos) {
        mediaInfos.clear();
        mediaInfos.addAll(infos);
        adapter.notifyDataSetChanged();
    }
}
