/*
 * Shows a two-entry gender wheel in a bottom popup and passes the chosen entry's text to
 * OnGenderConfirm. showGenderPicker builds the wheel, adapter and popup, storing them in fields
 * that the confirm handler and dismiss() read. Each call creates new ones and replaces the earlier
 * references. Set the listener before the user taps confirm, because the handler checks for it at
 * click time.
 */
package com.ixlevel.baseui.widget.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.widget.pickerview.widget.wheel.WheelView;
import com.ixlevel.baseui.widget.pickerview.widget.wheel.adapters.ArrayWheelAdapter;

/**
 * 性别选择器
 */
public class GenderPickerView {
    private static final String TAG = GenderPickerView.class.getSimpleName();
    private PopupWindow popupWindow;
    private WheelView wheelView;
    private OnGenderConfirm onGenderConfirm;
    private ArrayWheelAdapter<String> adapter;

    public GenderPickerView() {
        super();
    }

    /**
     * 点击确定按钮之后的回调
     * @param onGenderConfirm
     */
    public void setOnGenderConfirm(OnGenderConfirm onGenderConfirm) {
        this.onGenderConfirm = onGenderConfirm;
    }

    /**
     * 显示性别选择器
     * @param context
     */
    public void showGenderPicker( Context context){
        //加载选择器界面 xml
        View view = LayoutInflater.from(context).inflate(R.layout.pop_gender_picker, null);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        wheelView = view.findViewById(R.id.wv_wheel);
        wheelView.setCyclic(false);
        // Two visible rows match the two entries, and a non-cyclic wheel stops at either end.
        wheelView.setVisibleItems(2);
        adapter = new ArrayWheelAdapter<>(context, new String[]{"男", "女"});
        wheelView.setViewAdapter(adapter);
        wheelView.setDrawShadows(true);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // ColorDrawable with no color is transparent, so the popup gets a background while the
        // layout's own drawing shows through.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Focusable lets the popup take key input; because outside touches are disabled, taps
        // outside the popup do not close it.
        popupWindow.setFocusable(true);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the popup stays open and only an error is logged.
                if(onGenderConfirm != null ){
                    dismiss();
                    // The index maps into the adapter's array, so index 1 returns the second
                    // entry's text.
                    int currentItem = wheelView.getCurrentItem();
                    onGenderConfirm.onGenderConfirm(adapter.getItemText(currentItem).toString());
                }else{
                    Log.e(TAG, "没有设置on gender confirm 接口");
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    public void dismiss() {
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }

    /**
     * 性别确定回调接口
     */
    public interface  OnGenderConfirm {
        void onGenderConfirm(String gender);
    }


}
