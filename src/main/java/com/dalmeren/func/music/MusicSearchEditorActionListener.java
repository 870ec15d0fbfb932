/*
 * Runs a search from the keyboard's action key: the field text becomes the keyword, the list
 * refreshes from page 0 and the keyword is saved to history.
 */
package com.dalmeren.func.music;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class MusicSearchEditorActionListener implements TextView.OnEditorActionListener {
    final MusicSearchActivity activity;

    MusicSearchEditorActionListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        activity.keyword = textView.getText().toString();
        activity.refreshLayout.setRefreshing(true);
        activity.loadPage(0);
        activity.saveSearchHistory();
        // The search runs for every action id; only IME_ACTION_SEARCH hides the keyboard and
        // returns true to consume the event, while other ids fall through to default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            //搜索功能
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) activity.searchEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }
}
