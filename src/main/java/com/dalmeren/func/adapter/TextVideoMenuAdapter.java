/*
 * Shows a fixed row of eight editing menu entries in a RecyclerView, each with a title, a normal
 * icon and a pressed icon. Tapping an entry stores its position, rebinds every row and then
 * reports the entry's numeric id to the OnMenuItemSelectListener given at construction. While an
 * icon is touched, it switches to its pressed image through a StateListDrawable built on each
 * bind.
 */
package com.dalmeren.func.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.func.R;

import java.util.ArrayList;
import java.util.List;

public class TextVideoMenuAdapter extends RecyclerView.Adapter<TextVideoMenuAdapter.TextVideoMenuHolder> {
    private Context context;
    private List<MenuItem> menuItems = new ArrayList<>();
    private OnMenuItemSelectListener listener;
    /**
     * Position of the last tapped entry; it is -1 until the first tap.
     */
    private int selectedPosition = -1;

    public TextVideoMenuAdapter(Context context, OnMenuItemSelectListener menuListener) {
        this.context = context;
        this.listener = menuListener;
        initMenuItems();
    }

    /**
     * Ids run from 1 to 8 in display order, and the listener receives the id, not the position, so
     * reordering these lines moves entries without changing the id each one reports.
     */
    private void initMenuItems() {
        menuItems.add(new MenuItem(1, "风格", R.drawable.edit_theme_ico_nor, R.drawable.edit_theme_pre));
        menuItems.add(new MenuItem(2, "特效", R.drawable.edit_muban_ico_nor, R.drawable.edit_muban_ico_pre));
        menuItems.add(new MenuItem(3, "文字", R.drawable.edit_text_ico_nor, R.drawable.edit_text_ico_pre));
        menuItems.add(new MenuItem(4, "变声", R.drawable.edit_eraser_ico_nor, R.drawable.edit_eraser_ico_pre));
        menuItems.add(new MenuItem(5, "音量", R.drawable.edit_volume_ico_nor, R.drawable.edit_volume_ico_pre));
        menuItems.add(new MenuItem(6, "配乐", R.drawable.edit_music_ico_nor, R.drawable.edit_music_ico_pre));
        menuItems.add(new MenuItem(7, "图片", R.drawable.edit_bg_ico_nor, R.drawable.edit_bg_ico_pre));
        menuItems.add(new MenuItem(8, "视频", R.drawable.edit_paper_ico_nor, R.drawable.edit_paper_ico_pre));
    }


    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public TextVideoMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextVideoMenuHolder(LayoutInflater.from(context).inflate(R.layout.item_text_video_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextVideoMenuHolder holder, final int position) {
        final MenuItem item = menuItems.get(position);
        holder.menuText.setText(item.title);
        // A new StateListDrawable is built on every bind, so both images are loaded again whenever
        // a row is rebound, for example after each tap.
        holder.menuIcon.setBackground(createStateDrawable(context, item.iconRes, item.pressedIconRes));
        holder.itemView.setOnClickListener(v -> onMenuItemClick(position, item, v));
    }

    private void onMenuItemClick(int position, MenuItem item, View v) {
        // notifyDataSetChanged queues a rebind of all eight rows before the listener is told.
        selectedPosition = position;
        notifyDataSetChanged();

        if (listener != null) {
            listener.onMenuItemSelect(item.menuId);
        }
    }

    public static class TextVideoMenuHolder extends RecyclerView.ViewHolder {
        TextView menuText;
        ImageView menuIcon;

        public TextVideoMenuHolder(View itemView) {
            super(itemView);
            menuText = itemView.findViewById(R.id.menuText);
            menuIcon = itemView.findViewById(R.id.menuIcon);
        }
    }

    /**
     * Non-static inner class for one entry; menuId is private, but Java lets the enclosing adapter
     * read it.
     */
    class MenuItem {
        public String title;
        public int iconRes, pressedIconRes;
        private int menuId;

        public MenuItem(int key, String title, int iconRes, int pressedIconRes) {
            this.menuId = key;
            this.title = title;
            this.iconRes = iconRes;
            this.pressedIconRes = pressedIconRes;
        }
    }

    /**
     * 获取自定义状态StateListDrawable
     *
     * @param pressedDrawable 按下状态
     * @param unpressedDrawable 默认状态
     * @return StateListDrawable
     */
    private StateListDrawable createStateDrawable(Context context, int unpressedDrawable, int pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state has to be added before the empty state set. A StateListDrawable uses
        // the first entry that matches, and the empty set matches every state, so in the reverse
        // order the pressed icon would never show.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, ContextCompat.getDrawable(context, pressedDrawable));
        stateListDrawable.addState(new int[] {}, ContextCompat.getDrawable(context, unpressedDrawable));
        return stateListDrawable;
    }
}
