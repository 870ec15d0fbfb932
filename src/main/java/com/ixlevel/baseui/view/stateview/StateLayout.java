/*
 * FrameLayout that stacks one child per state and shows a single one. Construction reads
 * show_state from XML, registers the four full-size items, then calls shiftState with the parsed
 * state. After that, add, remove, replace and clear keep the map and the child list in step, and
 * update calls go to the item registered for a type.
 */
package com.ixlevel.baseui.view.stateview;

import static com.ixlevel.baseui.view.stateview.ViewStateType.EMPTY;
import static com.ixlevel.baseui.view.stateview.ViewStateType.FAILED;
import static com.ixlevel.baseui.view.stateview.ViewStateType.LOADING;
import static com.ixlevel.baseui.view.stateview.ViewStateType.SUCCESS;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlevel.baseui.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * base-ui中的状态View
 */
public class StateLayout extends FrameLayout implements IChangeState {

    /**
     * One item per type; HashMap order is unspecified, so no loop relies on it.
     */
    private Map<ViewStateType, IStateViewItem> stateViewItemMap = new HashMap<>();

    public StateLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StateLayout, defStyleAttr, 0);
        // A missing attribute defaults to LOADING's flag of 1, as do null attrs. A value of 0
        // shows EMPTY, -1 FAILED, 999 SUCCESS, and any other value FAILED.
        int state = ta.getInteger(R.styleable.StateLayout_show_state, ViewStateType.LOADING.flag);

        // Starts from an empty map and no children so each add below registers its item.
        clear();
        add(LOADING, new LoadingView(this));
        add(SUCCESS, new SuccessView(this));
        add(EMPTY, new EmptyView(this));
        add(FAILED, new FailedView(this));

        // Must follow the adds, since shiftState only touches registered items.
        shiftState(ViewStateType.parseState(state));
        // Recycled after the last read; the array must not be used after this.
        ta.recycle();
    }

    @Override
    public void add(ViewStateType type, IStateViewItem itemView) {
        // A duplicate type is ignored, keeping the first item and leaving the new view unattached.
        if (!stateViewItemMap.containsKey(type)) {
            stateViewItemMap.put(type, itemView);
            addView(itemView.getItemView());
        }
    }

    @Override
    public void remove(ViewStateType type) {
        try {
            // An absent type gives null, so nothing is detached.
            IStateViewItem itemView = stateViewItemMap.remove(type);
            if (itemView != null) {
                removeView(itemView.getItemView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replace(ViewStateType type, IStateViewItem itemView) {
        try {
            // Removing first lets add's duplicate check pass. The new item becomes the last child,
            // draws on top, and keeps its layout's own visibility until the next shiftState.
            remove(type);
            add(type, itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        stateViewItemMap.clear();
        removeAllViews();
    }

    @Override
    public void shiftState(ViewStateType type) {
        Set<Map.Entry<ViewStateType, IStateViewItem>> entries = stateViewItemMap.entrySet();
        for (Map.Entry<ViewStateType, IStateViewItem> entry : entries) {
            // A registered type leaves exactly one item VISIBLE; an unregistered type leaves all
            // INVISIBLE.
            entry.getValue().setShow(entry.getKey() == type);
        }
    }

    @Override
    public View getView(ViewStateType type) {
        Set<Map.Entry<ViewStateType, IStateViewItem>> entries = stateViewItemMap.entrySet();
        for (Map.Entry<ViewStateType, IStateViewItem> entry : entries) {
            if (entry.getKey() == type) {
                return entry.getValue().getItemView();
            }
        }
        return null;
    }

    public <T extends View> T getView(ViewStateType type, int id) {
        // Null when the type is missing or the id is not in that item's view.
        View itemView = getView(type);
        return itemView != null ? itemView.findViewById(id) : null;
    }

    @Override
    public void updateView(ViewStateType type, int resId, String text) {
        Set<Map.Entry<ViewStateType, IStateViewItem>> entries = stateViewItemMap.entrySet();
        for (Map.Entry<ViewStateType, IStateViewItem> entry : entries) {
            if (entry.getKey() == type) {
                IStateViewItem stateViewItem = entry.getValue();
                // resId of zero or less skips the icon and null or empty text skips the text, e.g.
                // updateView(FAILED, 0, "Retry") changes only the hint.
                if (resId > 0) {
                    stateViewItem.updateDrawable(resId);
                }
                if (!TextUtils.isEmpty(text)) {
                    stateViewItem.updateText(text);
                }
            }
        }
    }

    @Override
    public void updateClickEvent(ViewStateType type, int id, View.OnClickListener clickListener) {
        Set<Map.Entry<ViewStateType, IStateViewItem>> entries = stateViewItemMap.entrySet();
        for (Map.Entry<ViewStateType, IStateViewItem> entry : entries) {
            if (entry.getKey() == type) {
                IStateViewItem stateViewItem = entry.getValue();
                // The id only gates the call by being positive; the item's setOnClick picks the
                // target view.
                if (id > 0) {
                    stateViewItem.setOnClick(clickListener);
                }
            }
        }
    }
}
