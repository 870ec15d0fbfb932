/*
 * Shows a bottom-anchored row of four fixed share targets and hands a tap to ShareManager, which
 * shares the stored title and url with the type "web". setupInfo supplies the title and url. Both
 * are read when an entry is tapped, so setupInfo only has to run before the first tap.
 */
package com.ixlevel.clip.ui.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.baseui.adapter.MoreShareAdapter;
import com.ixlevel.baseui.data.ShareItem;
import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.clip.R;
import com.library.sharecore.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseDialog {
    private String title;
    private String url;

    private List<ShareItem> list = new ArrayList<>();
    private MoreShareAdapter adapter = new MoreShareAdapter(this, list);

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
        // The list is cleared first so that running initData again still leaves exactly four
        // entries.
        list.clear();
        list.add(new ShareItem(R.drawable.umeng_socialize_wechat, "微信"));
        list.add(new ShareItem(R.drawable.umeng_socialize_wxcircle, "朋友圈"));
        list.add(new ShareItem(R.drawable.umeng_socialize_qq, "QQ"));
        list.add(new ShareItem(R.drawable.umeng_socialize_qzone, "QQ空间"));
        adapter.notifyDataSetChanged();
    }

    public void setupInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    protected void setListener() {
        // The tapped entry's title is passed to ShareManager along with the fixed "web" type and
        // the stored title and url. If setupInfo was never called, those two are passed as null.
        adapter.setListener((view, item, list, position) -> ShareManager.getInstance().share(getActivity(), item.title, "web", title, url));
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_more_share;
    }
}
