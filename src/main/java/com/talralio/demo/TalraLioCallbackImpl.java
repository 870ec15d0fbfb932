/*
 * Process-wide APICallback that forwards export progress to one registered listener and, after a
 * successful export, refreshes the draft box, opens the video in a viewer and deletes the draft.
 * onExportStart remembers the draft that onExportEnd later deletes, so the two calls are paired.
 */
package com.talralio.demo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talralio.api.APICallback;
import com.talralio.api.model.ShortVideoInfo;

public class TalraLioCallbackImpl implements APICallback {
    private Context mContext;
    private ShortVideoInfo mShortVideoInfo;
    private ProgressDialog mpDialog;
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static TalraLioCallbackImpl mInstance;
    protected OnExportListener mOnExportListener;

    public interface OnExportListener {
        void onExportStart(ShortVideoInfo shortVideoInfo);
        void onExportEnd(String path, boolean bSuccessful);
        void onExporting(int progress, int max);
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one; it must be set before an
     * export starts because each export callback calls it unconditionally.
     */
    public void addFocusChangeListener(OnExportListener listener){
        mOnExportListener = listener;
    }

    public static TalraLioCallbackImpl getInstance(){
        if(null == mInstance){
            mInstance = new TalraLioCallbackImpl();
        }

        return mInstance;
    }

    /**
     * Needed before a successful export ends, because onExportEnd starts the viewer from this
     * context.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    private  TalraLioCallbackImpl() {
    }

    @Override
    public void onChangeMusic(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectMusicActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onExportStart(ShortVideoInfo shortVideoInfo) {
        mOnExportListener.onExportStart(shortVideoInfo);
        mShortVideoInfo = shortVideoInfo;
    }

    @Override
    public void onExportEnd(String path, boolean resultOK) {
        mOnExportListener.onExportEnd(path, resultOK);

        if (resultOK) {
            // 1.通知草稿箱更新草稿列表
            MainActivity.mDraftBox.onDataRefresh();
            // 2.播放视频
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The system picks the viewer from the path and the generic video MIME type.
            intent.setDataAndType(Uri.parse(path), "video/*");
            mContext.startActivity(intent);
            // 3.删除草稿文件夹
            mShortVideoInfo.delete();
        }
    }

    @Override
    public void onExporting(int progress, int max) {
        mOnExportListener.onExporting(progress, max);
    }
}
