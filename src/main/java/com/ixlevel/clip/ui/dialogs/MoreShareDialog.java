/*
 * Shows a bottom-anchored dialog with a horizontal row of share and action entries, and passes
 * each tap to a caller-supplied listener together with the stored url, userId and opusId. The
 * caller calls setupInfo and setOnShareItemClickListener. initData then picks the entries
 * according to whether userId is empty, and setListener connects the adapter taps to the listener.
 * The list object is given to the adapter once, when the field is set up, and later refills change
 * that same object.
 */
package com.ixlevel.clip.ui.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.baseui.adapter.MoreShareAdapter;
import com.ixlevel.baseui.data.ShareItem;
import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.clip.R;

import java.util.ArrayList;
import java.util.List;

public class MoreShareDialog extends BaseDialog {
    private OnShareItemClickListener onShareItemClickListener;
    private List<ShareItem> list = new ArrayList<>();
    /**
     * The adapter is built when the field is set up and receives this same list instance, so
     * initData refills the list and only notifies the adapter rather than creating a new one.
     */
    private MoreShareAdapter adapter = new MoreShareAdapter(this, list);
    private String url;
    private String userId;
    private String opusId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setGravity(Gravity.BOTTOM);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View root) {
        RecyclerView rvList = root.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The list is cleared first so that running initData again does not duplicate entries.
        // With an empty or null userId the row ends with four entries (the first one plus three);
        // otherwise it has six (the first one plus five). For that reason setupInfo must run
        // before this method to get the right set.
        list.clear();
        list.add(new ShareItem(R.drawable.share_bt_qq, "QQ"));

        if (TextUtils.isEmpty(userId)) {
            list.add(new ShareItem(R.drawable.share_bt_douyin, "抖音"));
            list.add(new ShareItem(R.drawable.ic_bt_share, "其他"));
            list.add(new ShareItem(R.drawable.share_bt_delete, "删除"));

        } else {
            list.add(new ShareItem(R.drawable.share_bt_qzone, "QQ空间"));
            list.add(new ShareItem(R.drawable.share_bt_weixin, "微信"));
            list.add(new ShareItem(R.drawable.share_bt_weixin_circle, "朋友圈"));
            list.add(new ShareItem(R.drawable.share_bt_download, "下载"));
            list.add(new ShareItem(R.drawable.share_bt_jubao, "举报"));
        }
        adapter.notifyDataSetChanged();
    }

    public void setupInfo(String url, String userId, String opusId) {
        this.url = url;
        this.userId = userId;
        this.opusId = opusId;
    }

    @Override
    protected void setListener() {
        // The listener is read only once, here, so a listener set after setListener runs never
        // reaches the adapter. url, userId and opusId are read when an entry is tapped, so
        // setupInfo only has to run before the first tap.
        if (onShareItemClickListener != null) {
            adapter.setListener((view, item, list, position) -> onShareItemClickListener.onClick(
                    this,
                    url,
                    item.title,
                    userId,
                    opusId
            ));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_more_share;
    }

    public void setOnShareItemClickListener(OnShareItemClickListener onShareItemClickListener) {
        this.onShareItemClickListener = onShareItemClickListener;
    }

    public interface OnShareItemClickListener {
        void onClick(MoreShareDialog dialog,
                String url,
                String title,
                String userId,
                String opusId);
    }
}
