/*
 * Drives the home screen of a video editor: a banner carousel, a paged three-column grid of themes
 * and a row of entry buttons. Most buttons first push a configuration to the video SDK's service
 * and then open one of its screens. The base fragment calls getPresenter, initView, setListener
 * and initData, and the presenter answers through the HomeFragmentView callbacks for banners,
 * theme pages, VIP state and new versions. Results from SDK screens reach onActivityResult, which
 * looks up the request code in a SparseArray of handlers filled at the end of initView. Several
 * handlers chain screens, such as recorder to album to trimmer to editor, by starting a new
 * request whose result returns the same way.
 */
package com.beldarex.loveeditor.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.beldarex.loveeditor.App;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.adapter.HomeFragmentAdapter;
import com.beldarex.loveeditor.adapter.HomeItemDecoration;
import com.beldarex.loveeditor.banner.BannerItemClickListener;
import com.beldarex.loveeditor.banner.NetworkImageHolderView;
import com.beldarex.loveeditor.ui.jianying.JianyingActivity;
import com.beldarex.loveeditor.ui.myvideo.MyVideoActivity;
import com.beldarex.loveeditor.ui.notice.BannerUrlActivity;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.beldarex.loveeditor.ui.theme.ThemeActivity;
import com.library.plugins.rd.ConfigData;
import com.library.plugins.rd.authpack;
import com.library.arch.mvp.BaseFragment;
import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.beldarex.loveeditor.data.NewVersion;
import com.library.common.data.ThemeInfo;
import com.library.common.utils.NetworkUtils;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.RateUtils;
import com.library.commonui.dialog.NewVersionDialog;
import com.library.commonui.dialog.VipPurchaseDialog;
import com.library.widget.view.ptr.impl.PtrDefaultHandler;
import com.library.widget.view.ptr.impl.PtrMaterialFrameLayout;
import com.library.widget.view.ptr.ptrcore.PtrFrameLayout;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.CompressConfiguration;
import com.rd.veuisdk.manager.EditObject;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.FaceuInfo;
import com.rd.veuisdk.manager.TrimConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;
import com.rd.veuisdk.manager.VEOSDBuilder;
import com.rd.veuisdk.manager.VideoMetadataRetriever;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static android.app.Activity.RESULT_OK;

public class HomeFragment extends BaseFragment<HomeFragmentPresenter> implements HomeFragmentView, View.OnClickListener {
    private static final String TAG = "HomeFragment";

    /**
     * Request codes handed to SdkEntry when a screen is opened. Each one needs a matching key in
     * registerAllResultHandlers; otherwise onActivityResult logs the result and drops it.
     */
    public static final int SHORTVIDEO_CAMERA_REQUEST_CODE = 110;
    public static final int SHORTVIDEO_ALBUM_REQUEST_CODE = 111;
    public static final int SHORTVIDEO_TRIM_REQUEST_CODE = 112;
    public static final int EDIT_REQUEST_CODE = 102;
    /**
     * Number of themes requested per page. pageNum starts at 1 and goes up by one before each
     * load-more request, so the second request asks for page 2 with 6 items.
     */
    private static final int PAGE_SIZE = 6;
    public static final int ALBUM_QUIK_REQUEST_CODE = 1050;
    public static final int ANIMATION_RESULT_CODE = 1015;
    /**
     * Used only with requestPermissions in initView and matched in onRequestPermissionsResult. It
     * is separate from the activity-result handler map.
     */
    private static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS = 1;

    private ConvenientBanner<BannerInfo> cbBanner;
    private ImageView ivVideoEdit;
    private ImageView ivPro;
    private ImageView ivMusicAlbum;
    private ImageView ivMyVideo;
    private ImageView ivEditNow;
    private ImageView ivThemeMore;
    private HomeFragmentAdapter adapter;
    private RecyclerView rvList;
    /**
     * Backing list shared with HomeFragmentAdapter. onThemeUpdated appends each page to this same
     * instance and never replaces it, so the adapter always sees current data.
     */
    private List<ThemeInfo> mData = new ArrayList<>();
    private int pageNum = 1;
    /**
     * Set by the presenter through canLoadMoreTheme. While it is false, a load-more pull shows a
     * toast and ends the refresh without requesting anything.
     */
    private boolean canLoadMore = true;
    /**
     * Maps a request code to its handler. It is created lazily on the first registration, so it
     * stays null until initView reaches registerAllResultHandlers, and onActivityResult checks for
     * that.
     */
    private SparseArray<ActivityResultHandler> registeredActivityResultHandlers;
    /**
     * Image watermark path under the external storage root. The export configuration receives it
     * only when configData.enableWatermark is set.
     */
    private String EDIT_WATERMARK_PATH = Environment.getExternalStorageDirectory() + "/watermark.png";
    /**
     * Assigned by restoreConfigInstanceState in initView. The camera, trim and compress builders
     * read its fields directly, so they depend on initView having run first.
     */
    private ConfigData configData;
    private ImageView ivQuikEdit;
    private ImageView ivCreativeVideoEdit;
    /**
     * Private request codes. ALBUM_AE_DAFAULE_REQUEST_CODE and ALBUM_AE_LIST_REQUEST_CODE are both
     * routed to editResultHandler.
     */
    private final int ALBUM_SOUND_EFFECT_REQUEST_CODE = 1016;
    private final int ALBUM_AE_DAFAULE_REQUEST_CODE = 1019;
    private final int ALBUM_AE_LIST_REQUEST_CODE = 2019;
    private final int TRIM_REQUEST_CODE = 103;
    private final int ALBUM_SILHOUETT_REQUEST_CODE = 1017;
    private final int ALBUM_AE_IMAGE_REQUEST_CODE = 1018;
    private TimerTask timeTask = null;
    private Timer timer = null;
    private boolean isExit = false;
    private PtrMaterialFrameLayout ptrRefresh;
    private boolean isConfigDialogShow;


    @Override
    protected HomeFragmentPresenter getPresenter() {
        // Built with this view and the base fragment's rxSwitcher. The presenter later calls back
        // onBannerUpdated, onThemeUpdated, canLoadMoreTheme, isFreeUser and checkNewVersion.
        return new HomeFragmentPresenter(this, rxSwitcher);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        // The ad request is sent before any view lookup. Its outcome is handled on the presenter
        // side, not by a method of this fragment.
        presenter.getAd();
        ptrRefresh = (PtrMaterialFrameLayout) view.findViewById(R.id.ptr_refresh);
        cbBanner = (ConvenientBanner<BannerInfo>) view.findViewById(R.id.cb_banner);
        ivVideoEdit = (ImageView) view.findViewById(R.id.iv_video_edit);
        ivQuikEdit = (ImageView) view.findViewById(R.id.iv_quik_album);
        ivCreativeVideoEdit = (ImageView) view.findViewById(R.id.iv_creative_video);
        ivPro = (ImageView) view.findViewById(R.id.iv_pro);
        ivMusicAlbum = (ImageView) view.findViewById(R.id.iv_music_album);
        ivMyVideo = (ImageView) view.findViewById(R.id.iv_my_video);
        ivEditNow = (ImageView) view.findViewById(R.id.iv_edit_now);
        ivThemeMore = (ImageView) view.findViewById(R.id.iv_theme_more);
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        // The adapter is created inside setupRecyclerView, so setListener, which attaches the item
        // click listener to it, has to run after initView.
        setupRecyclerView();

        // Only a warning. The rest of initView runs whether or not a network connection exists.
        if (!NetworkUtils.hasNetwork()) {
            Toast.makeText(getActivity(), "加强版功能，只能在有网络的情况下才能使用，请检查您的网络连接", Toast.LENGTH_LONG).show();
        }
        //恢复配置选项
        restoreConfigInstanceState();
        // The read-storage request is made only when the SDK is still uninitialized and the
        // permission is missing. Once it is granted, onRequestPermissionsResult initializes the
        // SDK through the App. Below API 23, permissions are granted at install time, so nothing
        // is requested.
        if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
            if (!SdkEntry.isInitialized() && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//权限还没有授予，申请权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS);
            }
        }
        // Registered last. A result arriving before this point finds a null map and is ignored.
        registerAllResultHandlers();
    }

    private void setupRecyclerView() {
        rvList.setHasFixedSize(true);
        // The grid sits inside ptrRefresh. With nested scrolling off, the RecyclerView does not
        // dispatch nested scroll events to its parents.
        rvList.setNestedScrollingEnabled(false);
        // Three columns, so a full 6-item page fills two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvList.setLayoutManager(gridLayoutManager);
        rvList.addItemDecoration(new HomeItemDecoration(getActivity()));
        // The adapter holds the same mData instance. That is why onThemeUpdated only needs
        // notifyDataSetChanged after appending.
        adapter = new HomeFragmentAdapter(mData);
        rvList.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Only load-more is overridden. Each pull at the bottom either requests the next page or,
        // when canLoadMore is false, ends the refresh at once. After a request, onThemeUpdated
        // calls refreshComplete to stop the spinner.
        ptrRefresh.setPtrHandler(new PtrDefaultHandler(1) {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (canLoadMore) {
                    // pageNum is incremented before the request. After two load-more pulls it is
                    // 3, and the presenter is asked for page 3 with PAGE_SIZE items.
                    pageNum++;
                    presenter.getTheme(pageNum, PAGE_SIZE);
                } else {
                    Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    frame.refreshComplete();
                }

            }
        });
        ivVideoEdit.setOnClickListener(this);
        ivPro.setOnClickListener(this);
        ivMusicAlbum.setOnClickListener(this);
        ivMyVideo.setOnClickListener(this);
        ivEditNow.setOnClickListener(this);
        ivThemeMore.setOnClickListener(this);
        ivCreativeVideoEdit.setOnClickListener(this);
        ivQuikEdit.setOnClickListener(this);
        // Item clicks branch on the theme title. One fixed title opens the album for one item
        // under the sound-effect request code, but only for VIP users. Any other theme opens
        // ThemeActivity, whichever item was tapped.
        adapter.setOnItemClickListener((theme, position, adapter) -> {
            if ("变声效果".equals(theme.getK_title())) {
                if (PreferenceManager.getInstance().isVip()) {
                    // Called before openAlbum so the one-item album configuration is already on
                    // the SDK service when the album opens. The pick comes back to
                    // albumSoundEffectResultHandler.
                    initUIAblumConfig(1);
                    SdkEntry.openAlbum(HomeFragment.this, 1, ALBUM_SOUND_EFFECT_REQUEST_CODE);
                } else {
                    Toast.makeText(getActivity(), "该功能要购买之后才能使用", Toast.LENGTH_LONG).show();
                }
            } else {
                getActivity().startActivity(new Intent(getActivity(), ThemeActivity.class));
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initData() {
        // Each presenter request reports through its own view callback: isFreeUser,
        // checkNewVersion, onBannerUpdated or onThemeUpdated.
        presenter.updateActivity();
        presenter.isFreeUser();
        presenter.checkVersion();
        // Write-storage and camera permissions are requested together. The outcome is only logged,
        // so a denial does not block any flow in this fragment.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(aBoolean -> KLog.d("write external : " + aBoolean), Throwable::printStackTrace);
        presenter.getBannerAndUpdate(10);
        // Loads the first page with pageNum 1. Later pages come only from the load-more handler in
        // setListener.
        presenter.getTheme(pageNum, PAGE_SIZE);
    }

    private void restoreConfigInstanceState() {
        // configData is still null here, so initAndGetConfigData creates a default ConfigData and
        // passes it as the default value. The restored object for the CONFIG_DATA key in the
        // "demo" preferences then replaces configData.
        configData = SdkService.restoreObject(getActivity().getSharedPreferences("demo", Context.MODE_PRIVATE), "CONFIG_DATA", initAndGetConfigData());
    }

    @Override
    public void onBannerUpdated(List<BannerInfo> list) {
        // Empties and stops the banner before the new pages are set, so a repeated update starts
        // from a clean carousel. Pages, indicators and turning with a 4000 interval are then
        // applied again.
        cbBanner.setPages(null, null);
        cbBanner.stopTurning();
        cbBanner.setManualPageable(true);
        cbBanner.setPages(NetworkImageHolderView::new, list)
                .setPageIndicator(new int[]{R.drawable.indicator_unselected, R.drawable.indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(4000);
        // BannerItemClickListener receives the same list, and onItemClick reads it back as
        // mBanners. A click position therefore indexes the banners just set.
        cbBanner.setOnItemClickListener(new BannerItemClickListener(list) {
            @Override
            public void onItemClick(int position) {
                BannerInfo banner = mBanners.get(position);
                KLog.d("banner clicked --> position : " + position);
                try {
                    // Routing by k_target. 0 does nothing. 1 opens the market page for one fixed
                    // name, otherwise BannerUrlActivity with the banner's name and url. 2 opens
                    // Pro2Activity. 3 opens the SDK's AE list for one fixed name, otherwise
                    // ThemeActivity. Any other value is ignored, and exceptions from every branch
                    // are printed and swallowed.
                    if (banner.getK_target() == 0) {//不跳转

                    } else if (banner.getK_target() == 1) {
                        if ("微粉丝推广".equals(banner.getK_name())) {
                            RateUtils.goToMarket(getActivity(), "com.jalralin.videograb");
                        } else {
                            Intent intent = new Intent(getActivity(), BannerUrlActivity.class);
                            // The extras are keyed "title" and "bannerUrl" for BannerUrlActivity.
                            intent.putExtra("title", banner.getK_name());
                            intent.putExtra("bannerUrl", banner.getK_url());
                            getActivity().startActivity(intent);
                        }
                    } else if (banner.getK_target() == 2) {
                        getActivity().startActivity(new Intent(getActivity(), Pro2Activity.class));
                    } else if (banner.getK_target() == 3) {
                        if ("简影".equals(banner.getK_name())) {
                            // Started from the fragment with ALBUM_AE_LIST_REQUEST_CODE, so its
                            // result reaches editResultHandler.
                            SdkEntry.AEList(HomeFragment.this, ALBUM_AE_LIST_REQUEST_CODE);
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), ThemeActivity.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button either starts an activity directly or first pushes a configuration to the
        // SDK service and then opens an SDK screen with a request code.
        switch (v.getId()) {
            case R.id.iv_edit_now://正常编辑
                KLog.d("edit iv_edit_now");
                // Stores the full-function marker in preferences. It then configures the editor,
                // export and camera (UI type 1) before opening media selection; the configuration
                // calls must come before selectMedia.
                PreferenceManager.getInstance().setFunction("fun_all");
                initEditorUIAndExportConfig();
                initCameraConfig(1);
                // Unlike most entries, media selection is started from the activity, not from the
                // fragment.
                SdkEntry.selectMedia(getActivity(), EDIT_REQUEST_CODE);
                break;

            case R.id.iv_video_edit://视频编辑
                // The short-video preset is set before recording. The result arrives under
                // SHORTVIDEO_CAMERA_REQUEST_CODE, and the camera and album handlers can chain into
                // the trimmer and editor with this preset still in place.
                initCameraShortVideoConfig();
                SdkEntry.record(HomeFragment.this, SHORTVIDEO_CAMERA_REQUEST_CODE);
                break;

            case R.id.iv_theme_more: //应用和主题
                KLog.d("theme more");
                startActivity(new Intent(getActivity(), ThemeActivity.class));
                break;

            case R.id.iv_pro://高级版
                KLog.d("pro");
                startActivity(new Intent(getActivity(), Pro2Activity.class));
                break;

            case R.id.iv_quik_album://快速编辑
                KLog.d("iv_quik_album");

                // Quick edit builds its own album-only configuration: up to 50 items, format 0, no
                // camera inside the album, and a null export configuration. If the service is
                // null, the album still opens without this configuration.
                UIConfiguration uic = new UIConfiguration.Builder()
                        .useCustomAlbum(false)
                        .setAlbumSupportFormat(0)
                        .setMediaCountLimit(50)
                        .enableAlbumCamera(false)
                        .get();
                SdkService sdkService = SdkEntry.getSdkService();
                if (null != sdkService) {
                    sdkService.initConfiguration(null, uic);
                }
                // The selection returns to ablumQuikResultHandler, which starts the quick
                // animation screen under ANIMATION_RESULT_CODE.
                SdkEntry.openAlbum(HomeFragment.this, 0, ALBUM_QUIK_REQUEST_CODE);
                break;
            case R.id.iv_creative_video://创意视频
                KLog.d("iv_creative_video");
                startActivity(new Intent(getActivity(), JianyingActivity.class));
                break;
            case R.id.iv_music_album://音频画册
                KLog.d("music album");
                // The music album allows up to 20 items and passes 2 to openAlbum, where the
                // sound-effect path passes 1. The picks reach albumAEImageResultHandler.
                initUIAblumConfig(20);
                SdkEntry.openAlbum(HomeFragment.this, 2, ALBUM_AE_IMAGE_REQUEST_CODE);
                break;
            case R.id.iv_my_video://我的视频
                KLog.d("my video");
                startActivity(new Intent(getActivity(), MyVideoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the read-storage request from initView is handled here; any other request code is
        // passed to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSIONS:
                // Checks each requested permission in turn. One grant is enough to initialize the
                // SDK, and the isInitialized check avoids a second initialization. Each denied
                // entry shows its own toast.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (!SdkEntry.isInitialized()) {
                            ((App) getActivity().getApplication()).initializeSdk();
                        }
                    } else {
                        Toast.makeText(getActivity(), "未允许读写存储！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onThemeUpdated(List<ThemeInfo> list) {
        // Appends rather than replaces, so pages accumulate in the order their results arrive.
        mData.addAll(list);
        adapter.notifyDataSetChanged();
        ptrRefresh.refreshComplete();
    }

    @Override
    public void canLoadMoreTheme(boolean canLoad) {
        // Only the presenter changes this flag. Once it is false, nothing in this fragment sets it
        // back to true.
        this.canLoadMore = canLoad;
    }

    @Override
    public void isFreeUser(boolean isVip) {
        // The stored VIP flag takes precedence over the argument, so a VIP user never sees the
        // dialog. For other users, the dialog appears only when the argument is false.
        if (PreferenceManager.getInstance().isVip()) {//若是vip用户，则没有次数限制
            return;
        }
        if (!isVip) {
            VipPurchaseDialog dialog = new VipPurchaseDialog();
            dialog.setHint(R.string.action_time_up);
            dialog.setAction(2);
            // Not cancelable, so the dialog closes only through an option. Option 2 opens
            // Pro2Activity with isPay set to true; every other option only dismisses it.
            dialog.setCancelable(false);
            dialog.setOnOptionClickListener((dialogFragment, action) -> {
                dialogFragment.dismiss();
                System.out.println(action + "-----");
                if (action != 0) {
                    if (action == 2) {
                        Intent intent = new Intent(getActivity(), Pro2Activity.class);
                        intent.putExtra("isPay", true);
                        startActivity(intent);
                    }
                }
            });
            try {
                // show can throw once the fragment manager has saved its state. The exception is
                // swallowed and the dialog simply does not appear.
                dialog.show(getChildFragmentManager(), HomeFragment.class.getName());
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void checkNewVersion(NewVersion data) {
        try {
            // Both edition fields are parsed as integers. A null or non-numeric value throws, the
            // catch prints it, and no dialog is shown.
            Integer.parseInt(data.getK_minEdition());
            // The installed version is fixed at 18. With k_edition "18" or lower the method
            // returns; with "19" the dialog appears.
            int versionCode = 18;//当前版本号
            if (versionCode >= Integer.parseInt(data.getK_edition())) {
                return;
            }
            NewVersionDialog dialog = new NewVersionDialog();
            dialog.setTitle(data.getK_title());
            dialog.setDes(data.getK_describe());
            // The dialog's action opens the download url with a generic VIEW intent, leaving the
            // choice of app to the system.
            dialog.setClick(() -> {
                String url = data.getK_downUrl();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            });
            dialog.show(getChildFragmentManager(), HomeFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化并返回配置
     */
    private ConfigData initAndGetConfigData() {
        // Creates configData once and then returns the same instance. initEditorUIAndExportConfig
        // calls it only for that side effect, which guarantees a non-null configData.
        if (null == configData) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * 初始化编辑参数
     */
    private void initEditorUIAndExportConfig() {
        initAndGetConfigData();
        // Every editor switch comes from configData, except two: transitions are always shown and
        // the effect url is fixed.
        UIConfiguration.Builder builder = new UIConfiguration.Builder()
                .useCustomAlbum(configData.useCustomAlbum)
                .enableWizard(configData.enableWizard)
                .enableAutoRepeat(configData.enableAutoRepeat)
                .setVoiceLayoutType(configData.voiceLayoutType)
                .setAlbumSupportFormat(configData.albumSupportFormatType)
                .setVideoProportion(configData.videoProportionType)
                .setFilterType(configData.filterLayoutType)
                .setMediaCountLimit(configData.albumMediaCountLimit)
                .enableAlbumCamera(configData.enableAlbumCamera)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, configData.enableSoundTrack)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, configData.enableDubbing)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, configData.enableFilter)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, configData.enableTitling)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, configData.enableSpecialEffects)
                .setEffectUrl("http://d.56show.com/filemanage2/public/filemanage/file/appData")
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, configData.enableClipEditing)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, configData.enableImageDuration)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, configData.enableEdit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, configData.enableTrim)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, configData.enableVideoSpeed)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, configData.enableSplit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, configData.enableCopy)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, configData.enableProportion)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, configData.enableSort)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, configData.enableText)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, configData.enableReverse)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true);

        // enableNewApi picks the resource source. initThridServer points everything at
        // configData.customApi; otherwise fixed MV, music and cloud-music addresses are used. Both
        // paths continue with the same builder.
        if (configData.enableNewApi) {
            initThridServer(builder, configData); //使用新接口
        } else {
            builder.enableMV(configData.enableMV, "http://dianbook.17rd.com/api/shortvideo/getmvprop2")
                    .setMusicUrl("http://dianbook.17rd.com/api/shortvideo/getbgmusic")
                    .setCloudMusicUrl("http://dianbook.17rd.com/api/shortvideo/getcloudmusic");//http云音乐
        }
        // Local music and the outer titling and effects entry are applied after either branch,
        // then the UI configuration is built.
        UIConfiguration uiConfiguration = builder.enableLocalMusic(configData.enableLocalMusic)//本地音乐
                .enableTitlingAndSpecialEffectOuter(configData.enableTitlingAndSpecialEffectOuter)//编辑页面字幕和效果外部入口
                .get();

        // Fixed export settings: resolution dialog on, null save path, longest side 640, bit rate
        // 4.0, 30 fps and a 2.0 trailer. Trailer path, duration, text watermark switch and
        // watermark position come from configData.
        ExportConfiguration exportConfiguration = new ExportConfiguration.Builder()
                .useExportVideoSizeDialog(true)   //提供对话框选分辨率
                .setSavePath(null)    //视频保存路径
                .setVideoMaxWH(640)   //视频最大分辨率
                .setVideoBitRate(4.0)//视频比特率
                .setVideoFrameRate(30)//导出视频帧率
                .setTrailerPath(configData.videoTrailerPath)//片尾视频路径
                .setTrailerDuration(2.0f)
                .setVideoDuration(configData.exportVideoDuration) //导出视频时长
                .setImportVideoDuration(0.0f)//导入视频时长
                .setWatermarkPath(configData.enableWatermark ? EDIT_WATERMARK_PATH : null)   //视频水印路径
                .enableTextWatermark(configData.enableTextWatermark) //开启文字水印
                .setTextWatermarkContent("watarmark")       //文字水印的内容
                .setTextWatermarkSize(10)     //文字水印的大小
                .setTextWatermarkColor(Color.WHITE)  //文字水印的颜色
                .setTextWatermarkShadowColor(Color.BLACK) //文字水印的阴影颜色
                .setWatermarkPosition(configData.watermarkShowRectF)  //水印位置
                .get();

        // Without a service instance, both configurations are built but never applied.
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            sdkService.initConfiguration(exportConfiguration, uiConfiguration);
        }
    }

    /**
     * 初始化三方接口
     */
    private void initThridServer(UIConfiguration.Builder builder, ConfigData configData) {
        // The same customApi string serves as the address for MV, titling, font, effects, filter,
        // transition, music and cloud music.
        String customApi = configData.customApi;//自定义接口域名请自定义
        builder.enableNewMV(configData.enableMV, customApi)
                .setTitlingUrl(customApi)                                     //设置字幕接口
                .setFontUrl(customApi)                                        //设置字体接口
                .setSpecialEffectsUrl(customApi)                              //设置特效接口
                .setFilterUrl(customApi)                                      //设置滤镜接口
                .setTransitionUrl(customApi)                                  //设置转场接口
                .setNewMusicUrl(customApi)                                   //设置APP音乐接口
                .setNewCloudMusicUrl(customApi);
    }

    /**
     * 初始化相册配置
     *
     * @param limit 可选媒体数量上限
     */
    private void initUIAblumConfig(int limit) {
        // Album-only configuration shared by the sound-effect and music-album paths. It uses
        // format 0, the caller's item limit, no album camera and six hidden clip-editing modules,
        // with a null export configuration.
        UIConfiguration uic = new UIConfiguration.Builder()
                .useCustomAlbum(false)
                .setAlbumSupportFormat(0)
                .setMediaCountLimit(limit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, false)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, false)
                .enableAlbumCamera(false)
                .get();
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            sdkService.initConfiguration(null, uic);
        }
    }

    /**
     * 初始化相机选项
     *
     * @param uitype 相机UI类型
     */
    public void initCameraConfig(int uitype) {
        // Most camera settings come from configData, combined with the caller's UI type. Audio is
        // never muted, and the header trailer is fixed at 2.0.
        CameraConfiguration configuration = new CameraConfiguration.Builder().setVideoMinTime(configData.cameraMinTime)//设置录制最小时长
                .setVideoMaxTime(configData.cameraMaxTime)    //设置录制最大时长
                .useMultiShoot(configData.useMultiShoot)        //开启分段拍摄
                .setCameraUIType(uitype)  //设置UI类型
                .setSingleCameraSaveToAlbum(configData.isSaveToAlbum)
                .setAudioMute(false)        //设置静音
                .enableFaceu(configData.isDefaultFace)     //开启人脸识别功能
                .setPack(authpack.A())
                .setDefaultRearCamera(configData.isDefaultRearCamera)
                .enableAlbum(configData.enableAlbum)
                .useCustomAlbum(configData.useCustomAlbum)
                .hideMV(configData.hideMV)//隐藏mv
                .hidePhoto(configData.hidePhoto)//隐藏拍照按钮
                .hideRec(configData.hideRec)//隐藏录音按钮
                .setCameraMVMinTime(configData.cameraMVMinTime)//设置mv最小录制时长
                .setCameraMVMaxTime(configData.cameraMVMaxTime)//设置mv最大录制时长
                .enableWatermark(configData.enableCameraWatermark)//开启水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f)//片头时长
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configData.cameraWatermarkEnd)//片尾展示时间
                .enableAntiChange(configData.enableAntiChange)//开启防篡改
                .enableFrontMirror(configData.enableFrontMirror)//开启前置摄像头镜像功能
                .setOrientation(configData.mRecordOrientation)
                .enablePlayMusic(configData.enablePlayMusic)
                .enableBeauty(configData.enableBeauty)
                .get();
        SdkEntry.getSdkService().initConfiguration(configuration);
    }

    private void initCameraAntiChangeConfig() {
        // Fixed anti-change preset: UI type 3, single shot saved to the album, front camera by
        // default, album on, and MV and photo hidden. Anti-change, front mirror and beauty are on,
        // with a 1.0 end trailer. Durations, the face option and the watermark come from
        // configData.
        CameraConfiguration configuration = new CameraConfiguration.Builder().setVideoMinTime(configData.cameraMinTime)//设置录制最小时长
                .setVideoMaxTime(configData.cameraMaxTime)    //设置录制最大时长
                .useMultiShoot(false)        //开启分段拍摄
                .setCameraUIType(3)  //设置UI类型
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false)        //设置静音
                .enableFaceu(configData.isDefaultFace)     //开启人面识别功能
                .setPack(authpack.A())
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .hideMV(true)//隐藏mv
                .hidePhoto(true)//隐藏拍照按钮
                .hideRec(false)//隐藏录音按钮
                .setCameraMVMinTime(configData.cameraMVMinTime)//设置mv最小录制时长
                .setCameraMVMaxTime(configData.cameraMVMaxTime)//设置mv最大录制时长
                .enableWatermark(configData.enableWatermark)//开启水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2.0f)//片头时长
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, 1.0f)//片尾展示时间
                .enableAntiChange(true)//开启防篡改
                .enableFrontMirror(true)//开启前置摄像头镜像功能
                .enableBeauty(true)
                .get();
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            sdkService.initConfiguration(configuration);
        }
    }

    private void initCameraShortVideoConfig() {
        // Short-video recording preset: UI type 2, no multi-shot, MV shown with a 3 to 15 range,
        // photo and recording buttons hidden, and beauty on.
        CameraConfiguration configuration = new CameraConfiguration.Builder()
                .useMultiShoot(false)        //开启分段拍摄
                .setCameraUIType(2)  //设置UI类型
                .setSingleCameraSaveToAlbum(true)
                .setAudioMute(false)        //设置静音
                .enableFaceu(false)     //开启人面识别功能
                .setPack(authpack.A())
                .setDefaultRearCamera(false)
                .enableAlbum(true)
                .useCustomAlbum(false)
                .hideMV(false)//隐藏mv
                .hidePhoto(true)//隐藏拍照按钮
                .hideRec(true)//隐藏录音按钮
                .setCameraMVMinTime(3)//设置mv最小录制时长
                .setCameraMVMaxTime(15)//设置mv最大录制时长
                .enableBeauty(true)
                .get();

        // The album that follows recording accepts one item of format 1 with proportion 1 and MV
        // from a fixed address. Soundtrack is on; dubbing, titling, clip editing and effects are
        // off; auto-repeat is on.
        UIConfiguration uic = new UIConfiguration.Builder()
                .useCustomAlbum(false)
                .enableMV(true, "http://dianbook.17rd.com/api/shortvideo/getmvprop2")
                .setVideoProportion(1)
                .setAlbumSupportFormat(1)
                .setMediaCountLimit(1)
                .enableAlbumCamera(false)//相册屏蔽掉拍照
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, true)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, false)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, false)
                .enableAutoRepeat(true)
                .get();

        // Trim settings for the short-video flow: longest side 1080, bit rate 4.0, 1x1 crop as
        // default while the 1x1 switch is off, return mode 1, type 1 and duration 15.
        TrimConfiguration trimConfiguration = new TrimConfiguration.Builder()
                .setVideoMaxWH(1080)   //视频最大分辨率
                .setVideoBitRate(4.0)//视频比特率
                .setDefault1x1CropMode(true)
                .setTrimReturnMode(1)
                .setTrimType(1)
                .enable1x1(false)
                .setTrimDuration(15)
                .get();
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            // UI and camera configurations go in one call with a null export configuration,
            // followed by the trim configuration. Both are skipped when the service is null.
            sdkService.initConfiguration(null, uic, configuration);
            sdkService.initTrimConfiguration(trimConfiguration);
        }

    }

    /**
     * 配置压缩参数
     */
    private void initCompressConfig() {
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            // Compression settings come from configData, with output saved under xpkVideos on
            // external storage. Nothing is applied without a service.
            sdkService.initCompressConfiguration(new CompressConfiguration.Builder()
                    .enableHWCode(configData.enableHWCode)
                    .setBitRate(configData.compressBitRate)
                    .enableWatermark(configData.enableCompressWatermark)
                    .setWatermarkPosition(configData.compressWatermarkShowRect)
                    .setVideoSize(configData.compressVideoWidth, configData.compressVideoHeight)
                    .setSavePath(Environment.getExternalStorageDirectory() + "/xpkVideos/")
                    .get()
            );
        }

    }

    /**
     * Callback for one request code. onActivityResult passes the fragment's activity as the
     * context.
     */
    private interface ActivityResultHandler {
        void onActivityResult(Context context, int resultCode, Intent data);
    }

    private void registerActivityResultHandler(int requestCode, ActivityResultHandler handler) {
        // Lazy creation means the map exists from the first registration onward. put replaces any
        // handler already stored under the same code.
        if (null == registeredActivityResultHandlers) {
            registeredActivityResultHandlers = new SparseArray<>();
        }
        registeredActivityResultHandlers.put(requestCode, handler);
    }

    /**
     * EDIT_REQUEST_CODE and both AE codes share editResultHandler. The handlers are final fields
     * initialized when the fragment is constructed, so none is null when registered here.
     */
    private void registerAllResultHandlers() {
        registerActivityResultHandler(EDIT_REQUEST_CODE, editResultHandler);
        registerActivityResultHandler(SHORTVIDEO_ALBUM_REQUEST_CODE, shortvideoAlbumResultHandler);
        registerActivityResultHandler(ALBUM_SOUND_EFFECT_REQUEST_CODE, albumSoundEffectResultHandler);
        registerActivityResultHandler(SHORTVIDEO_CAMERA_REQUEST_CODE, shortvideoCameraResultHandler);
        registerActivityResultHandler(SHORTVIDEO_TRIM_REQUEST_CODE, shortvideoTrimResultHandler);
        registerActivityResultHandler(ALBUM_QUIK_REQUEST_CODE, ablumQuikResultHandler);
        registerActivityResultHandler(ANIMATION_RESULT_CODE, mAnimResultHandler);
        registerActivityResultHandler(ALBUM_AE_DAFAULE_REQUEST_CODE, editResultHandler);
        registerActivityResultHandler(ALBUM_AE_LIST_REQUEST_CODE, editResultHandler);
        registerActivityResultHandler(TRIM_REQUEST_CODE, trimResultHandler);
        registerActivityResultHandler(ALBUM_SILHOUETT_REQUEST_CODE, albumSilhouetteResultHandler);
        registerActivityResultHandler(ALBUM_AE_IMAGE_REQUEST_CODE, albumAEImageResultHandler);
    }

    /**
     * Result of the quick animation screen. On RESULT_OK, the SDK player plays the "edit_result"
     * path; any other result code does nothing.
     */
    private final ActivityResultHandler mAnimResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "mAnimResultHandler: ===================");
        if (resultCode == RESULT_OK) {
            String path = data.getStringExtra("edit_result");
            SdkEntry.playVideo(getActivity(), path);
        }
    };

    /**
     * Single pick: when the first path is non-empty, it is passed to silhouette with 0. Errors
     * from the SDK are printed and dropped.
     */
    private final ActivityResultHandler albumSilhouetteResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "albumSilhouetteResultHandler: ================");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                String path = oldSelectList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    //单选
                    try {
                        SdkEntry.silhouette(context, oldSelectList.get(0),0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Music-album result: when the first path is non-empty, the whole list goes to AEAnimation
     * with 0 and true. An empty first path ends the handler.
     */
    private final ActivityResultHandler albumAEImageResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "albumAEImageResultHandler: ==============");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                String path = oldSelectList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    //多选
                    try {
                        SdkEntry.AEAnimation(context, oldSelectList, 0, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Same checks as the silhouette handler, but the whole selected list is passed to alien with
     * 0.
     */
    private final ActivityResultHandler albumAlienResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "albumAlienResultHandler: ===============");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                String path = oldSelectList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    //单选
                    try {
                        SdkEntry.alien(context, oldSelectList,0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private final ActivityResultHandler shortvideoCameraResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "shortvideoCameraResultHandler: =================");
        // Result code 10 from the recorder reopens the album for one item under
        // SHORTVIDEO_ALBUM_REQUEST_CODE, with the short-video configuration still applied.
        if (resultCode == 10) {
            SdkEntry.openAlbum(HomeFragment.this, 1, SHORTVIDEO_ALBUM_REQUEST_CODE);
            return;
        }
        // On RESULT_OK, the face-beauty info is only logged. The recorded video path is wrapped in
        // a one-item list and handed to editMedia, which takes no request code here.
        if (resultCode == RESULT_OK) {
            //拍摄分享页
            FaceuInfo info = (FaceuInfo) data.getParcelableExtra("intent_key_faceu");
            //Faceu美颜参数信息
            if (null != info) {
                Log.e("faceu美颜参数", info.toString());
            }
            //返回路径
            ArrayList<String> paths = new ArrayList<>();
            paths.add(data.getStringExtra("intent_key_video_path"));
            try {
                SdkEntry.editMedia(context, paths);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 录制短视频目标相册回调
     */
    private final ActivityResultHandler shortvideoAlbumResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "shortvideoAlbumResultHandler: ===============");
        // Result code 11 sends the user back to the recorder. The recorder and album can therefore
        // alternate until one of them returns RESULT_OK.
        if (resultCode == 11) {
            SdkEntry.record(HomeFragment.this, SHORTVIDEO_CAMERA_REQUEST_CODE);
            return;
        }
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            // A null list or a null first entry ends the handler without opening anything.
            if (null == paths || null == paths.get(0))
                return;

            String filepath = paths.get(0);
            VideoMetadataRetriever retriever = new VideoMetadataRetriever();
            retriever.setDataSource(filepath);
            // A missing or non-numeric retriever value ends this handler without opening the
            // editor or the trimmer.
            float duration;
            int videoWidth;
            int videoHeight;
            try {
                duration = Float.valueOf(retriever.extractMetadata(5));//视频时长
                videoWidth = Integer.valueOf(retriever.extractMetadata(3));
                videoHeight = Integer.valueOf(retriever.extractMetadata(2));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Square clips with duration below 15 go straight to the editor; everything else goes
            // to the trimmer. For example, duration 10 at 720x720 opens the editor, while duration
            // 10 at 1280x720 or duration 20 at 720x720 opens the trimmer. Exactly 15 also trims.
            if (duration < 15 && videoWidth == videoHeight) {
                try {
                    SdkEntry.editMedia(getActivity(), paths, EDIT_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                // The trimmer was last configured by initCameraShortVideoConfig. Its result
                // arrives at shortvideoTrimResultHandler.
                SdkEntry.trimVideo(HomeFragment.this, paths.get(0), SHORTVIDEO_TRIM_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private final ActivityResultHandler editResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "editResultHandler==============");
        // A cancelled result or a null intent ends here. Otherwise a non-null edit_result path is
        // shown in a long toast.
        if (resultCode != RESULT_OK || null == data) {
            return;
        }
        String filepath = data.getStringExtra("edit_result");
        if (null != filepath)
            Toast.makeText(context, filepath, Toast.LENGTH_LONG).show();

    };

    /**
     * 截取视频回调
     */
    private final ActivityResultHandler trimResultHandler = (context, resultCode, data) -> {
        // Result under TRIM_REQUEST_CODE. Missing times default to 0, and a missing crop rect
        // appears as "null" in the toast.
        Log.d(TAG, "trimResultHandler==============");
        if (resultCode == RESULT_OK) {
            float startTime = data.getFloatExtra("trim_start_time", 0);//剪切开始时间
            float endTime = data.getFloatExtra("trim_end_time", 0);//剪切结束时间
            Rect rect = data.getParcelableExtra("trim_crop_rect");//裁剪区域
            String filepath = data.getStringExtra("trim_media_path");//视频绝对路径

            Toast.makeText(context, "截取开始时间:" + startTime + "s,结束时间:" + endTime + "s\n裁剪区域：" + rect + "...视频:" + filepath, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 相册选择视频后进入截取
     */
    private final ActivityResultHandler trimAlbumResultHandler = (context, resultCode, data) -> {
        // initTrimConfig is applied right before trimVideo so the trimmer uses configData's trim
        // settings. The trimmer's result then arrives under TRIM_REQUEST_CODE.
        Log.d(TAG, "trimAlbumResultHandler==============");
        if (resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("album_result");
            if (null != paths && null != paths.get(0)) {
                String filepath = paths.get(0);
                initTrimConfig();
                try {
                    SdkEntry.trimVideo(HomeFragment.this, filepath, TRIM_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same checks as albumAEImageResultHandler, but it calls AEAnimation with false as the last
     * argument.
     */
    private final ActivityResultHandler albumAEDefaultResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "albumAEDefaultResultHandler: ====================");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                String path = oldSelectList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    //多选
                    try {
                        SdkEntry.AEAnimation(context, oldSelectList, 0, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 配置剪切参数
     */
    private void initTrimConfig() {
        // Trim settings come from configData, with a fixed 640 longest side and 4.0 bit rate. Both
        // setTrimDuration overloads are called: the two-value one first, then the single fixed
        // duration.
        SdkService sdkService = SdkEntry.getSdkService();
        if (null != sdkService) {
            sdkService.initTrimConfiguration(new TrimConfiguration.Builder()
                    .setVideoMaxWH(640)   //视频最大分辨率
                    .setVideoBitRate(4.0)//视频比特率
                    .setDefault1x1CropMode(configData.default1x1CropMode)
                    .enable1x1(configData.enable1x1)
                    .setTrimReturnMode(configData.mTrimReturnMode)
                    .setTrimType(configData.mTrimType)
                    .setTrimDuration(configData.trimTime1, configData.trimTime2)
                    .setTrimDuration(configData.trimSingleFixedDuration)
                    .get());
        }
    }

    /**
     * 快速编辑
     */
    private final ActivityResultHandler ablumQuikResultHandler = (context, resultCode, data) -> {
        // Any non-empty selection goes to quik under ANIMATION_RESULT_CODE. Unlike the other album
        // handlers, it does not check the first path for emptiness, and it starts the screen from
        // the activity.
        Log.d(TAG, "ablumQuikResultHandler: ===================");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                try {
                    SdkEntry.quik(getActivity(), oldSelectList, ANIMATION_RESULT_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * When the first picked path is non-empty, the whole list is passed to musicFilter with 0.
     * Errors are printed and dropped.
     */
    private final ActivityResultHandler albumSoundEffectResultHandler = (context, resultCode, data) -> {
        Log.d(TAG, "albumSoundEffectResultHandler: ===============");
        if (resultCode == RESULT_OK) {
            ArrayList<String> oldSelectList = data.getStringArrayListExtra("album_result");
            if (oldSelectList.size() > 0) {
                String path = oldSelectList.get(0);
                if (!TextUtils.isEmpty(path)) {
                    try {
                        SdkEntry.musicFilter(context, oldSelectList, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Final step of the short-video flow. It builds an EditObject from the trimmed path, turns the
     * integer crop Rect into a RectF when present, and copies start and end times (0 when
     * missing). It then opens the editor under EDIT_REQUEST_CODE, whose result goes to
     * editResultHandler.
     */
    private final ActivityResultHandler shortvideoTrimResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context context, int resultCode, Intent data) {
            Log.d(TAG, "shortvideoTrimResultHandler: ================");
            if (resultCode == RESULT_OK) {
                EditObject editObject = new EditObject(data.getStringExtra("trim_media_path"));//视频绝对路径
                Rect rect = data.getParcelableExtra("trim_crop_rect");//裁剪区域
                if (null != rect) {
                    editObject.setCropRect(new RectF(rect));
                }
                editObject.setStartTime(data.getFloatExtra("trim_start_time", 0));//剪切开始时间
                editObject.setEndTime(data.getFloatExtra("trim_end_time", 0));//剪切结束时间
                try {
                    SdkEntry.editMedia(context, editObject, EDIT_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is logged with both codes. An unregistered code, or a map that is still
        // null, is ignored without calling super.
        Log.e(TAG, "onActivityResult: request code : " + requestCode + "    result code : " + resultCode);
        if (null != registeredActivityResultHandlers) {
            ActivityResultHandler handler = registeredActivityResultHandlers.get(requestCode);
            if (null != handler) {
                // Handlers receive the activity, not the fragment, as their context.
                handler.onActivityResult(getActivity(), resultCode, data);
            }
        }
    }
}
