/*
 * Loads the draft list from SdkEntry, sorted newest first, and formats times for the draft screen.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;
import com.rd.veuisdk.IShortVideoInfo;
import com.rd.veuisdk.SdkEntry;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftPresenter extends BasePresenter<DraftView> {
    public DraftPresenter(DraftView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    @SuppressLint("CheckResult")
    public void loadDraftVideo(Context context) {
        // Runs synchronously on the caller's thread, and the sort below reorders the returned list
        // in place.
        List<IShortVideoInfo> list = SdkEntry.getDraftList(context);
        // 按创建时间倒序
        Collections.sort(list, ( o1,  o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));
        view.onLoadDraftVideo(list);
    }

    public String millis2String(long time) {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Turns milliseconds into "时长：m:ss" and drops any part below a second. 65000 gives 时长：01:05
     * and 754000 gives 时长：12:34. 30000 gives 时长：0:30, because zero minutes are not padded.
     */
    public String m2TimeLength(long millis) {
        StringBuilder builder = new StringBuilder();
        builder.append("时长：");
        long time = millis / 1000;
        long m = time / 60;
        long s = time % 60;
        if (m > 0 && m < 10) {
            builder.append("0");
            builder.append(m);
            builder.append(":");
        } else {
            builder.append(m);
            builder.append(":");
        }

        if (s == 0) {
            builder.append("00");
        } else if (s > 0 && s < 10) {
            builder.append("0");
            builder.append(s);
        } else {
            builder.append(s);
        }
        return builder.toString();
    }
}
