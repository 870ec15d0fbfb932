/*
 * Shows the user's saved video drafts in a list, newest first, and lets the user reopen or delete
 * each one. Half a second after initData, DraftPresenter loads the drafts from SdkEntry and hands
 * them back through onLoadDraftVideo, which refills the list the adapter was built with. A cover
 * path ending in "dy_draft" marks a draft handled by TalraLio; these are opened and deleted
 * through TalraLio. The rest go through the veuisdk editor, MediaUtils and SdkEntry.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.talralio.TalraLioImpl;
import com.talralio.api.TalraLio;
import com.talralio.model.ShortVideoInfoImpl;
import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseFragment;
import com.library.common.utils.MediaUtils;
import com.library.common.utils.ThreadPoolUtils;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.rd.veuisdk.IShortVideoInfo;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.VideoEditFullScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述:草稿
 */
public class DraftFragment extends BaseFragment<DraftPresenter> implements DraftView {

    private RecyclerView rvList;
    /**
     * The same list object is passed to the adapter below; it is only cleared and refilled, never
     * reassigned.
     */
    List<IShortVideoInfo> list = new ArrayList<>();
    BaseAdapter<IShortVideoInfo> adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_video;
    }

    @Override
    protected DraftPresenter getPresenter() {
        return new DraftPresenter(this, rxSwitcher);
    }

    @Override
    protected void initView(View view) {
        rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseAdapter<IShortVideoInfo>(list, R.layout.item_draft_video) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                holder.getView(R.id.iv_share)
                        .setVisibility(View.INVISIBLE);
                ImageView ivCover = holder.getView(R.id.iv_cover);
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvVideoLength = holder.getView(R.id.tv_video_length);

                IShortVideoInfo videoInfo = mData.get(position);
                long time = videoInfo.getCreateTime();

                // Title is the creation time, formatted by the presenter as yyyy-MM-dd HH:mm.
                tvTitle.setText(presenter.millis2String(time));
                // Shows the raw getDuration value, without the presenter's m2TimeLength
                // formatting.
                tvVideoLength.setText(String.valueOf(videoInfo.getDuration()));

                String coverPath = videoInfo.getCover();
                // Strips the marker to get a loadable path: "/x/cover.jpgdy_draft" becomes
                // "/x/cover.jpg". replace removes every occurrence, not just the suffix.
                coverPath = coverPath.replace("dy_draft", "");
                // The placeholder image shows while loading and also when the path can't be
                // loaded.
                Glide.with(DraftFragment.this)
                        .load(coverPath)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.bg_banner_test)
                        .error(R.drawable.bg_banner_test))
                        .into(ivCover);

                holder.getItemView().setOnClickListener(new OnClick(videoInfo) {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Uses the unstripped cover to tell TalraLio drafts from veuisdk
                            // drafts.
                            if (videoInfo.getCover().endsWith("dy_draft")) {
                                ShortVideoInfoImpl videoNode = TalraLioImpl.getDyDraft(videoInfo.getId());
                                TalraLio.continueShortVideoEdit(getActivity(), videoNode);
                            } else {
                                File file = new File(videoInfo.getCover());
                                // For veuisdk drafts an existing cover file is the sign that the
                                // draft is still on disk. If the file is missing, the records are
                                // removed but the item stays in the list until the next load.
                                if (file.exists() && file.isFile()) {
                                    Intent intent = new Intent(getActivity(), VideoEditFullScreenActivity.class);
                                    intent.putExtra("intent_extra_short_id", videoInfo.getId());
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                                    MediaUtils.deleteVideoRecord(getActivity(), videoInfo.getId());
                                    SdkEntry.deleteDraft(getActivity(), videoInfo);
                                }
                            }
                        } catch (Exception e) {
                            // Failures here are only printed; apart from the missing-file toast,
                            // the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });

                holder.getView(R.id.iv_scrap)
                        .setOnClickListener(new OnClick(videoInfo) {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The item leaves the list and the screen first. The actual
                                    // deletion runs later on a pooled thread, so this try only
                                    // covers the list update, not the background work.
                                    list.remove(videoInfo);
                                    adapter.notifyDataSetChanged();
                                    ThreadPoolUtils.getInstance().execInCached(() -> {
                                        // The fragment may be detached before the task runs;
                                        // getActivity() is then null and nothing is deleted.
                                        if (getActivity() != null) {
                                            if (videoInfo.getCover().endsWith("dy_draft")) {
                                                TalraLioImpl.deleteDraft(videoInfo.getId());
                                            } else {
                                                MediaUtils.deleteVideoRecord(getActivity(), videoInfo.getId());
                                                SdkEntry.deleteDraft(getActivity(), videoInfo);
                                                // For veuisdk drafts the cover file is deleted too,
                                                // after the records.
                                                File videoFile = new File(videoInfo.getCover());
                                                if (videoFile.exists() && videoFile.isFile()) {
                                                    videoFile.delete();
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        };
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Loads on the main thread after 500 ms. If the fragment has detached by then,
        // getActivity() returns null and that null goes to the presenter.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    presenter.loadDraftVideo(getActivity());
                }, 500);
    }

    @Override
    public void onLoadDraftVideo(List<IShortVideoInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Listener base that keeps the draft it was created for.
     */
    public abstract class OnClick implements View.OnClickListener {
        IShortVideoInfo videoInfo;

        public OnClick(IShortVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }
}
