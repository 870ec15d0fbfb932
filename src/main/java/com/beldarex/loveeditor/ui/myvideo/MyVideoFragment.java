/*
 * Shows the user's saved videos in a vertical RecyclerView and lets each row be played, shared or
 * deleted. initData asks MyVideoPresenter to load the videos, and the presenter answers through
 * onLoadMyVideo, which refills list and notifies the adapter that initView created. Each bound row
 * wires its click targets through OnClick subclasses that hold that row's VideoInfo, and each
 * action first checks that the file still exists on disk. Deletion goes through a confirmation
 * dialog: it updates the list at once and removes the media record and the file on a background
 * thread.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.video.SDKUtils;
import com.library.arch.mvp.BaseFragment;
import com.library.common.data.VideoInfo;
import com.library.common.utils.ShareUtils;
import com.library.common.utils.ThreadPoolUtils;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.rd.veuisdk.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoFragment extends BaseFragment<MyVideoPresenter> implements MyVideoView {
    private RecyclerView rvList;
    BaseAdapter<VideoInfo> adapter;
    /**
     * Filled in place by onLoadMyVideo and shrunk by the delete action; the shown code never
     * reassigns the reference itself.
     */
    List<VideoInfo> list = new ArrayList<>();

    @Override
    protected MyVideoPresenter getPresenter() {
        // Hands this fragment, as the MyVideoView callback, and the base class's rxSwitcher to the
        // presenter.
        return new MyVideoPresenter(this, rxSwitcher);
    }

    @Override
    protected void initView(View view) {
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each bind sets the text fields, loads the cover and attaches fresh click listeners,
        // replacing those left on the holder by the row it showed before.
        adapter = new BaseAdapter<VideoInfo>(list, R.layout.item_my_video) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                ImageView ivCover = holder.getView(R.id.iv_cover);
                TextView tvTitle = holder.getView(R.id.tv_title);
                TextView tvVideoLength = holder.getView(R.id.tv_video_length);
                VideoInfo info = mData.get(position);
                tvTitle.setText(info.getTitle());
                tvVideoLength.setText(info.getLength());
                // When the presenter finds no thumbnail file it leaves the cover unset, so the
                // banner drawable shows both while loading and on failure.
                Glide.with(MyVideoFragment.this)
                        .load(info.getCover())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.bg_banner_test)
                        .error(R.drawable.bg_banner_test))
                        .into(ivCover);
                // Tapping the row plays the video only if the path still names an existing regular
                // file; otherwise a short toast reports that the file was deleted.
                holder.getItemView().setOnClickListener(new OnClick(info) {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoInfo.getPath());
                        if (file.exists() && file.isFile()) {
                            SDKUtils.onPlayVideo(getActivity(), videoInfo.getPath(), null);
                        } else {
                            Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.getView(R.id.iv_share).setOnClickListener(new OnClick(info) {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoInfo.getPath());
                        if (file.exists() && file.isFile()) {
                            ShareUtils.share(getActivity(), videoInfo.getPath());
                        } else {
                            Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Unlike the share button above, this one passes the File object and the clicked
                // view's own context rather than the path and the activity.
                holder.getView(R.id.iv_douyin_share).setOnClickListener(new OnClick(info) {
                    @Override
                    public void onClick(View v) {
                        File file = new File(videoInfo.getPath());
                        if (file.exists() && file.isFile()) {
                            ShareUtils.share2Douyin(v.getContext(), file);
                        } else {
                            Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                holder.getView(R.id.iv_scrap).setOnClickListener(new OnClick(info) {
                    @Override
                    public void onClick(View v) {
                        // The dialog callbacks read the field videoToDelete, not this holder's
                        // entry, so a second delete tap before confirming replaces which video is
                        // removed.
                        videoToDelete = videoInfo;
                        // Only building and showing the dialog is guarded here; the deletion
                        // itself runs later in the positive callback, outside this try.
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("删除之后无法恢复,确认删除吗?");
                            builder.setPositiveButton("确定",
                                    (dialog, which) -> {
                                        // Copying the field into a final local pins the target, so
                                        // the background task deletes the same entry that was
                                        // removed from the list even if videoToDelete changes
                                        // afterwards.
                                        final VideoInfo target = videoToDelete;
                                        // The list and adapter update happens at once on the UI
                                        // thread, before the media record and the file are removed
                                        // in the background.
                                        list.remove(target);
                                        adapter.notifyDataSetChanged();
                                        ThreadPoolUtils.getInstance().execInCached(() -> {
                                            // If the fragment has detached by the time the task
                                            // runs, nothing is deleted: the entry is gone from the
                                            // list, but the record and the file remain.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            MediaUtils.deleteVideoRecord(getActivity(), target.getId());
                                            File file = new File(target.getPath());
                                            if (file.exists() && file.isFile()) {
                                                file.delete();
                                            }
                                        });
                                    });
                            builder.setNegativeButton("取消", (dialog, which) -> {

                            });
                            builder.show();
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

    VideoInfo videoToDelete;

    public void showNormalDialog() {
    }

    @Override
    protected void initData() {
        presenter.loadVideo(getActivity());
    }

    @Override
    public void onLoadMyVideo(List<VideoInfo> list) {
        // Clears and refills the existing list instead of reassigning it; requires initView to
        // have run, since it notifies the adapter created there.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_my_video;
    }

    /**
     * Captures the VideoInfo at bind time, so each listener acts on its own row's entry rather
     * than looking it up by position when clicked.
     */
    public abstract class OnClick implements View.OnClickListener {
        VideoInfo videoInfo;

        public OnClick(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }


}
