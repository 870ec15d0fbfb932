// Stand-in for the video-editing SDK (RD VEUISdk): the subtitle video's music list: section headers and music rows.
// Tapping a row opens the cutting dialog; its confirmation is broadcast (locally) to the music screen as the
// picked music and range.
package com.rd.veuisdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.veuisdk.model.AudioMusicInfo;
import com.rd.veuisdk.model.MyMusicInfo;
import com.rd.xunfei.dialog.CutMusicDialog;
import com.rd.xunfei.ui.music.MusicMediaSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class ZimuMusicAdapter extends BaseAdapter {
    public static class TreeNode {
        /** The music of a row; null for a section header (type 1). */
        public MyMusicInfo childs;
        public int type;
        public String text;
        public int tag;
        public int sectionPosition;
        public int listPosition;
    }

    private final Context context;
    private final List<TreeNode> nodes = new ArrayList<>();
    private int checkId = -1;
    private boolean canAutoPlay = true;

    public ZimuMusicAdapter(Context context) {
        this.context = context;
    }

    public void onSectionAdded(TreeNode node, int sectionPosition) {
        node.sectionPosition = sectionPosition;
    }

    public int getCheckId() {
        return checkId;
    }

    public void setCanAutoPlay(boolean canAutoPlay) {
        this.canAutoPlay = canAutoPlay;
    }

    public void clear() {
        nodes.clear();
        checkId = -1;
        notifyDataSetChanged();
    }

    /** Shows the rows and checks the one of the last music (a path), if listed. */
    public void replace(List<TreeNode> list, String lastMusic) {
        nodes.clear();
        nodes.addAll(list);
        checkId = -1;
        for (int i = 0; i < nodes.size(); i++) {
            MyMusicInfo info = nodes.get(i).childs;
            if (info != null && info.getmInfo().getLocalPath().equals(lastMusic)) {
                checkId = i;
            }
        }
        notifyDataSetChanged();
    }

    /** Scrolls the list to the checked row. */
    public void getView(ListView listView) {
        if (checkId >= 0) {
            listView.setSelection(checkId);
        }
    }

    /** A music row: checks it and opens the cutting dialog for its file. */
    public void onItemClick(View view, int position, boolean fromUser) {
        final MyMusicInfo info = getItem(position).childs;
        if (info == null) {
            return;
        }
        checkId = position;
        notifyDataSetChanged();
        CutMusicDialog dialog = new CutMusicDialog();
        dialog.setAudioPath(info.getmInfo().getLocalPath());
        dialog.setOnConfirm(new CutMusicDialog.OnConfirm() {
            @Override
            public void onConfirm(String path, int in, int out, int duration) {
                Intent intent = new Intent(MusicMediaSelectActivity.ACTION_ADD_LISTENER);
                intent.putExtra(MusicMediaSelectActivity.CONTENT_STRING, new AudioMusicInfo(path, in, out, duration));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), CutMusicDialog.class.getName());
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        nodes.clear();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public TreeNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        TreeNode node = nodes.get(position);
        tv.setText(node.childs == null ? node.text : node.childs.getmInfo().getMusicName());
        tv.setSelected(position == checkId);
        return tv;
    }
}
