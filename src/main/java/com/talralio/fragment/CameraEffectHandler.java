/*
 * Keeps the camera filter choices in one shared instance: a display list of icon and caption
 * resources, and a parallel list of filter id strings handed to RecorderCore.setColorEffect.
 * onCheckLoad fills both lists and sets isprepared; before that the getters return fallbacks and
 * selecting an item only triggers the load. initListView fills a HorizontalListView from the
 * display list and sends user selections to onCheckItem. onCheckItem records checkedIndex, applies
 * the filter and reports its numeric id to the IFragmentRelease. checkItem does the same and also
 * broadcasts the index through the Context given to init. recycle clears the lists and the
 * selection so the next use loads them again.
 */
package com.talralio.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talralio.R;
import com.talralio.listener.IFragmentRelease;
import com.talralio.ui.HorizontalListView;
import com.rd.recorder.api.RecorderCore;

import java.util.ArrayList;
import java.util.List;

public class CameraEffectHandler {
    /**
     * Most state is static; only list and isprepared live in the instance, which getInstance
     * creates once and then reuses.
     */
    private static CameraEffectHandler instance = null;
    private static Context context = null;

    private static IFragmentRelease iFragmentRelease;
    private static HorizontalListView mListView;
    private static List<String> filters = new ArrayList<String>();
    private boolean isprepared = false;

    private ArrayList<CameraEffectHandler.FilterInfo> list = new ArrayList<>();

    /**
     * Action and extra key of the broadcast sent by checkItem.
     */
    final static String ACTION_UPDATE_FILTER_INDEX = "update_filter_item_index";
    final static String FILTER_ID = "filter_id";

    // 当前选中的滤镜
    private static int checkedIndex = 0;

    public static CameraEffectHandler getInstance() {
        if (instance == null) {
            instance = new CameraEffectHandler();
        }
        return instance;
    }

    public void init(Context context) {
        CameraEffectHandler.context = context;
    }

    private CameraEffectHandler() {

    }

    /**
     * Only records the index; the effect is not applied and the list view is not updated.
     */
    public void resetChecked(int index) {
        checkedIndex = index;
    }

    /**
     * Thirty entries whose positions 0 to 29 line up with those of filters after onCheckLoad; nId
     * equals the position and becomes the list item id.
     */
    public void initFiterList() {
        list.clear();
        list.add(new FilterInfo(0, R.drawable.recorder_filter_0, R.string.filter_1));
        list.add(new FilterInfo(1, R.drawable.recorder_filter_1, R.string.filter_2));
        list.add(new FilterInfo(2, R.drawable.recorder_filter_2, R.string.filter_3));
        list.add(new FilterInfo(3, R.drawable.recorder_filter_3, R.string.filter_4));
        list.add(new FilterInfo(4, R.drawable.recorder_filter_4, R.string.filter_5));
        list.add(new FilterInfo(5, R.drawable.recorder_filter_5, R.string.filter_6));
        list.add(new FilterInfo(6, R.drawable.recorder_filter_6, R.string.filter_7));
        list.add(new FilterInfo(7, R.drawable.recorder_filter_7, R.string.filter_8));
        list.add(new FilterInfo(8, R.drawable.recorder_filter_8, R.string.filter_9));
        list.add(new FilterInfo(9, R.drawable.recorder_filter_9, R.string.filter_10));
        list.add(new FilterInfo(10, R.drawable.recorder_filter_10, R.string.filter_11));
        list.add(new FilterInfo(11, R.drawable.recorder_filter_11, R.string.filter_12));
        list.add(new FilterInfo(12, R.drawable.recorder_filter_12, R.string.filter_13));
        list.add(new FilterInfo(13, R.drawable.recorder_filter_13, R.string.filter_14));
        list.add(new FilterInfo(14, R.drawable.recorder_filter_14, R.string.filter_15));
        list.add(new FilterInfo(15, R.drawable.recorder_filter_15, R.string.filter_16));
        list.add(new FilterInfo(16, R.drawable.recorder_filter_16, R.string.filter_17));
        list.add(new FilterInfo(17, R.drawable.recorder_filter_17, R.string.filter_18));
        list.add(new FilterInfo(18, R.drawable.recorder_filter_18, R.string.filter_19));
        list.add(new FilterInfo(19, R.drawable.recorder_filter_19, R.string.filter_20));
        list.add(new FilterInfo(20, R.drawable.recorder_filter_20, R.string.filter_21));
        list.add(new FilterInfo(21, R.drawable.recorder_filter_21, R.string.filter_22));
        list.add(new FilterInfo(22, R.drawable.recorder_filter_22, R.string.filter_23));
        list.add(new FilterInfo(23, R.drawable.recorder_filter_23, R.string.filter_24));
        list.add(new FilterInfo(24, R.drawable.recorder_filter_24, R.string.filter_25));
        list.add(new FilterInfo(25, R.drawable.recorder_filter_25, R.string.filter_26));
        list.add(new FilterInfo(26, R.drawable.recorder_filter_26, R.string.filter_27));
        list.add(new FilterInfo(27, R.drawable.recorder_filter_27, R.string.filter_28));
        list.add(new FilterInfo(28, R.drawable.recorder_filter_28, R.string.filter_29));
        list.add(new FilterInfo(29, R.drawable.recorder_filter_29, R.string.filter_30));
    }

    /**
     * 数据初始化.
     */
    public void initListView(HorizontalListView listView, IFragmentRelease iFragmentRelease) {
        // Must follow onCheckLoad; with an empty display list the view is only cleared.
        CameraEffectHandler.iFragmentRelease = iFragmentRelease;
        mListView = listView;
        if (mListView != null) {
            mListView.removeAllListItem();
            int count = list.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    FilterInfo cameraEffectInfo = list.get(i);
                    mListView.addListItem(cameraEffectInfo.nId, cameraEffectInfo.iconId, cameraEffectInfo.captionId);
                }
            }

            HorizontalListView.OnListViewItemSelectListener listStyleItemSelectListener = new HorizontalListView.OnListViewItemSelectListener() {
                @Override
                public boolean onBeforeSelect(View view, int position) {
                    return false; // 在这里可以干预用户选择某个item的交互行为.
                }

                @Override
                public void onSelected(View v, int position, boolean isUserOperation) {
                    // Selections made by the user apply the filter without the broadcast that
                    // checkItem sends.
                    if (isUserOperation) {
                        // 只有在用户以交互方式完成了选择,才会调用到本方法.
                        onCheckItem(position);
                    }

                }
            };
            mListView.setListItemSelectListener(listStyleItemSelectListener);
        }
    }

    public int getFilterCount() {
        // filters is never reassigned, so this returns its size: 30 once loaded, and 0 before
        // loading or after recycle.
        if (filters != null)
            return filters.size();
        return 0;
    }

    public void checkItem(int index) {
        onCheckItem(index);
        if (context != null) {
            Intent intent = new Intent(ACTION_UPDATE_FILTER_INDEX);
            intent.putExtra(FILTER_ID, index);
            context.sendBroadcast(intent);
        }
    }

    private void onCheckItem(int index) {
        // When the lists are not loaded, this call only loads them; the requested index is not
        // recorded or applied.
        if (isprepared && filters != null) {
            checkedIndex = index;
            if (filters.size() < 1) {
                return;
            }
            // index must lie in 0..29, because filters.get is not bounds-checked here.
            RecorderCore.setColorEffect(filters.get(index));
            if (iFragmentRelease != null) {
                iFragmentRelease.changeFilterType(Integer.parseInt(filters.get(index)));
            }
        } else {
            onCheckLoad();
        }
    }

    public String getColorEffect(int index) {
        // Returns the string "0" while not loaded; once loaded, an index outside 0..29 throws.
        if (isprepared && filters != null) {
            return filters.get(index);
        }
        return Integer.toString(0);
    }

    public int getColorCaptionId(int index) {
        // Falls back to the generic filter caption while not loaded.
        if (isprepared && list != null) {
            FilterInfo cameraEffectInfo = list.get(index);
            if (cameraEffectInfo != null)
                return cameraEffectInfo.captionId;
        }
        return R.string.filter;
    }

    /**
     * Resource ids for one list entry; nId is its position in list.
     */
    private class FilterInfo {
        private int nId;
        private int captionId;
        private int iconId;

        public FilterInfo(int id, int iconRes, int captionRes) {
            nId = id;
            captionId = captionRes;
            iconId = iconRes;
        }
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public int getCheckedFilterId() {
        // This is bounds-checked, so an out-of-range index gives 0; for example, checkedIndex 6
        // maps to "1" and returns 1.
        if (isprepared && checkedIndex < filters.size() && checkedIndex >= 0) {
            String filterid = filters.get(checkedIndex);
            return Integer.parseInt(filterid);
        }
        return 0;
    }


    public int getCurrentFilterCaption() {
        return getColorCaptionId(checkedIndex);
    }

    public int getCurrentFilterDrawableId() {
        return getFilterDrawableId(checkedIndex);
    }

    public int getFilterDrawableId(int index) {
        // Only the unloaded state, an empty list and negative indexes fall back to the default
        // icon; index must still be below the list size.
        if (isprepared && list != null && list.size() > 0 && index >= 0) {
            return list.get(index).iconId;
        }
        return R.drawable.recorder_filter_normal;
    }

    public void onCheckLoad() {
        filters.clear();
        List<String> buffer = new ArrayList<String>();
        String filterid[] = new String[]{Integer.toString(0),
                Integer.toString(1),
                Integer.toString(2),
                Integer.toString(3),
                Integer.toString(4),
                Integer.toString(5),
                Integer.toString(6),
                Integer.toString(7),
                Integer.toString(8),
                Integer.toString(9),
                Integer.toString(11),
                Integer.toString(12),
                Integer.toString(13),
                Integer.toString(14),

                Integer.toString(15),
                Integer.toString(16),
                Integer.toString(17),
                Integer.toString(18),

                Integer.toString(19),
                Integer.toString(20),
                Integer.toString(21),
                Integer.toString(22),
                Integer.toString(23),
                Integer.toString(24),
                Integer.toString(25),
                Integer.toString(26),
                Integer.toString(27),
                Integer.toString(28),
                Integer.toString(29),
                Integer.toString(30),
                Integer.toString(31),
                Integer.toString(32),
                Integer.toString(33)};
        // buffer holds 33 ids: 0 to 9 at positions 0 to 9, then 11 to 33 at positions 10 to 32.
        for (int i = 0; i < filterid.length; ++i) {
            buffer.add(filterid[i]);
        }

        int count = buffer.size();
        if (count > 0) {
            // filters is built as "0", then positions 5..9 ("5" to "9"), then "1", then positions
            // 10..32 ("11" to "33"), giving 1 + 5 + 1 + 23 = 30 ids. So position 6 holds "1",
            // position 7 holds "11", and ids 2, 3, 4 and 10 are not included.
            filters.add(Integer.toString(0));
            for (int i = 1; i < 6; ++i) {
                filters.add(buffer.get(i + 4));
            }


            filters.add(Integer.toString(1));
            for (int i = 10; i < count; ++i) {
                filters.add(buffer.get(i));
            }

        }
        initFiterList();
        // Set only after both lists are filled, which enables the filter getters and onCheckItem.
        isprepared = true;

    }

    public int getCheckedIndex(int id) {
        try {
            // indexOf returns -1 for an id that is not present, such as 2, and does not throw; the
            // catch returns 0 only when an exception occurs.
            return filters.indexOf(Integer.toString(id));
        } catch (Exception e) {
            return 0;
        }
    }

    public void recycle() {
        // The stored list view and context are kept and only the callback is dropped; the next
        // onCheckItem reloads the lists.
        isprepared = false;
        checkedIndex = 0;
        if (list != null) {
            list.clear();
        }

        if (filters != null) {
            filters.clear();
        }
        if (mListView != null) {
            mListView.removeAllListItem();
        }
        iFragmentRelease = null;
    }
}
