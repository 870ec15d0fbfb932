/*
 * Bottom-anchored dialog that lets the user pick a social platform, then shares a title with
 * either a web link or a local image file through the UMeng share SDK. onCreateView styles the
 * window, then initView builds the horizontal list and its adapter, setListener wires item clicks,
 * and initData fills the shared item list. That order matters because setListener and initData
 * both use the adapter that initView creates. Callers set the heading, share info and listener
 * before showing the dialog. A tap dismisses the dialog, chooses the platform by the item's label,
 * and forwards the four SDK events to the ShareListener.
 */
package com.library.share.share;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.share.R;
import com.beldarex.loveeditor.adapter.BaseAdapter;
import com.beldarex.loveeditor.adapter.BaseViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment{
    /**
     * Labels shown under each icon. setListener switches on these exact strings to choose the
     * platform, so a label and its case must stay equal.
     */
    private static final String SHARE_WEIXIN = "微信";
    private static final String SHARE_WEIXIN_CIRCLE = "朋友圈";
    private static final String SHARE_QQ = "QQ";
    private static final String SHARE_QZONE = "QQ空间";
    private static final String SHARE_WEIBO = "微博";

    private RecyclerView rvList;
    private TextView tvTitle;
    /**
     * Default heading. initView reads it only once, so setDialogTitle has effect only before the
     * view is created.
     */
    private String title = "独乐乐不如众乐乐";

    private BaseAdapter<ShareItem> baseAdapter;

    /**
     * Backing list shared by the adapter and the item decoration; the decoration compares
     * positions with its size to find the last item.
     */
    private List<ShareItem> shareItems = new ArrayList<>();

    /**
     * Set together with shareUrl by setShareInfo. share reports an error instead of sharing if
     * either one is null.
     */
    private String shareTitle;

    /**
     * A value starting with http is shared as a web page; any other value is treated as a local
     * image file path.
     */
    private String shareUrl;

    private ShareListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // Makes the dialog full width with wrapped height, pins it to the bottom, and gives it a
        // transparent background with 0.95 alpha.
        Window window = getDialog().getWindow();
        if (window != null){
            ViewGroup root = window.findViewById(android.R.id.content);
            rootView = inflater.inflate(R.layout.layout_share_dialog,root,false);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 0.95f;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
        initView(rootView);
        setListener();
        initData();
        return rootView;
    }

    protected void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        rvList = rootView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false));
        rvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                float density = getActivity().getResources().getDisplayMetrics().density;

                int size = (int) (25 * density);

                if (position == 0){
                    outRect.left = size;
                } else {
                    outRect.left = size / 2;
                }

                if (shareItems.size() - 1 == position){
                    outRect.right = size;
                } else {
                    outRect.right = size / 2;
                }
            }
        });
        // Binds each row's label and icon from shareItems by position.
        baseAdapter = new BaseAdapter<ShareItem>(shareItems,R.layout.item_share) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView tvName = holder.getView(R.id.tv_name);
                ImageView ivCover = holder.getView(R.id.iv_cover);
                tvName.setText(shareItems.get(position).getName());
                ivCover.setImageResource(shareItems.get(position).getDrawableId());
            }
        };
        rvList.setAdapter(baseAdapter);
    }

    /**
     * Takes effect only if called before the dialog's view is created, because tvTitle is set from
     * this value once in initView.
     */
    public void setDialogTitle(String title){
        this.title = title;
    }

    /**
     * Stores what share will send. The url may be a web address or an image file path.
     */
    public void setShareInfo(String title,String url){
        this.shareTitle = title;
        this.shareUrl = url;
    }

    protected void setListener() {
        baseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ShareItem>() {
            @Override
            public void onItemClick(int position, ShareItem bean) {
                // The dialog closes on every tap, even when the label matches no case below.
                dismiss();
                // The label string selects the SHARE_MEDIA value. A label that matches no case
                // shares nothing.
                switch (bean.getName()) {
                    case SHARE_QQ:
                        share(SHARE_MEDIA.QQ);
                        break;
                    case SHARE_QZONE:
                        share(SHARE_MEDIA.QZONE);
                        break;
                    case SHARE_WEIBO:
                        share(SHARE_MEDIA.SINA);
                        break;
                    case SHARE_WEIXIN:
                        share(SHARE_MEDIA.WEIXIN);
                        break;
                    case SHARE_WEIXIN_CIRCLE:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                }
            }
        });
    }

    public void setShareListener(ShareListener listener){
        this.listener = listener;
    }

    private void share(SHARE_MEDIA shareMedia) {
        // A missing listener throws instead of failing silently, because every outcome below is
        // reported only through it.
        if (listener == null){
            throw new IllegalStateException("没有设置ShareListener");
        }
        // Missing data is reported through onError instead of throwing, and nothing is sent to the
        // SDK.
        if (shareUrl == null || shareTitle == null){
            listener.onError(this,convertPlatform(shareMedia),new IllegalArgumentException("title 或 url 为空"));
            return;
        }
        // Any url beginning with http, https included, becomes a UMWeb link with the title and a
        // fixed description.
        if (shareUrl.startsWith("http")){
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);// 标题
            web.setDescription("去水印视频编辑");

            new ShareAction(getActivity())
                    .setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            listener.onStartShare(ShareDialog.this,convertPlatform(share_media));
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            listener.onComplete(ShareDialog.this,convertPlatform(share_media));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            listener.onError(ShareDialog.this,convertPlatform(share_media),throwable);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            listener.onCancel(ShareDialog.this,convertPlatform(share_media));
                        }
                    })
                    .share();

        } else {
            // Any other url is taken as a file path. Only an existing file is shared, as a UMImage
            // with the same title and description.
            File file = new File(shareUrl);
            if (file.exists()){
                UMImage image = new UMImage(getContext(),file);
                image.setTitle(shareTitle); // 标题
                image.setDescription("去水印视频编辑");
                new ShareAction(getActivity()).setPlatform(shareMedia).withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                listener.onStartShare(ShareDialog.this,convertPlatform(share_media));
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                listener.onComplete(ShareDialog.this,convertPlatform(share_media));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                listener.onError(ShareDialog.this,convertPlatform(share_media),throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                listener.onCancel(ShareDialog.this,convertPlatform(share_media));
                            }
                        }).share();
            } else {
                // A missing file is reported as an IllegalArgumentException with no message.
                listener.onError(this,convertPlatform(shareMedia),new IllegalArgumentException());
            }
        }
    }

    /**
     * Maps QQ, QZONE, WEIXIN and WEIXIN_CIRCLE to this library's Platform. Any other media falls
     * through to null, so listener code must allow a null platform.
     */
    private Platform convertPlatform(SHARE_MEDIA shareMedia) {
        switch (shareMedia) {
            case QQ:
                return Platform.QQ;
            case QZONE:
                return Platform.QZONE;
            case WEIXIN:
                return Platform.WEIXIN;
            case WEIXIN_CIRCLE:
                return Platform.WEIXIN_CIRECLE;
        }
        return null;
    }

    /**
     * Adds four items in display order (SHARE_WEIXIN, SHARE_WEIXIN_CIRCLE, SHARE_QQ, SHARE_QZONE),
     * then refreshes the adapter so the list shows them.
     */
    protected void initData() {
        shareItems.add(new ShareItem(R.drawable.umeng_socialize_wechat,SHARE_WEIXIN));
        shareItems.add(new ShareItem(R.drawable.umeng_socialize_wxcircle,SHARE_WEIXIN_CIRCLE));
        shareItems.add(new ShareItem(R.drawable.umeng_socialize_qq,SHARE_QQ));
        shareItems.add(new ShareItem(R.drawable.umeng_socialize_qzone,SHARE_QZONE));
        baseAdapter.notifyDataSetChanged();
    }


    /**
     * Receives share outcomes. Each method gets the dialog and the mapped Platform, which is null
     * for media that convertPlatform does not map.
     */
    public interface ShareListener {
        void onStartShare(ShareDialog dialog,Platform platform);
        void onComplete(ShareDialog dialog,Platform platform);
        void onError(ShareDialog dialog,Platform platform, Throwable throwable);
        void onCancel(ShareDialog dialog,Platform platform);
    }
}
