/*
 * Shows a bottom sheet with one top-level comment and its replies. The user can like the comment,
 * reply to it or to one of its replies, and pull from the bottom to page in more replies.
 * setCommentInfo must supply the comment first, because findViews fills the header directly from
 * it and every later method reads it. initData loads the first page and moves the state layout out
 * of loading. setListener connects profile taps, the like toggle, both reply paths and paging. A
 * reply written here is sent to the server and also inserted at the top of the list locally,
 * without reloading.
 */
package com.ixlevel.clip.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.SecondCommentsDialogAdapter;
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
import com.bumptech.glide.Glide;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SecondCommentDialog extends BaseDialog {
    private SwipyRefreshLayout swipy;
    private SecondCommentsDialogAdapter adapter;
    private StateLayout stateLayout;
    /**
     * Holds the loaded replies. initData replaces it with the first page, and paging appends to it
     * and uses its last item as the cursor.
     */
    private List<CommentItem> currentList = new ArrayList<>();
    private CommentItem commentItem;
    private ImageView avatar;
    private TextView tvUserName;
    private ImageView ivClose;
    private FrameLayout flComment;
    private TextView tvThumbUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // MATCH_PARENT asks for full width; height is 60% of the screen, e.g. 1920 px gives 1152 px.
        setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, (int) (outMetrics.heightPixels * 0.6f));
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View root) {
        tvThumbUp = root.findViewById(R.id.tv_thumb_up);
        // A positive like count is shown as a number; zero or less shows the placeholder label
        // instead.
        tvThumbUp.setText(commentItem.getPraiseTotal() > 0 ? String.valueOf(commentItem.getPraiseTotal()) : "赞");
        Drawable drawable = tvThumbUp.getContext().getDrawable(commentItem.isThumbUp() ? R.drawable.ic_thumb_up_s : R.drawable.ic_thumb_up_u);
        if (drawable != null) {
            // Drawables attached with setCompoundDrawables need explicit bounds, so the icon is
            // sized to its minimum width and height first. If the drawable is missing, the text is
            // shown without an icon.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvThumbUp.setCompoundDrawables(drawable, null, null, null);
        }

        stateLayout = root.findViewById(R.id.state_layout);
        // The layout starts in the loading state until the response in initData moves it to
        // success, empty or failed. The empty and failed views get their own messages here.
        stateLayout.shiftState(ViewStateType.LOADING);
        stateLayout.updateView(ViewStateType.EMPTY, -1, "没有评论");
        stateLayout.updateView(ViewStateType.FAILED, -1, "加载失败");
        // The refresh view and the list live inside the success-state view, so they are fetched
        // through the state layout rather than from root.
        swipy = stateLayout.getView(ViewStateType.SUCCESS, R.id.swipy_refresh);
        // Only a pull from the bottom triggers a refresh, and the listener treats it as loading
        // more.
        swipy.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        RecyclerView rvData = stateLayout.getView(ViewStateType.SUCCESS, R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SecondCommentsDialogAdapter(currentList);
        rvData.setAdapter(adapter);

        avatar = root.findViewById(R.id.avatar);
        tvUserName = root.findViewById(R.id.tv_name);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        TextView tvContent = root.findViewById(R.id.tv_content);
        TextView tvComment = root.findViewById(R.id.tv_comment);
        ivClose = root.findViewById(R.id.iv_close);
        flComment = root.findViewById(R.id.fl_comment);

        Glide.with(getActivity()).load(commentItem.getHeadimg()).into(avatar);
        // The title count comes from the comment's child total as given, not from how many replies
        // have loaded.
        tvTitle.setText(String.format("%s条评论", commentItem.getChildTotal()));
        tvUserName.setText(commentItem.getUserName());
        tvContent.setText(commentItem.getContent());
        tvComment.setText(String.format("回复%s:", commentItem.getUserName()));
    }

    @Override
    protected void initData() {
        // Passing null as the last argument requests the first page; paging passes the last
        // reply's id there instead. Each response ends in one state change. Success with a
        // non-empty array shows the list, success with an empty or missing array shows the empty
        // state, and a failure flag or any parsing exception shows the failed state.
        OpusModel.getCommentList(commentItem.getOpusId(), commentItem.getId(), null, ((code, success, msg, json) -> {
            try {
                if (success) {
                    JSONArray data = json.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        // The field is replaced by a new list rather than filled in place, and
                        // that list is handed to the adapter through replaceData.
                        currentList = GsonUtils.jsonArray2List(data.toString(), CommentItem.class);
                        adapter.replaceData(currentList);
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
        }));
    }

    @Override
    protected void setListener() {
        // Tapping the header avatar or name opens the profile of the top-level comment's author.
        avatar.setOnClickListener((view) ->

                OtherPersonActivity.startOtherPersonActivity(getActivity(), commentItem.getUserId(), commentItem.getHeadimg(), commentItem.getUserName()));

        tvUserName.setOnClickListener((view) ->
                OtherPersonActivity.startOtherPersonActivity(getActivity(), commentItem.getUserId(), commentItem.getHeadimg(), commentItem.getUserName()));

        adapter.setOnItemClickListener((view, item, list, position) -> {
            // A tap on a reply's avatar or name opens that reply author's profile. A tap on any
            // other view in the row starts a reply to that reply.
            switch (view.getId()) {
                case R.id.avatar:
                case R.id.tv_name:
                    OtherPersonActivity.startOtherPersonActivity(getActivity(), item.getUserId(), item.getHeadimg(), item.getUserName());
                    break;
                default:
                    // Replying needs a logged-in user with a bound phone. Anonymous users go to
                    // login. Users without a bound phone get a confirm dialog whose positive
                    // button dismisses it and opens phone binding. Only otherwise is the comment
                    // editor shown.
                    if (UserManager.getInstance().isAnonymous()) {
                        LoginNavigator.getInstance().go2Login(getActivity());
                    } else if (!UserManager.getInstance().isBindPhone()) {
                        new ConfirmDialog.Builder()
                                .setContent("发表评论需要实名认证，请先绑定手机号")
                                .setTitle("温馨提示")
                                .setGravity(Gravity.CENTER)
                                .setNegative("取消")
                                .setPositive("去绑定")
                                .setClickListener((dialog1) -> {
                                    dialog1.dismiss();
                                    LoginNavigator.getInstance().go2OneKeyBind(getActivity());
                                })
                                .build()
                                .show(getChildFragmentManager());
                    } else {
                        CommentDialog dialog = new CommentDialog();
                        dialog.setCommentInfo(item);
                        dialog.setCallback((userId1, parentId1, content1) -> {

                            // The reply is posted under the top-level comment with its opus id,
                            // user id and id, not the ids the callback receives. Its text is
                            // prefixed with the reply label naming the author of the reply being
                            // answered, and the same text is shown locally.
                            OpusModel.addComment(commentItem.getOpusId(), commentItem.getUserId(), commentItem.getId(), String.format("回复%s:%s", item.getUserName(), content1));
                            stateLayout.shiftState(ViewStateType.SUCCESS);
                            // A local item goes in at index 0 of the adapter's list so the reply
                            // appears at once; the success-state switch above makes the list
                            // visible even if it showed the empty state. No id is set on the item,
                            // its avatar and name come from the current user when known, and its
                            // child total is zero.
                            CommentItem commentItem2 = new CommentItem();
                            commentItem2.setContent(String.format("回复%s:%s", item.getUserName(), content1));

                            UserInfo userInfo = UserManager.getInstance().getUserInfo();
                            if (userInfo != null) {
                                commentItem2.setHeadimg(userInfo.getHeadimg());
                                commentItem2.setUserName(userInfo.getNickname());
                            }
                            commentItem2.setCreatedDate(TimeUtils.getCurrentDateString());
                            commentItem2.setChildTotal(0);
                            adapter.getCurrentDataList().add(0, commentItem2);
                            adapter.notifyDataSetChanged();

                        });
                        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
                    }

                    break;
            }
        });

        tvThumbUp.setOnClickListener((view) -> {
            // The icon chosen is the opposite of the current like state, because the tap flips it.
            // If the drawable cannot be loaded, nothing changes.
            Drawable dw = view.getContext().getDrawable(commentItem.isThumbUp() ? R.drawable.ic_thumb_up_u : R.drawable.ic_thumb_up_s);
            if (dw != null) {
                TextView tv = (TextView) view;
                dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                tv.setCompoundDrawables(dw, null, null, null);
                int number = commentItem.getPraiseTotal();
                // Liking raises the count and sends a like; unliking lowers it and cancels the
                // like. For example, a liked comment with 1 like drops to 0 and shows the
                // placeholder label, while an unliked comment with 0 likes rises to 1. The local
                // state changes before any server response arrives.
                if (!commentItem.isThumbUp()) {
                    commentItem.setThumbUp(true);
                    commentItem.setPraiseTotal(++number);
                    tv.setText(String.valueOf(number));
                    tv.setTextColor(Color.parseColor("#e44972"));
                    OpusModel.addCommentLike(commentItem.getOpusId(), commentItem.getId());
                } else {
                    commentItem.setThumbUp(false);
                    commentItem.setPraiseTotal(--number);
                    tv.setTextColor(Color.parseColor("#8a8a8a"));
                    tv.setText(number == 0 ? "赞" : String.valueOf(number));
                    OpusModel.cancelCommentLike(commentItem.getId());
                }
            }
        });

        ivClose.setOnClickListener((view) -> dismiss());
        // The comment strip replies to the top-level comment itself. Only anonymous users are sent
        // to login here, with no phone-binding check, and the user id and parent id from the
        // callback are posted as given.
        flComment.setOnClickListener((view) -> {
            if (UserManager.getInstance().isAnonymous()) {
                LoginNavigator.getInstance().go2Login(getActivity());
            } else {
                CommentDialog dialog = new CommentDialog();
                dialog.setCommentInfo(commentItem);
                dialog.setCallback((userId, parentId, content) -> {
                    OpusModel.addComment(commentItem.getOpusId(), userId, parentId, content);
                    // Same local insert as the reply path: switch to the success state, then add a
                    // new item at the top of the adapter's list, with the current user's avatar
                    // and name when known.
                    stateLayout.shiftState(ViewStateType.SUCCESS);
                    CommentItem item = new CommentItem();
                    item.setContent(content);
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        item.setHeadimg(userInfo.getHeadimg());
                        item.setUserName(userInfo.getNickname());
                    }
                    item.setCreatedDate(TimeUtils.getCurrentDateString());
                    item.setChildTotal(0);
                    adapter.getCurrentDataList().add(0, item);
                    adapter.notifyDataSetChanged();
                });
                dialog.show(getChildFragmentManager(), dialog.getClass().getName());
            }
        });

        swipy.setOnRefreshListener((direction) -> {
            if (direction.equals(SwipyRefreshLayoutDirection.BOTTOM)) {

                // The last loaded reply serves as the paging cursor. When there is none, the
                // spinner is stopped and no request is sent.
                CommentItem lastItem = ListUtils.getLastItem(currentList);
                if (lastItem == null) {
                    swipy.setRefreshing(false);
                    return;
                }

                // The last reply's parent id and id are passed as the cursor for the next page.
                OpusModel.getCommentList(commentItem.getOpusId(), lastItem.getParentId(), lastItem.getId(), ((code, success, msg, json) -> {
                    if (success) {
                        try {
                            JSONArray data = json.optJSONArray("data");
                            if (data != null && data.length() > 0) {
                                List<CommentItem> currentList = GsonUtils.jsonArray2List(data.toString(), CommentItem.class);
                                // New replies are appended to the field list. An empty page, a
                                // failed response or a parse exception leaves the list unchanged,
                                // and the spinner is stopped in every one of these cases.
                                this.currentList.addAll(currentList);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    swipy.setRefreshing(false);
                }));
            }
        });
    }

    /**
     * Must be called before the dialog builds its views, because findViews and the listeners read
     * this comment without a null check.
     */
    public void setCommentInfo(CommentItem commentItem) {
        this.commentItem = commentItem;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_second_comment;
    }
}
