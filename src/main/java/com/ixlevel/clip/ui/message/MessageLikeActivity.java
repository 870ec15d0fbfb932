/*
 * Shows a list of like messages with pull-down reload and pull-up paging. findViews wires the
 * views inside the StateLayout's SUCCESS view and starts in the LOADING state. initData asks the
 * presenter for the first page, and results come back through onResult. messageLikeList is handed
 * to the adapter at construction, and the activity edits it in place and then calls a notify
 * method on the adapter. Tapping a row or its avatar or name marks the message read, both locally
 * and through NewsModel, before opening the work's detail or the sender's profile.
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
import com.ixlevel.clip.data.MessageLike;
import com.ixlevel.clip.ui.message.adapter.MessageLikeAdapter;
import com.ixlevel.clip.ui.message.iview.MessageLikeView;
import com.ixlevel.clip.ui.message.presenter.MessageLikePresenter;
import com.ixlevel.clip.ui.msgopus.MsgOpusDetailActivity;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.library.model.news.NewsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息点赞
 */
public class MessageLikeActivity extends BaseActivity<MessageLikePresenter> implements MessageLikeView {

    private ImageView ivBack;

    private TextView tvTitle;

    private StateLayout stateLayout;

    private SwipyRefreshLayout swipy;

    private RecyclerView recyclerView;

    private List<MessageLike> messageLikeList = new ArrayList<>();
    /**
     * Declared after messageLikeList so the list already exists when the adapter is built; the
     * field is never reassigned, only cleared and refilled, so the reference given to the adapter
     * stays the one being edited.
     */
    private MessageLikeAdapter adapter = new MessageLikeAdapter(messageLikeList);

    @Override
    protected MessageLikePresenter getPresenter() {
        return new MessageLikePresenter(this);
    }

    @Override
    protected void findViews() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("喜欢");

        stateLayout = findViewById(R.id.state_layout);
        // Both the refresh layout and the RecyclerView are looked up inside the view StateLayout
        // holds for SUCCESS, not in the activity root.
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS,
                R.id.swipy_refresh);
        // BOTH lets a pull at the top reload and a pull at the bottom load the next page, as
        // handled by the refresh listener in setListener.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS,
                R.id.rv_data);
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The empty-state text is set up front, and the screen stays in LOADING until onResult
        // switches it.
        stateLayout.updateView(ViewStateType.EMPTY, -1, "空空如也");
        stateLayout.shiftState(ViewStateType.LOADING);
    }

    @Override
    protected void initData() {
        // A null cursor requests the first page, the same call the top pull makes.
        presenter.getMessageLikeList(null);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(view -> finish());

        // Setting isRead and calling notifyItemChanged before leaving lets the adapter re-bind the
        // row and hide its unread marker at once; the read state is also sent through NewsModel
        // with the message id.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MessageLike ml = messageLikeList.get(position);
            ml.setIsRead(true);
            adapter1.notifyItemChanged(position);

            NewsModel.setMsgRead(ml.getId(), 4);
            Intent intent = new Intent(this, MsgOpusDetailActivity.class);
            intent.putExtra("opus_id", ml.getOpusId());
            startActivity(intent);
        });

        // Child clicks come from the avatar and name views that MessageLikeAdapter registers; they
        // mark the row read the same way but open the sender's profile instead of the work.
        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            MessageLike ml = messageLikeList.get(position);
            ml.setIsRead(true);
            adapter12.notifyItemChanged(position);

            NewsModel.setMsgRead(ml.getId(), 4);
            OtherPersonActivity.startOtherPersonActivity(this, ml.getSendUserId(),
                    ml.getSendUserHeadimg(), ml.getSendUserName());
        });

        swipy.setOnRefreshListener(direction -> {
            switch (direction) {
                case TOP:
                    presenter.getMessageLikeList(null);
                    break;

                // The id of the last loaded item is the paging cursor, e.g. if the last row has id
                // 57 the request passes 57. With an empty list there is nothing to page after, so
                // the spinner is stopped here because no request is made.
                case BOTTOM:
                    if (messageLikeList.size() > 0) {
                        MessageLike ml = messageLikeList.get(messageLikeList.size() - 1);
                        presenter.getMessageLikeList(ml.getId());
                    } else {
                        swipy.setRefreshing(false);
                    }
                    break;
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess, boolean loadMore, List<MessageLike> data) {
        // The spinner is stopped for every result, success or failure, from either direction.
        swipy.setRefreshing(false);
        // A failed next page leaves the loaded rows and the current state unchanged.
        if (loadMore) {
            if (isSuccess) {
                messageLikeList.addAll(data);
            }
        } else {
            // Clearing before the success check means a failed refresh empties the list and shows
            // the EMPTY state instead of keeping the old rows.
            messageLikeList.clear();
            if (isSuccess) {
                messageLikeList.addAll(data);
                if (messageLikeList.isEmpty()) {
                    stateLayout.updateView(ViewStateType.EMPTY, -1, "空空如也");
                }
                // An empty successful page shows EMPTY; any rows switch to SUCCESS and reveal the
                // list.
                stateLayout.shiftState(messageLikeList.isEmpty() ? ViewStateType.EMPTY : ViewStateType.SUCCESS);
            } else {
                stateLayout.updateView(ViewStateType.EMPTY, -1, "空空如也");
                stateLayout.shiftState(ViewStateType.EMPTY);
            }
        }

        // Runs on every branch, including a failed load-more where the list did not change.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_message_loading_list;
    }
}
