package com.ixlevel.clip.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.data.MessageSystem;
import com.ixlevel.clip.ui.fans.FansActivity;
import com.ixlevel.clip.ui.message.adapter.MessageSystemAdapter;
import com.ixlevel.clip.ui.message.iview.IMessageFragmentView;
import com.ixlevel.clip.ui.message.presenter.MessageFragmentPresenter;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.StatusBarUtil;
import com.library.model.news.NewsModel;
import com.library.plugins.Function;
import com.library.plugins.FunctionScheduler;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment<MessageFragmentPresenter> implements IMessageFragmentView, View.OnClickListener {

    private LinearLayout layMessageType;
    private TextView tvFocusCount;
    private TextView tvLikeCount;
    private TextView tvCommentCount;
    private TextView tvNoMsg;
    private SwipyRefreshLayout swipy;
    private List<MessageSystem> messageSystemList = new ArrayList<>();
    private MessageSystemAdapter adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppUtil.getInstance().generateAction("MSG_COUNT_UPDATE").equalsIgnoreCase(action)) {
                updateMsgCount();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(
                AppUtil.getInstance().generateAction("MSG_COUNT_UPDATE"))
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public static MessageFragment newInstance() {
        Bundle args = new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MessageFragmentPresenter getPresenter() {
        return new MessageFragmentPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_message;
    }

    @Override
    protected void findViews(View rootView) {
        int offset = StatusBarUtil.getStatusBarHeight(getActivity());
        rootView.setTranslationY(offset);
        tvNoMsg = (TextView) rootView.findViewById(R.id.tv_no_messages);
        layMessageType = (LinearLayout) rootView.findViewById(R.id.lay_message_type);
        rootView.findViewById(R.id.tv_add_qq_group).setOnClickListener(this);
        swipy = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_refresh);
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageSystemAdapter(messageSystemList);
        recyclerView.setAdapter(adapter);
        tvNoMsg.setVisibility(View.INVISIBLE);
        swipy.setVisibility(View.VISIBLE);
        tvCommentCount = (TextView) rootView.findViewById(R.id.tv_comment_message_number);
        tvLikeCount = (TextView) rootView.findViewById(R.id.tv_like_message_number);
        tvFocusCount = (TextView) rootView.findViewById(R.id.tv_focus_message_number);
    }

    @Override
    protected void initData() {
        presenter.getMessageList("0");
        updateMsgCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateMsgCount();
    }

    @Override
    protected void setListener() {
        for (int i = 0; i < layMessageType.getChildCount(); i++) {
            layMessageType.getChildAt(i).setOnClickListener(this);
        }

        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getMessageList("0");
                    break;
                case BOTTOM:
                    if (messageSystemList.size() > 0) {
                        MessageSystem message = messageSystemList.get(messageSystemList.size() - 1);
                        presenter.getMessageList(message.getId());
                    } else {
                        swipy.setRefreshing(false);
                    }
                    break;
            }
        });

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            try {
                MessageSystem message = (MessageSystem) adapter1.getItem(position);
                NewsModel.setMsgRead(message.getId(), 1);
                message.setIsRead(true);
                adapter1.notifyItemChanged(position);
                if (message.getContentType() == 4) {
                    Intent i = new Intent();
                    i.setAction(AppUtil.getInstance().generateAction(message.getLinkUrl()));
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(i);
                } else {
                    startActivity(new Intent(getActivity(), VipActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_com:
                startActivity(new Intent(getActivity(), MessageCommentActivity.class));
                break;
            case R.id.lay_fans:
                FansActivity.gotoFansActivity(getActivity(), null);
                break;
            case R.id.lay_interact:
                FunctionScheduler.onSelectFunction(getActivity(), Function.FUN_FOLLOW_CAMERA);
                break;
            case R.id.lay_like:
                startActivity(new Intent(getActivity(), MessageLikeActivity.class));
                break;
            case R.id.tv_add_qq_group:
                if(!joinQQGroup("YOUR_QQ_GROUP_KEY")){
                    Toast.makeText(getActivity(), "要先安装手机QQ哦？", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /****************
     * 发起手Q客户端申请加群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    public void onMessageListResult(boolean success, List<MessageSystem> messages) {
        swipy.setRefreshing(false);
        if (!success && messages.isEmpty()) {
            tvNoMsg.setVisibility(View.VISIBLE);
            swipy.setVisibility(View.INVISIBLE);
            return;
        }
        if (!success) {
            messageSystemList.clear();
        }
        messageSystemList.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    private void updateMsgCount() {
        updateFocusNumber();
        updateLikeNumber();
        updateCommentNumber();
    }

    private void updateFocusNumber() {
        int count = SettingManager.getInstance().getIntValue("focus_count");
        if (count <= 0) {
            tvFocusCount.setVisibility(View.INVISIBLE);
            return;
        }
        if (count <= 99) {
            tvFocusCount.setText(String.valueOf(count));
            tvFocusCount.setVisibility(View.VISIBLE);
        } else {
            tvFocusCount.setText("99+");
            tvFocusCount.setVisibility(View.VISIBLE);
        }
    }

    private void updateLikeNumber() {
        int likeMsgCount = SettingManager.getInstance().getIntValue("like_count");
        if (likeMsgCount <= 0) {
            tvLikeCount.setVisibility(View.INVISIBLE);
            return;
        }
        if (likeMsgCount <= 99) {
            tvLikeCount.setText(String.valueOf(likeMsgCount));
            tvLikeCount.setVisibility(View.VISIBLE);
        } else {
            tvLikeCount.setText("99+");
            tvLikeCount.setVisibility(View.VISIBLE);
        }
    }

    private void updateCommentNumber() {
        int commentMsgCount = SettingManager.getInstance().getIntValue("comment_count");
        if (commentMsgCount <= 0) {
            tvCommentCount.setVisibility(View.INVISIBLE);
            return;
        }
        if (commentMsgCount <= 99) {
            tvCommentCount.setText(String.valueOf(commentMsgCount));
            tvCommentCount.setVisibility(View.VISIBLE);
        } else {
            tvCommentCount.setText("99+");
            tvCommentCount.setVisibility(View.VISIBLE);
        }
    }
}
