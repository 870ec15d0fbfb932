/*
 * Publish screen that edits a short video's title and topic, both kept on the object from
 * getShortVideoInfo(). Typing writes the title on each change and trims the text to the limit.
 * onStart reloads title and topic from that object, preferring the topic string over the extra
 * info. Tapping the topic row either clears the topic or opens HotTopicActivity, whose result
 * returns through onActivityResult and is saved both as the topic string and as extra info.
 * mbHasTopic decides which of the two actions the next tap performs and drives the delete icon's
 * visibility.
 */
package com.talralio.demo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.dy.R;
import com.talralio.api.TalraLio;
import com.talralio.api.PublishVideoBaseFragment;
import com.talralio.demo.HotTopicActivity;

public class PublishVideoFragmentImpl extends PublishVideoBaseFragment {
    private TextView mTextView;
    private ImageView mbtnDelTopic;
    private EditText mEditText;
    private LinearLayout mLlTopic;
    private Boolean mbHasTopic = false;

    /**
     * Upper limit on description length; afterTextChanged deletes everything past it.
     */
    private static final int MAX_NUM = 55;
    /**
     * Offset by one from the library's base code so the topic picker's result can be recognised in
     * onActivityResult.
     */
    static final int REQUEST_VIDEO_CODE = TalraLio.REQUEST_CODE_BASE + 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        mTextView = (TextView) view.findViewById(R.id.edit_text_huati);
        mbtnDelTopic = (ImageView) view.findViewById(R.id.btn_edit_text_huati_del);

        mEditText = (EditText) view.findViewById(R.id.edit_text_miaoshu);
        mLlTopic = (LinearLayout) view.findViewById(R.id.ll_topic_edit);
        mLlTopic.setOnClickListener(onClickListener);
        mEditText.addTextChangedListener(watcher);
        //拦截回车键，不处理换行
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Consumes only events carrying the Enter key, so Enter inserts no line break; a
                // null keyEvent, as sent for an IME action, is not consumed.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        return view;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mbHasTopic) {
                // setTopic(null) shows the placeholder, then the stored topic and extra info are
                // cleared so the next onStart does not restore them.
                setTopic(null);
                //清除话题
                getShortVideoInfo().setTopic("");
                getShortVideoInfo().setExtraInfo(null);
                mbHasTopic = false;
                mbtnDelTopic.setVisibility(View.GONE);
            } else {
                //添加话题
                Intent intent = new Intent(getActivity(), HotTopicActivity.class);
                startActivityForResult(intent, REQUEST_VIDEO_CODE);
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs before afterTextChanged trims; the delete there raises another change, so the
            // stored title ends as the trimmed text. Example: pasting 60 characters stores 60, the
            // delete leaves 55, and the second call stores those 55.
            getShortVideoInfo().setTitle(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > MAX_NUM) {// 监听 控件内字符数是否大于55 个字符
                editable.delete(MAX_NUM, editable.length());// 把控件内的 第55后的字符 全部删除
                onToast("已超过文字上限");
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Title and topic are restored from the shared info each time the fragment starts.
        setTitle(getShortVideoInfo().getTitle());

        HotTopicActivity.TopicInfo info = (HotTopicActivity.TopicInfo) getShortVideoInfo().getExtraInfo();

        // A non-empty topic string wins; the extra info's topic is used only when the string is
        // empty.
        if (!TextUtils.isEmpty(getShortVideoInfo().getTopic())) {
            setTopic(getShortVideoInfo().getTopic());
            mbHasTopic = true;
        } else if (info != null) {
            setTopic(info.getTopic());
            mbHasTopic = true;
        } else {
            mbHasTopic = false;
        }

        if (mbHasTopic) {
            mbtnDelTopic.setVisibility(View.VISIBLE);
        } else {
            mbtnDelTopic.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CODE && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without a hot_topic extra clears the flag and hides the delete icon but
            // leaves the stored topic unchanged.
            HotTopicActivity.TopicInfo info = data.getParcelableExtra("hot_topic");
            if (info != null) {
                mbtnDelTopic.setVisibility(View.VISIBLE);
                mbHasTopic = true;
                setTopic(info.getTopic());
                //需要将回调传的话题加回设置进行保存
                getShortVideoInfo().setTopic(info.getTopic());
                // The stored extra info carries topic id 1 whatever the picker returned.
                info.setTopicId(1L);
                getShortVideoInfo().setExtraInfo(info);
            } else {
                mbtnDelTopic.setVisibility(View.GONE);
                mbHasTopic = false;
            }
        }
    }

    public void setTitle(String title) {
        // The null check covers calls made before onCreateView has created the field.
        if (mEditText != null) {
            mEditText.setText(title);
        }
    }

    /**
     * 设置话题用于显示
     */
    public void setTopic(String topic) {
        if (mTextView != null) {
            if (TextUtils.isEmpty(topic)) {
                // Null or empty input shows the placeholder prompt instead of a blank field.
                topic = "添加爆点";
            }
            mTextView.setText(topic);
        }
    }
}
