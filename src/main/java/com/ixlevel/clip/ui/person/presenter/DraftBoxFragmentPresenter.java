/*
 * Reads the video SDK's saved drafts for the given context and hands them to the view as DraftInfo
 * records, on the calling thread.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.content.Context;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.IDraftBoxFragmentView;
import com.ixlevel.core.data.DraftInfo;
import com.rd.veuisdk.IShortVideoInfo;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

public class DraftBoxFragmentPresenter extends BasePresenter<IDraftBoxFragmentView> {
    public DraftBoxFragmentPresenter(IDraftBoxFragmentView view) {
        super(view);
    }

    public void getDraftList(Context context) {
        List<DraftInfo> dataList = new ArrayList<>();
        List<IShortVideoInfo> draftList = SdkEntry.getDraftList(context);
        // A null draft list from the SDK still yields an empty list, so the view always gets a
        // non-null list.
        if (draftList != null) {
            for (IShortVideoInfo videoInfo : draftList) {
                DraftInfo draftInfo = new DraftInfo();
                draftInfo.setCover(videoInfo.getCover());
                draftInfo.setCreateDate(videoInfo.getCreateTime());
                draftInfo.setDuration(videoInfo.getDuration());
                draftInfo.setId(videoInfo.getId());
                dataList.add(draftInfo);
            }
        }

        // The drafts keep the order the SDK returned them in.
        this.view.onLoadDrafts(dataList);
    }
}
