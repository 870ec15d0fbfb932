/*
 * Shows a two-item, non-cyclic wheel in a popup at the bottom of the screen and hands the chosen
 * text to a registered callback when the user confirms. Each call to showGenderPicker builds a new
 * popup, wheel and adapter and keeps them in fields, and the confirm handler and dismiss use those
 * fields later. setOnGenderConfirm must be called before the user confirms, because without a
 * callback the confirm button only logs an error and leaves the popup open. Cancel closes the
 * popup without reporting anything.
 */
package com.library.widget.view.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.widget.R;
import com.library.widget.view.pickerview.widget.wheel.WheelView;
import com.library.widget.view.pickerview.widget.wheel.adapters.ArrayWheelAdapter;

public class GenderPickerView {
    private static final String TAG = "GenderPickerView";
    private PopupWindow popupWindow;
    private OnGenderConfirm onGenderConfirm;
    private ArrayWheelAdapter<String> adapter;
    private WheelView wheelView;

    public void setOnGenderConfirm(OnGenderConfirm onGenderConfirm) {
        this.onGenderConfirm = onGenderConfirm;
    }

    public void showGenderPicker(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_gender_picker, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        wheelView = view.findViewById(R.id.wv_wheel);
        wheelView.setCyclic(false);
        // Two visible rows match the two entries, so both options are shown at once.
        wheelView.setVisibleItems(2);
        adapter = new ArrayWheelAdapter<>(context, new String[]{"男", "女"});
        wheelView.setViewAdapter(adapter);
        wheelView.setDrawShadows(true);


        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGenderConfirm != null) {
                    dismiss();
                    // The wheel is read after the popup closes, which only detaches the window, so
                    // its current item is still valid.
                    int currentItem = wheelView.getCurrentItem();
                    // getItemText maps the wheel index back to the adapter's array, so index 1
                    // gives the second entry.
                    onGenderConfirm.onGenderConfirm(adapter.getItemText(currentItem).toString());
                } else {
                    Log.e(TAG, "没有设置on gender confirm 接口");
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // context must be an Activity, because the popup is anchored at the bottom of that
        // activity's decor view; any other Context fails the cast.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing if the picker has never been shown.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnGenderConfirm {
        void onGenderConfirm(String genderStr);
    }
}
