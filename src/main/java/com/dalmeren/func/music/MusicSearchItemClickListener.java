/*
 * Reruns a search from a tapped history entry: the entry becomes both the keyword and the field's
 * text, and results reload from page 0.
 */
package com.dalmeren.func.music;

import android.view.View;
import android.widget.AdapterView;

class MusicSearchItemClickListener implements AdapterView.OnItemClickListener {
    final MusicSearchActivity activity;

    MusicSearchItemClickListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //搜索历史点击
        activity.keyword = activity.historyAdapter.getItem(i);
        activity.searchEdit.setText(activity.keyword);
        // Puts the cursor after the inserted text.
        activity.searchEdit.setSelection(activity.searchEdit.length());
        activity.refreshLayout.setRefreshing(true);
        activity.loadPage(0);
    }
}
