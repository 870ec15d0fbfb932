/*
 * Shows the saved short-video drafts in a list and lets the user reopen a draft for editing or
 * delete it. onCreateView loads the drafts from TalraLio into a list field that the inner adapter
 * reads on every call, and onDataRefresh replaces that list and tells the adapter to redraw. Each
 * row shows a cover taken from the first video clip, a topic, a title and the attached music, with
 * fixed fallback text when a value is missing. Deleting from a row removes the draft from the list
 * and deletes its files in one step.
 */
package com.talralio.demo;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.dy.R;
import com.talralio.api.TalraLio;
import com.talralio.api.model.MusicInfo;
import com.talralio.api.model.ShortVideoInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 草稿箱
 */
public class DraftBoxFragment extends Fragment {

    public static final String INTENT_EXTRA_KEY_NAME = "draft_info";

    private ListView mListView;

    /**
     * Backing list for the adapter; it is replaced on refresh and shrunk in place by a row's
     * delete button.
     */
    private List<ShortVideoInfo> mListShortVideoInfo = null;
    private MainListViewAdapter mAdapter = null;

    public DraftBoxFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentRoot = inflater.inflate(R.layout.activity_draft_box, container, false);

        // 1.获取所有草稿列表
        mListShortVideoInfo = TalraLio.getDraftShortVideoInfos(getActivity());

        // 2.从layout中获得ListView实例
        mListView = (ListView) fragmentRoot.findViewById(R.id.listview_draft);

        // 3.设置adapter
        mAdapter = new MainListViewAdapter();
        mListView.setAdapter(mAdapter);

        // 4.设置item的键听器，点击后进行继续编辑短视频
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into the list because the adapter exposes
                // the drafts in the same order.
                ShortVideoInfo shortVideoInfo = mListShortVideoInfo.get(position);
                TalraLio.continueShortVideoEdit(getActivity(), shortVideoInfo);
            }
        });

        return fragmentRoot;
    }

    // 重新获取草稿列表并刷新
    public void onDataRefresh() {
        // Must run after onCreateView, since the adapter is created there; the adapter reads the
        // new list on its next getCount and getView.
        mListShortVideoInfo = TalraLio.getDraftShortVideoInfos(getActivity());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * ListView 的item控件
     */
    class ListItemView {
        SimpleDraweeView imageView;
        TextView textView_title;
        TextView textView_author;
        TextView textView_topic;
        TextView textView_maoshu;
        Button btnDelete;
    }

    /**
     * Adapter类
     */
    class MainListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListShortVideoInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mListShortVideoInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so a draft's id changes when an earlier draft is
            // deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // Views and the delete listener are built only for a new row; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.draft_listview_items, null);

                listItemView = new ListItemView();
                listItemView.imageView = (SimpleDraweeView) convertView.findViewById(com.talralio.R.id.image);
                listItemView.textView_title = (TextView) convertView.findViewById(com.talralio.R.id.title);
                listItemView.textView_author = (TextView) convertView.findViewById(R.id.author);
                listItemView.textView_topic = (TextView) convertView.findViewById(R.id.topic);
                listItemView.textView_maoshu = (TextView) convertView.findViewById(R.id.miaoshu);
                listItemView.btnDelete = (Button) convertView.findViewById(R.id.delete);
                listItemView.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 复用的item行对应的位置保存在按钮的tag中
                        int index = (Integer) view.getTag();
                        // The listener is created once per row view and outlives any single
                        // binding, so the index it reads comes from the tag rather than a captured
                        // position.
                        ShortVideoInfo shortVideoInfo = mListShortVideoInfo.get(index);
                        mListShortVideoInfo.remove(shortVideoInfo);
                        // The draft leaves the list before its files are deleted, and
                        // notifyDataSetChanged then redraws with one fewer row.
                        shortVideoInfo.delete();
                        notifyDataSetChanged();
                    }
                });

                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            // Set on every bind, recycled rows included, so the delete button points at the draft
            // this row now shows.
            listItemView.btnDelete.setTag(position);

            ShortVideoInfo shortVideoInfo = mListShortVideoInfo.get(position);

            // 设置封面
            String cover = shortVideoInfo.getFirstVideoClip();
            // When the draft has no cover path the image view is left untouched.
            if (!TextUtils.isEmpty(cover)) {
                if (cover.startsWith("/")) {
                    // 这里是考虑单独使用Uri加载图片会报错("Unrecognized image URI")
                    cover = "file://" + cover;
                }
                listItemView.imageView.setImageURI(cover);
            }

            // 设置话题
            Log.d("", "ShortVideoInfo.extraInfo:" + shortVideoInfo.getExtraInfo());
            // The extra info must be null or a TopicInfo, otherwise this cast throws
            // ClassCastException.
            HotTopicActivity.TopicInfo topicInfo = (HotTopicActivity.TopicInfo) shortVideoInfo.getExtraInfo();
            String topic = "爆点";
            // Topic priority: the draft's own topic, then the topic from its TopicInfo extra, then
            // the fixed default.
            if (!TextUtils.isEmpty(shortVideoInfo.getTopic())) {
                topic = shortVideoInfo.getTopic();
            } else if (topicInfo != null) {
                topic = topicInfo.getTopic();
            }
            listItemView.textView_topic.setText(topic);

            // 设置标题
            listItemView.textView_maoshu.setText(mListShortVideoInfo.get(position).getTitle() == null ? "标题Title" : mListShortVideoInfo.get(position).getTitle());

            // 设置音频
            MusicInfo musicInfo = mListShortVideoInfo.get(position).getMusicInfo();
            // Drafts without music show the original-sound label and an empty author.
            if (musicInfo != null) {
                listItemView.textView_title.setText(musicInfo.getTitle());
                listItemView.textView_author.setText(musicInfo.getAuthor());

                Log.d("", "MusicInfo.extraInfo:" + musicInfo.getExtraInfo());
            } else {
                listItemView.textView_title.setText("原音");
                listItemView.textView_author.setText("");
            }

            return convertView;
        }
    }
}
