/*
 * Shows a pinned-section list of local .mp3 files and returns the user's pick to the calling
 * screen. initView sets mReload, so the first onResume runs getMusic. getMusic posts CLEAR, then
 * on a worker thread builds one header node followed by one node per existing .mp3 from
 * MusicItems, and posts NOTIFI. The main-thread Handler then hands that node list to
 * ZimuMusicAdapter. The activity forwards its lifecycle calls to the adapter. When the local
 * broadcast ACTION_ADD_LISTENER arrives, it finishes with RESULT_OK and that broadcast intent as
 * result data.
 */
package com.rd.xunfei.ui.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.library.arch.mvp.BaseActivity;
import com.library.widget.view.MediaToolBar;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.veuisdk.R;
import com.rd.veuisdk.adapter.ZimuMusicAdapter;
import com.rd.veuisdk.database.SDMusicData;
import com.rd.veuisdk.hb.views.PinnedSectionListView;
import com.rd.veuisdk.model.MusicItem;
import com.rd.veuisdk.model.MusicItems;
import com.rd.veuisdk.model.MyMusicInfo;
import com.rd.veuisdk.model.WebMusicInfo;

import java.io.File;
import java.util.ArrayList;

public class MusicMediaSelectActivity extends BaseActivity<MusicMediaSelectPresenter> implements MusicMediaSelectView {

    public static final String CONTENT_STRING = "com.rd.xunfei.ui.music.content_string";
    /**
     * Action of the local broadcast this screen listens for between onStart and onDestroy;
     * receiving it ends the picker with a result.
     */
    public static final String ACTION_ADD_LISTENER = "com.rd.xunfei.ui.music.item_add";

    private MediaToolBar mtb;
    private PinnedSectionListView mListView;
    private ZimuMusicAdapter mMusicAdapter;

    public static void jump(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MusicMediaSelectActivity.class);
        // The caller receives the forwarded broadcast intent as result data under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected MusicMediaSelectPresenter getPresenter() {
        return new MusicMediaSelectPresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.zimu_localmusic_layout;
    }

    @Override
    protected void initView() {
        mtb = (MediaToolBar) findViewById(R.id.mediaToolBar);
        mListView = (PinnedSectionListView) findViewById(R.id.expandable_mymusic);
        mMusicAdapter = new ZimuMusicAdapter(this);
        mListView.setAdapter(mMusicAdapter);
        // Arms a single scan: onReLoad clears the flag, so later resumes keep the existing list
        // instead of rescanning.
        mReload = true;
    }

    @Override
    protected void setListener() {
        mtb.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int position, int actionId) {
                // Only toolbar position 0 is handled; it closes the picker without calling
                // setResult, so the caller sees Activity.RESULT_CANCELED.
                if (position == 0) {
                    finish();
                }
            }
        });
        mListView.setOnItemClickListener(itemlistener);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int postion = view.getFirstVisiblePosition() + view.getChildCount() - 1;
                if (postion != mMusicAdapter.getCheckId()) {
                    mMusicAdapter.getCheckId();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    protected void initData() {
        // Label for the single section header that getMusic puts first in the list.
        mLocalMusic = getString(R.string.local_music);
        SDMusicData.getInstance().initilize(this);
        mAllLocalMusicItems = new MusicItems(this);
    }

    /**
     * Counters written on the worker thread during a scan and stamped into every node as it is
     * built.
     */
    private int mSectionPosition = 0;// 组的位置
    private int mListPosition = 0; // itemPostion
    /**
     * Message codes handled by mHandler on the main thread.
     */
    private final int CLEAR = 1;
    private final int NOTIFI = 2;

    private int min = -1;
    private int max = -1;

    /**
     * Nodes handed to the adapter on NOTIFI: entry 0 is the header (type 1), the rest are song
     * rows (type 0).
     */
    private ArrayList<ZimuMusicAdapter.TreeNode> list = new ArrayList<>();

    private AdapterView.OnItemClickListener itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mMusicAdapter.onItemClick(view, position, false);
        }
    };

    private void getMusic() {
        // getMusic runs on the main thread from onResume. CLEAR is queued before the worker can
        // post NOTIFI, so the adapter is emptied before the refilled list arrives.
        mHandler.sendEmptyMessage(CLEAR);
        list.clear();
        min = -1;
        max = -1;
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                // The section index is raised twice from 0, so the header and every song carry
                // section position 2. List positions start at 0 for the header, then 1, 2 and so
                // on for the songs.
                mSectionPosition = 0;
                mListPosition = 0;
                mSectionPosition++;
                mSectionPosition++;
                {
                    // Header node: it has no child music and shows the local music label.
                    ZimuMusicAdapter.TreeNode data = new ZimuMusicAdapter.TreeNode();
                    data.childs = null;
                    data.type = 1;
                    data.text = mLocalMusic;
                    data.tag = 2;
                    data.sectionPosition = (mSectionPosition);
                    data.listPosition = (mListPosition++);
                    mMusicAdapter.onSectionAdded(data, mSectionPosition);
                    list.add(data);
                }
                // Loads items with source type 1 and no path list, appending song nodes after the
                // header.
                scanLoadMusic(1, null);
                // NOTIFI is sent only after the scan returns, so the adapter receives the complete
                // list in one replace.
                mHandler.sendEmptyMessage(NOTIFI);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        mMusicAdapter.onStart();
        IntentFilter filter = new IntentFilter(ACTION_ADD_LISTENER);
        LocalBroadcastManager.getInstance(this).registerReceiver(zimuMusicReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; the mReload flag limits it to one scan.
        onReLoad();
    }

    private boolean mReload = false;

    public void onReLoad() {
        // The flag is cleared before scanning, so a second resume during a running scan does not
        // start another one.
        if (mReload) {
            mReload = false;
            getMusic();
        }
    }

    @Override
    public void onPause() {
        // Only onPause checks the adapter for null; the other lifecycle methods assume initView
        // has run.
        if (mMusicAdapter != null)
            mMusicAdapter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMusicAdapter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mMusicAdapter.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(zimuMusicReceiver);
        super.onDestroy();
    }

    private MusicItems mAllLocalMusicItems;
    /**
     * Path handed to the adapter as the last selected music. It starts empty and is reset to empty
     * in NOTIFI when its file no longer exists.
     */
    private String mlastMusic = "";
    private String mLocalMusic = null;

    /**
     * 扫描后的音乐列表按父选项的分类类别将其添加至父选项中
     */
    private void scanLoadMusic(final int fromTyp, final ArrayList<String> list) {
        mAllLocalMusicItems.loadMusicItems(fromTyp, list);
        int max = mAllLocalMusicItems.size();
        for (int i = 0; i < max; i++) {
            MusicItem item = mAllLocalMusicItems.get(i);
            File mfile = new File(item.getPath());
            if (!mfile.exists()) { // 如果文件不存在
                mfile.delete(); // 删除文件
                // Items whose file is gone are dropped from the collection. i and max step back so
                // the element shifted into slot i is checked next. For example, with 5 items and
                // item 2 missing, the loop rechecks index 2 and stops at 4.
                mAllLocalMusicItems.remove(i);
                i--;
                max--;
                continue;
            }
            String name = mfile.getName();
            // Only names ending in lowercase ".mp3" become rows; other existing files stay in
            // mAllLocalMusicItems but are not listed.
            if (name.endsWith(".mp3")) {
                // The song is wrapped as a WebMusicInfo inside a MyMusicInfo, the child type the
                // adapter's TreeNode holds.
                MyMusicInfo mMusicChild = new MyMusicInfo();
                WebMusicInfo mWebMusicInfo = new WebMusicInfo();
                mWebMusicInfo.setLocalPath(item.getPath());
                mWebMusicInfo.setMusicName(item.getTitle());
                mWebMusicInfo.setArtName(item.getArt());
                mWebMusicInfo.setDuration(item.getDuration());
                mMusicChild.setmInfo(mWebMusicInfo);
                ZimuMusicAdapter.TreeNode data = new ZimuMusicAdapter.TreeNode();
                data.childs = mMusicChild;
                data.tag = 2;
                data.type = 0;
                data.sectionPosition = (mSectionPosition);
                // Continues the list position after the header, so the first song gets 1.
                data.listPosition = (mListPosition++);
                mMusicAdapter.onSectionAdded(data, mSectionPosition);
                this.list.add(data);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR:
                    mMusicAdapter.clear();
                    break;
                case NOTIFI:
                    mMusicAdapter.setCanAutoPlay(false);
                    // A remembered path whose file was deleted is cleared before it is handed to
                    // the adapter.
                    if (!TextUtils.isEmpty(mlastMusic)&&!new File(mlastMusic).exists()) {
                        mlastMusic = "";
                    }
                    mMusicAdapter.replace(list, mlastMusic);
                    // replace takes the node list and the last selected path, then getView is
                    // given the ListView.
                    mMusicAdapter.getView(mListView);
                    break;
            }
        }
    };

    private BroadcastReceiver zimuMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_ADD_LISTENER.equals(action)) {
                // The received broadcast intent becomes the result data, so whatever extras its
                // sender put in reach the caller of jump.
                MusicMediaSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                MusicMediaSelectActivity.this.finish();
            }
        }
    };
}
