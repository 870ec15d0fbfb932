/*
 * Searches music by keyword through ApiClient and shows paged results in a ListView inside a
 * swipe-refresh layout. The search field's suggestions come from a keyword history stored in
 * SharedPreferences. Refresh, load-more, editor-action and suggestion-click listeners each receive
 * this activity. loadPage clears the id set for the first page and subscribes a
 * MusicSearchSubscriber holding this activity and the page. Results are merged by appendResults,
 * and a MUSIC_SELECTED event finishes the activity.
 */
package com.dalmeren.func.music;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;
import com.dalmeren.view.pullrefresh.SwipeRefreshView;

import app.network.ApiClient;
import app.network.RxHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicSearchActivity extends BaseActivity {

    /**
     * The search term sent by loadPage, which passes it as is. saveSearchHistory reads the edit
     * text directly instead of this field.
     */
    String keyword;
    int pageIndex = 0;
    private final int startPage = 0;
    AutoCompleteTextView searchEdit;
    SwipeRefreshView refreshLayout;
    ListView listView;
    /**
     * Shared by reference with resultAdapter, so in-place changes plus a notify call update the
     * list.
     */
    private List<Music> results = new ArrayList<>();
    private HashMap<String, Music> seenIds = new HashMap<>();
    private MusicSearchAdapter resultAdapter;
    SearchHistoryAdapter historyAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MusicSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_search);
        initViews();
    }

    private void initViews() {
        showTitle("搜索音乐", true);
        searchEdit = (AutoCompleteTextView) findViewById(R.id.searchEdit);
        refreshLayout = (SwipeRefreshView) findViewById(R.id.swipeRefreshView);
        listView = (ListView) findViewById(R.id.listView);

        resultAdapter = new MusicSearchAdapter(this, results);
        listView.setAdapter(resultAdapter);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
        refreshLayout.setItemCount(30);
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshLayout.setOnRefreshListener(new MusicSearchRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new MusicSearchLoadMoreListener(this));

        searchEdit.setOnEditorActionListener(new MusicSearchEditorActionListener(this));
        searchEdit.setOnItemClickListener(new MusicSearchItemClickListener(this));

        loadSearchHistory();
    }

    private void loadSearchHistory() {
        // The file "search_history" holds one string under "history": the keywords, each followed
        // by a comma, in the order they were saved.
        SharedPreferences sharedPref = context.getSharedPreferences("search_history", MODE_PRIVATE);
        String histories = sharedPref.getString("history", "");
        // Example: "jazz,pop," splits to ["jazz","pop"] because trailing empty strings are
        // dropped. An empty preference gives [""], a single empty entry.
        String[] history = histories.split(",");
        // Keeps the first ten entries. Since new keywords are appended at the end, these are the
        // oldest ten.
        if (history.length > 10) {
            String[] historyCopy = new String[10];
            System.arraycopy(history, 0, historyCopy, 0, 10);
            history = historyCopy;
        }
        historyAdapter = new SearchHistoryAdapter(context, history);
        searchEdit.setAdapter(historyAdapter);
    }

    final void saveSearchHistory() {
        String keyword = searchEdit.getText().toString();
        SharedPreferences sharedPref = context.getSharedPreferences("search_history", MODE_PRIVATE);
        String oldHistory = sharedPref.getString("history", "");
        StringBuilder newHistory = new StringBuilder(oldHistory);
        // The builder is filled before the check, but it is written only when keyword plus comma
        // is not already in the stored string. commit writes synchronously on the calling thread.
        newHistory.append(keyword + ",");
        if (!oldHistory.contains(keyword + ",")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("history", newHistory.toString());
            editor.commit();
        }
    }

    public void clearResultSelection() {
        // resultAdapter is created in initViews, so calls made before that do nothing.
        if (resultAdapter != null) {
            resultAdapter.clearSelection();
        }
    }

    void appendResults(List<Music> newResults) {
        if (newResults == null) {
            return;
        }
        // The selection is cleared on every non-null response, including appended later pages.
        clearResultSelection();
        // Page 0 replaces the results. Every page is deduped by id against seenIds, which
        // loadPage resets for page 0.
        if (pageIndex == startPage) {
            results.clear();
            results.addAll(filterNew(newResults));
        } else {
            List<Music> filterNew = filterNew(newResults);
            results.addAll(filterNew);
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * The first result with a given id wins, even within one page. Example: with {a} seen, [a, c,
     * c] yields [c].
     */
    private List<Music> filterNew(List<Music> newMusics) {
        if (newMusics == null || newMusics.isEmpty()) {
            return new ArrayList<>();
        }
        List<Music> addMusics = new ArrayList<>();
        for (Music music : newMusics) {
            if (seenIds.containsKey(music.getId())) {
                continue;
            }
            seenIds.put(music.getId(), music);
            addMusics.add(music);
        }
        return addMusics;
    }

    /**
     * The parameter shadows the pageIndex field, and this method does not set the field, which is
     * what appendResults compares with startPage.
     */
    void loadPage(int pageIndex) {
        if (pageIndex == startPage) {
            seenIds.clear();
        }
        // Unlike the recommend request, the search request sends no page size.
        RxHelper.applySchedulers(ApiClient.getInstance()
                .searchMusic(keyword, pageIndex))
                .subscribe(new MusicSearchSubscriber(this, pageIndex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.MUSIC_SELECTED) {
            finish();
        }
    }

}
