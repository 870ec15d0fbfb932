/*
 * Bottom sheet that lists a work's comments. Callers set the title and work id with setDataList,
 * and optionally setShowInput, before showing it. initData fetches the first page into
 * currentList, the list the adapter displays. The state layout moves from loading to success,
 * empty or failed. Pulling up from the bottom fetches the next page, using the last item as the
 * cursor. Posting through CommentDialog sends the comment and puts a locally built item at the top
 * without refetching. Tapping an avatar opens that user's profile. Tapping content or reply opens
 * SecondCommentDialog.
 */
package com.ixlevel.clip.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.CommentsDialogAdapter;
import com.ixlevel.baseui.data.CommentItem;
import com.ixlevel.baseui.dialog.BaseDialog;
import com.ixlevel.baseui.dialog.ConfirmDialog;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayout;
import com.ixlevel.baseui.view.swipy.SwipyRefreshLayoutDirection;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.core.utils.ListUtils;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.TimeUtils;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentsDialog extends BaseDialog implements CommentDialog.OnInputCallback {


    private ImageView ivClose;
    private TextView tvTitle;
    private FrameLayout flComment;
    private StateLayout stateLayout;
    private SwipyRefreshLayout swipy;
    private CommentsDialogAdapter adapter;
    /**
     * The adapter holds this same list instance. It is therefore changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<CommentItem> currentList = new ArrayList<>();
    private String title;
    private String opusId;
    /**
     * When true, initData opens the input dialog right after starting the load.
     */
    private boolean showInput;

    public void setShowInput(boolean showInput) {
        this.showInput = showInput;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_bottom_comments;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The sheet fills the width and takes 60% of the screen height. For example, a
        // 1920-pixel-tall display gives (int)(1920 * 0.6) = 1152 pixels.
        setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.6f));
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected void findViews(View rootView) {
        stateLayout = (StateLayout) rootView.findViewById(R.id.state_layout);
        // Stays in LOADING until the first response arrives. The next two lines set the texts
        // shown for the empty and failed states.
        stateLayout.shiftState(ViewStateType.LOADING);
        stateLayout.updateView(ViewStateType.EMPTY, -1, "没有评论");
        stateLayout.updateView(ViewStateType.FAILED, -1, "加载失败");
        // The refresh layout and the RecyclerView live inside the SUCCESS state's view, so they
        // are fetched through the state layout.
        swipy = (SwipyRefreshLayout) stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Only the pull-up-from-bottom gesture is enabled, so it serves as load-more rather than
        // refresh.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        RecyclerView rvData = (RecyclerView) stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        flComment = (FrameLayout) rootView.findViewById(R.id.fl_comment);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommentsDialogAdapter(currentList);
        rvData.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        tvTitle.setText(title);
        // Null cursors ask for the first page. In the callback, b is the success flag and result
        // is the response body.
        OpusModel.getCommentList(opusId, null, null, (i, b, s, result) -> {
            try {
                if (b) {
                    JSONArray jsonArray = result.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The list is cleared only when a non-empty page arrives. An empty or
                        // failed response changes the state but leaves any existing items.
                        currentList.clear();
                        String dataJson = jsonArray.toString();
                        List<CommentItem> list = GsonUtils.jsonArray2List(dataJson, CommentItem.class);
                        currentList.addAll(list);
                        stateLayout.shiftState(ViewStateType.SUCCESS);
                    } else {
                        stateLayout.shiftState(ViewStateType.EMPTY);
                    }
                } else {
                    stateLayout.shiftState(ViewStateType.FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                stateLayout.shiftState(ViewStateType.FAILED);
            }
            // Runs after every branch, including failures, so the adapter always matches
            // currentList.
            adapter.notifyDataSetChanged();
        });
        // Anonymous users get no input dialog here and no login redirect. The phone-binding check
        // that the fl_comment click does is not made on this path.
        if (showInput) {
            if (UserManager.getInstance().isAnonymous()) {
                return;
            }
            CommentDialog dialog = new CommentDialog();
            // A blank item means there is no reply hint. The userId and parentId passed back are
            // whatever the blank item holds. This flow repeats the one in setListener, so any
            // change needs to go into both.
            CommentItem commentItem = new CommentItem();
            dialog.setCommentInfo(commentItem);
            dialog.setCallback((userId, parentId, content) -> {
                // The request is sent without a callback. The local list is updated at once,
                // whatever the server answers.
                OpusModel.addComment(opusId, userId, parentId, content);
                // Forces SUCCESS so that a list that was EMPTY or FAILED shows the new item.
                stateLayout.shiftState(ViewStateType.SUCCESS);
                CommentItem item = new CommentItem();
                item.setOpusId(opusId);
                item.setUserId(userId);
                item.setContent(content);
                final UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    item.setHeadimg(userInfo.getHeadimg());
                    item.setUserName(userInfo.getNickname());
                }
                item.setCreatedDate(TimeUtils.getCurrentDateString());
                item.setChildTotal(0);
                // Inserting at index 0 puts the new comment at the top. Its child count starts at
                // zero.
                currentList.add(0, item);
                adapter.notifyDataSetChanged();
            });
            dialog.show(getChildFragmentManager(), dialog.getClass().getName());
        }
    }

    @Override
    protected void setListener() {
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        // Tapping the comment bar goes through the same gates as CommentDialog.onClick: login
        // first, then phone binding. Only after both does it open the input dialog.
        flComment.setOnClickListener(v -> {
            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(getActivity());
                return;
            }
            if (!UserManager.getInstance().isBindPhone()) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                        .setContent("发表评论需要实名认证，请先绑定手机号")
                        .setTitle("温馨提示")
                        .setGravity(Gravity.CENTER)
                        .setNegative("取消")
                        .setPositive("去绑定")
                        .setClickListener(dialog -> {
                            dialog.dismiss();
                            LoginNavigator.getInstance().go2OneKeyBind(getActivity());
                        });
                builder.build()
                        .show(getChildFragmentManager());
                return;
            }
            CommentDialog dialog = new CommentDialog();
            CommentItem commentItem = new CommentItem();
            dialog.setCommentInfo(commentItem);
            dialog.setCallback((userId, parentId, content) -> {
                OpusModel.addComment(opusId, userId, parentId, content);
                stateLayout.shiftState(ViewStateType.SUCCESS);
                CommentItem item = new CommentItem();
                item.setOpusId(opusId);
                item.setUserId(userId);
                item.setContent(content);
                final UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    item.setHeadimg(userInfo.getHeadimg());
                    item.setUserName(userInfo.getNickname());
                }
                item.setCreatedDate(TimeUtils.getCurrentDateString());
                item.setChildTotal(0);
                currentList.add(0, item);
                adapter.notifyDataSetChanged();
            });
            dialog.show(getChildFragmentManager(), dialog.getClass().getName());
        });
        // Chooses the action by the id of the tapped view. Ids other than avatar, content and
        // reply are ignored.
        adapter.setOnContentListener((view, childCommentItem, childList, position) -> {
            int id = view.getId();
            if (id == R.id.avatar) {
                OtherPersonActivity.startOtherPersonActivity(getActivity(), childCommentItem.getUserId(), childCommentItem.getHeadimg(), childCommentItem.getUserName());
            } else if (id == R.id.tv_content || id == R.id.tv_reply) {
                SecondCommentDialog dialog = new SecondCommentDialog();
                dialog.setCommentInfo(childCommentItem);
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
            }
        });
        swipy.setOnRefreshListener(direction -> {
            if (direction.equals(SwipyRefreshLayoutDirection.BOTTOM)) {
                // The last loaded item is the paging cursor. With an empty list there is nothing
                // to page from, so the spinner just stops.
                CommentItem lastItem = ListUtils.getLastItem(currentList);
                if (lastItem == null) {
                    swipy.setRefreshing(false);
                    return;
                }
                // The last item's parentId and id tell the server where the next page starts.
                OpusModel.getCommentList(opusId, lastItem.getParentId(), lastItem.getId(), (i, b, s, jsonObject) -> {
                    if (b) {
                        try {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                String dataJson = jsonArray.toString();
                                List<CommentItem> list = GsonUtils.jsonArray2List(dataJson, CommentItem.class);
                                // New pages are appended at the end. An empty page, a failed
                                // request or a parse error adds nothing.
                                currentList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on every response outcome, so the spinner is always stopped.
                    swipy.setRefreshing(false);
                });
            }
        });
    }

    /**
     * Both values are read in initData, so this must be called before the dialog is shown.
     */
    public void setDataList(String title, String opusId) {
        this.title = title;
        this.opusId = opusId;
    }

    @Override
    public void onInputCallback(String replyUserId, String parentId, String content) {
        if (!TextUtils.isEmpty(content)) {
            OpusModel.addComment(this.opusId, replyUserId, parentId, content);
        }
    }
}
