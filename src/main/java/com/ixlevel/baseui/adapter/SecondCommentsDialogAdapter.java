/*
 * Reuses the comment binding for replies but hides reply counts.
 */
package com.ixlevel.baseui.adapter;

import com.ixlevel.baseui.data.CommentItem;

import java.util.List;

/**
 * 一条评论下的回复列表：同评论列表，但不再显示回复数；列表可整个换掉
 */
public class SecondCommentsDialogAdapter extends CommentsDialogAdapter {

    public SecondCommentsDialogAdapter(List<CommentItem> data) {
        super(data);
    }

    public void setOnItemClickListener(OnItemClickListener<CommentItem> listener) {
        // Sets the same field as setOnContentListener.
        this.listener = listener;
    }

    public void replaceData(List<CommentItem> data) {
        // Keeps the given list itself and redraws every row.
        mData = data;
        notifyDataSetChanged();
    }

    public List<CommentItem> getCurrentDataList() {
        return mData;
    }

    @Override
    protected boolean showReplies() {
        return false;
    }
}
