/*
 * Shows a list of two topics and hands the tapped one back to the calling activity as its result.
 * onCreate fills the shared list, then binds the adapter, which reads that same list for its row
 * count, items and row text. The click listener indexes the list by the tapped position, puts that
 * entry into an Intent as a Parcelable, sets RESULT_OK and finishes. TopicInfo crosses the Intent
 * by writing and reading its three fields in the same order.
 */
package com.talralio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevel.dy.R;

import java.util.ArrayList;

public class HotTopicActivity extends Activity {

    private ListView mListView;

    private ArrayList<TopicInfo> mListTopicInfoInfo = new ArrayList<TopicInfo>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_topic);
        mListTopicInfoInfo.clear();
        mListTopicInfoInfo.add(new TopicInfo("爆点1","详细内容111111111"));
        mListTopicInfoInfo.add(new TopicInfo("爆点2","详细内容222222222"));
        mListView = (ListView) findViewById(R.id.listview_topic); 
        MainListViewAdapter adapter = new MainListViewAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is used as the list index because the adapter draws its rows from
				// this same list in order.
				TopicInfo topicInfo = mListTopicInfoInfo.get(position);
				Intent intent = new Intent();
				// The caller reads the topic back under INTENT_EXTRA_KEY_NAME, and it is rebuilt
				// there through CREATOR.
				intent.putExtra(TopicInfo.INTENT_EXTRA_KEY_NAME,topicInfo);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
	}
	
	class MainListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return  mListTopicInfoInfo.size();
        }

        @Override
        public Object getItem(int position) {

            return  mListTopicInfoInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListItemView listItemView = null;
            // A recycled row keeps its ListItemView holder in the tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(HotTopicActivity.this).inflate(R.layout.topic_listview_items, null);
                listItemView = new HotTopicActivity.ListItemView();
                listItemView.textView_topic = (TextView) convertView.findViewById(R.id.topic);
                listItemView.textView_text = (TextView) convertView.findViewById(R.id.topic_text);
                convertView.setTag(listItemView);

            } else {
                listItemView = (HotTopicActivity.ListItemView) convertView.getTag();
            }

            HotTopicActivity.TopicInfo listData = mListTopicInfoInfo.get(position);
            // A null entry leaves a recycled row showing whatever text it held before.
            if(null != listData) {
                listItemView.textView_topic.setText(listData.getTopic());
                listItemView.textView_text.setText(listData.getTopicText());
            }

            return convertView;
        }

    }

    class ListItemView {
        TextView textView_topic;//话题名称
        TextView textView_text;//话题内容
    }
    
	public static class TopicInfo implements Parcelable{
		
		public static final String INTENT_EXTRA_KEY_NAME = "hot_topic";
		
		protected String mstrTopic;
		protected String mstrText;
		
		/**
		 * The id is 0 when built with the two-argument constructor, but null with the no-argument
		 * one until setTopicId is called.
		 */
		protected Long mTopicId;
		
		public Long getTopicId() {
			return mTopicId;
		}
		public void setTopicId(Long id) {
			this.mTopicId = id;
		}
		public String getTopic() {
			return mstrTopic;
		}
		public String getTopicText() {
			return mstrText;
		}
		public void setTopic(String topic) {
			this.mstrTopic = topic;
		}
		public void setTopicText(String text) {
			this.mstrText = text;
		}
		
		public TopicInfo(){
		}
		
		public TopicInfo(String topic,String text){
			mstrTopic = topic;
			mstrText = text;
			mTopicId = 0L;
		}


		/**
		 * The fields must be read in the same order that writeToParcel writes them: topic, then
		 * text, then id.
		 */
		protected TopicInfo(Parcel in) {
			mstrTopic = in.readString();
			mstrText = in.readString();
			mTopicId = in.readLong();
		}

		@Override
		public int describeContents() {
			// Returns 0 because the parcel carries no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mstrTopic);
			dest.writeString(mstrText);
			// writeLong unboxes mTopicId, so a null id throws NullPointerException here.
			dest.writeLong(mTopicId);
		}

		public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
			@Override
			public TopicInfo createFromParcel(Parcel in) {
				return new TopicInfo(in);
			}

			@Override
			public TopicInfo[] newArray(int size) {
				return new TopicInfo[size];
			}
		};
	}

}
