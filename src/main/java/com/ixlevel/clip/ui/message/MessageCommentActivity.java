/*
 * Lists the comment and mention messages, marks them read when opened, and pages through them with
 * pull-to-refresh in both directions. findViews sets up the list and shows the loading state.
 * initData and a pull down ask the presenter for the first page with a null cursor. A pull up
 * passes the last item's id as the cursor. The presenter reports back through onResult, whose
 * loadMore flag decides whether messageCommentList is replaced or appended to before the adapter
 * is notified.
 */
package com.ixlevel.clip.ui.message;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.data.MessageComment;
import com.ixlevel.clip.ui.message.adapter.MessageCommentAdapter;
import com.ixlevel.clip.ui.message.iview.MessageCommentView;
import com.ixlevel.clip.ui.message.presenter.MessageCommentPresenter;
import com.ixlevel.clip.ui.msgopus.MsgOpusDetailActivity;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.library.model.news.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentActivity extends BaseActivity<MessageCommentPresenter> implements MessageCommentView {

    private ImageView ivBack;
    private TextView tvTitle;
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;
    private RecyclerView recyclerView;
    private List<MessageComment> messageCommentList = new ArrayList<>();
    /**
     * The adapter holds this list from construction onward, so onResult changes it in place and
     * never reassigns it.
     */
    private MessageCommentAdapter adapter = new MessageCommentAdapter(messageCommentList);

    @Override
    protected MessageCommentPresenter getPresenter() {
        return new MessageCommentPresenter(this);
    }

    @Override
    protected void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("评论和@");

        stateLayout = (StateLayout)findViewById(R.id.state_layout);
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The loading view stays up until the first onResult moves the layout to the success or
        // empty state.
        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void initData() {
        // A null cursor asks for the newest page, the same request a pull down sends.
        presenter.getMsgCommentList(null);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());
        // A tap first marks the message read on screen and then reports it read with type 3. After
        // that it opens the message detail, passing the comment id as "news_id".
        adapter.setOnItemClickListener((adapter, view, p) -> {
            MessageComment comment = messageCommentList.get(p);
            comment.setIsRead(true);
            adapter.notifyItemChanged(p);
            NewsModel.setMsgRead(comment.getId(), 3);
            Intent intent = new Intent(this, MsgOpusDetailActivity.class);
            intent.putExtra("news_id", comment.getId());
            startActivity(intent);
        });

        // A tap on a child view also marks the message read, but it opens the sender's profile
        // instead of the message.
        adapter.setOnItemChildClickListener((adapter, view, p) -> {
            MessageComment comment = messageCommentList.get(p);
            comment.setIsRead(true);
            adapter.notifyItemChanged(p);
            NewsModel.setMsgRead(comment.getId(), 3);
            OtherPersonActivity.startOtherPersonActivity(MessageCommentActivity.this,
                    comment.getSendUserId(), comment.getSendUserHeadimg(), comment.getSendUserName());
        });
        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getMsgCommentList(null);
                    break;
                case BOTTOM:
                    // Paging needs the id of the last loaded message as its cursor. With an empty
                    // list there is no cursor, so the spinner is just stopped.
                    if (messageCommentList.size() > 0) {
                        MessageComment message = messageCommentList.get(messageCommentList.size() - 1);
                        presenter.getMsgCommentList(message.getId());
                    } else {
                        swipy.setRefreshing(false);
                    }
                    break;
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_message_loading_list;
    }

    @Override
    public void onResult(boolean success, boolean loadMore, List<MessageComment> modelList) {
        swipy.setRefreshing(false);
        // A failed load-more leaves the list as it was and shows no message.
        if (loadMore) {
            if (success) {
                messageCommentList.addAll(modelList);
            }
        } else {
            // The list is cleared before success is checked. A failed reload therefore empties the
            // screen and shows the empty view rather than a failed view.
            messageCommentList.clear();
            if (success) {
                messageCommentList.addAll(modelList);
                if (messageCommentList.isEmpty()){
                    // The empty view's text is set before the state switch so that it appears as
                    // soon as the empty view is shown.
                    stateLayout.updateView(ViewStateType.EMPTY, -1, "空空如也");
                }
                stateLayout.shiftState(messageCommentList.isEmpty() ? ViewStateType.EMPTY : ViewStateType.SUCCESS);
            } else {
                stateLayout.updateView(ViewStateType.EMPTY, -1, "空空如也");
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        }
        // The adapter is notified on every path, including a failed load-more that changed
        // nothing.
        adapter.notifyDataSetChanged();
    }
}
