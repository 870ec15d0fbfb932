/*
 * Hosts the media picker as a two-level screen. The folder overview fragment is added at start,
 * and a MediaFolderEvent from it stacks a detail fragment for that bucket on the back stack. The
 * toolbar level, 0 for the overview and 1 for a detail, decides what a toolbar back click does.
 * Picks arrive as MediaSelectionEvent and go into the collector view, whose make-now action opens
 * ComposeActivity with the gathered list. Events arrive only while the activity is registered with
 * the default EventBus, from onStart until onDestroy.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.beldarex.loveeditor.R;
import com.library.common.data.MediaInfo;
import com.beldarex.loveeditor.event.MediaFolderEvent;
import com.beldarex.loveeditor.event.MediaSelectionEvent;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;
import com.beldarex.loveeditor.ui.compose.ComposeActivity;
import com.library.common.utils.SizeUtils;
import com.beldarex.loveeditor.view.MediaCollectorView;
import com.beldarex.loveeditor.view.MediaToolBar;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaCenterActivity extends BaseActivity<BasePresenter> implements
        MediaToolBar.OnToolbarClickListener, MediaCollectorView.OnMakeNowClick {

    private MediaToolBar mtbToolbar;
    private MediaCollectorView mcvCollector;
    /**
     * Created at field initialisation and added once in initView. It stays under any detail
     * fragment, because details are added on top of it rather than replacing it.
     */
    private MediaOverallFragment mediaOverallFragment = new MediaOverallFragment();
    private MediaDetailFragment mediaDetailFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_media_center;
    }

    /**
     * This screen has no presenter of its own; each fragment creates its own.
     */
    @Override
    protected BasePresenter<MediaOverallView> getPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check stops a second registration, which EventBus rejects, when onStart runs again
        // after the activity returns to the foreground. Because it unregisters only in onDestroy,
        // the activity stays subscribed while stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderClicked(MediaFolderEvent event) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        long bucketId = event.mediaInfo.getBucketId();
        KLog.d("bucket id clicked : " + bucketId);

        // Each folder click creates a new detail fragment and adds it over the overview with a
        // back-stack entry, so popping the stack returns to the overview.
        mediaDetailFragment = MediaDetailFragment.newInstance(bucketId);

        transaction.add(R.id.fl_fragment_container, mediaDetailFragment, MediaDetailFragment.class.getSimpleName());
        transaction.addToBackStack(MediaDetailFragment.class.getSimpleName());
        transaction.commit();

        mtbToolbar.setLevel(1, event.mediaInfo.getFolderName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSelected(MediaSelectionEvent event) {
        mcvCollector.addImg(event.mediaInfo);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mtbToolbar = (MediaToolBar) findViewById(R.id.tb_toolbar);
        mcvCollector = (MediaCollectorView) findViewById(R.id.mcv_collector);

        mtbToolbar.setLevel(0, "选择片段或图片");

        // The collector is shifted down by the screen height minus the toolbar, the collector bar
        // and one item row (45 + 45 + 175 dp). For example, at 1920 px tall and density 3 that is
        // 1920 - 135 - 135 - 525 = 1125 px.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        final int mediaToolBarHeight = SizeUtils.dp2px(this, 45);
        final int mediaCollectorViewHeight = mediaToolBarHeight;
        final int mediaCollectorItemHeight = SizeUtils.dp2px(this, 175);

        final int springDistance = screenHeight - mediaToolBarHeight - mediaCollectorViewHeight - mediaCollectorItemHeight;

        // Both calls take the same value, so the view starts out shifted by exactly the distance
        // it is given.
        mcvCollector.setSpringDistance(springDistance);
        mcvCollector.setTranslationY(springDistance);

        // 第一级界面放置默认的 overallFragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, mediaOverallFragment, MediaOverallFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    protected void setListener() {
        mtbToolbar.setOnToolbarClickListener(this);
        mcvCollector.setOnMakeNow(this);
    }

    @Override
    public void onToolbarClick(int clickType, int level) {
        // Level 0 is the overview and any other level is a folder's detail view. Click type 0
        // closes the screen at level 0 and goes back at other levels.
        if (level == 0) {
            switch (clickType) {
                // 关闭界面
                case MediaToolBar.TYPE_BACK:
                    finish();
                    break;
            }
        } else {
            switch (clickType) {
                // back 键
                case MediaToolBar.TYPE_BACK:
                    // Popping removes the detail fragment and reveals the overview underneath; the
                    // toolbar goes back to level 0 with the default title.
                    getSupportFragmentManager().popBackStack();
                    mtbToolbar.setLevel(0, "选择片段或图片");
                    break;
            }
        }
    }

    @Override
    public void onMakeNow(ArrayList<MediaInfo> infos) {
        // The chosen media go to ComposeActivity as a parcelable list under the media_list key,
        // which that screen must read with the same key.
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putParcelableArrayListExtra("media_list", infos);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mtbToolbar.getLevel() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
            mtbToolbar.setLevel(0, "选择片段或图片");
        }
    }
}
