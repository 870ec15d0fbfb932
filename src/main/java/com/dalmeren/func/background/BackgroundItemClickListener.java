/*
 * Handles a tap on one grid cover: it reports the captured position and Background to the
 * adapter's item listener, then marks that position selected and redraws the grid.
 */
package com.dalmeren.func.background;

import android.view.View;

import com.dalmeren.func.entity.Background;

class BackgroundItemClickListener implements View.OnClickListener {
    final BackgroundAdapter adapter;
    final int position;
    final Background background;

    BackgroundItemClickListener(BackgroundAdapter adapter, int position, Background background) {
        this.adapter = adapter;
        this.position = position;
        this.background = background;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing, and the selection does not change either.
        if (adapter.onItemClickListener != null) {
            //点击即选中列表项，由上层负责下载
            adapter.onItemClickListener.onItemClick(position, background);
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }
}
