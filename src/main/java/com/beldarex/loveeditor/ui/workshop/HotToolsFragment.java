/*
 * Offers a grid of video tools and starts the media SDK flow for the tool that is tapped. A tap
 * stores a function key in PreferenceManager and opens the SDK album or media selector. Results
 * sent back to this fragment are dispatched by request code to registered handlers, which chain
 * the flow: album pick to direct edit or trim, trim to edit, camera back to album or to edit, and
 * compression album to a compress run. The compress callback owns a progress dialog for the run,
 * and on completion it reports the speed and plays the output.
 */
package com.beldarex.loveeditor.ui.workshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.init.InitTool;
import com.beldarex.loveeditor.ui.workshop.adapter.AdapterItemClickListener;
import com.beldarex.loveeditor.ui.workshop.adapter.HotToolsItemAdapter;
import com.beldarex.loveeditor.ui.workshop.adapter.RvDecoration;
import com.beldarex.loveeditor.ui.workshop.bean.HotToolsItemBean;
import com.beldarex.loveeditor.video.SDKUtils;
import com.library.common.utils.PreferenceManager;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.callback.ICompressVideoCallback;
import com.rd.veuisdk.manager.EditObject;
import com.rd.veuisdk.manager.FaceuInfo;
import com.rd.veuisdk.manager.VideoMetadataRetriever;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotToolsFragment extends Fragment implements AdapterItemClickListener<HotToolsItemBean> {
    //日志标识
    private static final String TAG = HotToolsFragment.class.getSimpleName();
    private HotToolsItemAdapter itemAdapter;
    private RecyclerView rcvHotTools;
    /**
     * Request code used both to start the compression album pick and to register its handler.
     */
    private final int ALBUM_COMPRESS_REQUEST_CODE = 1011;
    /**
     * Takes the first path from the album result and starts compression with
     * iCompressVideoCallback, which then drives the progress dialog.
     */
    private ActivityResultHandler albumCompressResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(@NonNull Context context, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("album_result");
                if (pathList.size() > 0 && !TextUtils.isEmpty(pathList.get(0))) {
                    //onCompressVideo
                    SdkEntry.onCompressVideo(context, pathList.get(0), iCompressVideoCallback);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_tools, container, false);
        rcvHotTools = view.findViewById(R.id.recycle_hot_tools);
        initData();
        return view;
    }

    /**
     * The handler fields are instance initializers, so they are already set when onCreateView runs
     * this. Codes 110, 111 and 112 match the requests made below by record, openAlbum and
     * trimVideo.
     */
    private void initData() {
        registerActivityResultHandler(111, shortvideoAlbumResultHandler);
        registerActivityResultHandler(110, shortvideoCameraResultHandler);
        registerActivityResultHandler(112, shortvideoTrimResultHandler);
        registerActivityResultHandler(ALBUM_COMPRESS_REQUEST_CODE, albumCompressResultHandler);
        List<HotToolsItemBean> itemList = createItemList();
        itemAdapter = new HotToolsItemAdapter(itemList);
        rcvHotTools.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rcvHotTools.setAdapter(itemAdapter);
        rcvHotTools.addItemDecoration(new RvDecoration());
        itemAdapter.setItemClickListener(this);

    }

    /**
     * Tiles appear in this order, three per row, and their names also serve as the keys that
     * itemClick switches on.
     */
    private List<HotToolsItemBean> createItemList() {
        List<HotToolsItemBean> itemBeans = new ArrayList<>();
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item0, "视频压缩", false));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item1, "去水印", true));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item2, "特效", true));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item3, "字幕", false));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item4, "贴纸", false));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item5, "滤镜", false));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_h_item6, "视频截取", true));
        itemBeans.add(new HotToolsItemBean(R.drawable.f_v_item5, "片段剪辑", true));
        return itemBeans;
    }

    @Override
    public void itemClick(int position, HotToolsItemBean data) {
        // Runs the SDK init on every tap, before any tool-specific setup.
        InitTool.getInstance().init();

        // Matches on the displayed name. There is no default branch, so renaming a tile in
        // createItemList without changing its case here leaves that tile doing nothing.
        switch (data.getName()) {
            case "视频压缩":
                InitTool.getInstance().initUIAblumConfig(1);
                PreferenceManager.getInstance().setFunction("fun_compress");
                // Started from the fragment with ALBUM_COMPRESS_REQUEST_CODE, so the result
                // reaches albumCompressResultHandler.
                SdkEntry.openAlbum(this, 1, ALBUM_COMPRESS_REQUEST_CODE);
                break;
            case "去水印":
                PreferenceManager.getInstance().setFunction("fun_remove_water_print");
                // Launched from the activity with request code 102, and this fragment registers no
                // handler for 102.
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "特效":
                PreferenceManager.getInstance().setFunction("fun_effects");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "字幕":
                PreferenceManager.getInstance().setFunction("fun_subtitle");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "贴纸":
                PreferenceManager.getInstance().setFunction("fun_sticker");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "滤镜":
                PreferenceManager.getInstance().setFunction("fun_filters");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
            case "视频截取":
                PreferenceManager.getInstance().setFunction("fun_cut");
                // Request code 111 routes the pick to shortvideoAlbumResultHandler, which chooses
                // between edit and trim.
                SdkEntry.openAlbum(this, 1, 111);
                break;
            case "片段剪辑":
                PreferenceManager.getInstance().setFunction("fun_part_edit");
                SdkEntry.selectMedia(getActivity(), 102);
                break;
        }
    }

    /**
     * Handles results for request 110, which comes from SdkEntry.record started by the album
     * handler.
     */
    private ActivityResultHandler shortvideoCameraResultHandler = (@NonNull Context context, int resultCode, Intent data) -> {
        Log.d(TAG, "shortvideoCameraResultHandler: =================");
        if (resultCode == 10) {//切换到相册录制
            SdkEntry.openAlbum(HotToolsFragment.this, 1, 111);
        } else if (resultCode == Activity.RESULT_OK) {//录制结束返回
            FaceuInfo entity = data.getParcelableExtra("intent_key_faceu");
            if (entity != null)
                Log.e("faceu美颜参数", entity.toString());

            // The single recorded path is wrapped in a list because editMedia is called here with
            // a list of paths.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(data.getStringExtra("intent_key_video_path"));

            try {
                SdkEntry.editMedia(context, arrayList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles results for request 112. It rebuilds an EditObject from the trimmed path, the
     * optional crop rect and the start and end times, then opens the editor with request code 102.
     */
    private ActivityResultHandler shortvideoTrimResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(@NonNull Context context, int resultCode, Intent data) {
            Log.d(TAG, "shortvideoTrimResultHandler: ================");
            if (resultCode == Activity.RESULT_OK) {
                String trimedVideo = data.getStringExtra("trim_media_path");
                EditObject editObject = new EditObject(trimedVideo);
                Rect cropRect = data.getParcelableExtra("trim_crop_rect");
                if (cropRect != null)
                    editObject.setCropRect(new RectF(cropRect));
                // Missing start or end extras fall back to 0.
                editObject.setStartTime(data.getFloatExtra("trim_start_time", 0));
                editObject.setEndTime(data.getFloatExtra("trim_end_time", 0));

                try {
                    SdkEntry.editMedia(context, editObject, 102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles results for request 111, the album pick started by the cut tile or by the camera
     * handler.
     */
    private ActivityResultHandler shortvideoAlbumResultHandler = (@NonNull Context context, int resultCode, Intent data) -> {
        Log.d(TAG, "shortvideoAlbumResultHandler: ===============");
        if (resultCode == 11) {//切换到录制
            SdkEntry.record(HotToolsFragment.this, 110);
        } else if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra("album_result");
            if (pathList != null && pathList.get(0) != null) {

                String videoPath = pathList.get(0);
                VideoMetadataRetriever videoMetadataRetriever = new VideoMetadataRetriever();
                videoMetadataRetriever.setDataSource(videoPath);
                // Metadata values read with keys 5, 3 and 2 are parsed as duration, height and
                // width. For example, a clip of 10 at 720 by 720 goes straight to the editor,
                // while 10 at 1280 by 720, or 20 at any size, goes to trimVideo under 112.
                float duration = Float.valueOf(videoMetadataRetriever.extractMetadata(5));
                int height = Integer.valueOf(videoMetadataRetriever.extractMetadata(3));
                int width = Integer.valueOf(videoMetadataRetriever.extractMetadata(2));
                //时长小于15秒且宽高相等时直接进入编辑，否则先进入裁剪界面
                if (duration < 15 && height == width) {
                    try {
                        SdkEntry.editMedia(getActivity(), pathList, 102);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        SdkEntry.trimVideo(HotToolsFragment.this, pathList.get(0), 112);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Maps each request code to its handler; created on the first registration.
     */
    private SparseArray<ActivityResultHandler> registeredActivityResultHandlers;

    /**
     * Passes the hosting activity as the context. After super runs, request codes with no
     * registered handler are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (registeredActivityResultHandlers != null) {
            ActivityResultHandler handler = registeredActivityResultHandlers.get(requestCode);
            if (handler != null) {
                handler.onActivityResult(getActivity(), resultCode, intent);
            }
        }
    }

    private void registerActivityResultHandler(int requestCode, ActivityResultHandler handler) {

        if (registeredActivityResultHandlers == null) {
            registeredActivityResultHandlers = new SparseArray<>();
        }
        // Registering the same code again replaces the earlier handler.
        registeredActivityResultHandlers.put(requestCode, handler);
    }


    private interface ActivityResultHandler {
        void onActivityResult(@NonNull Context context, int resultcode, Intent data);
    }

    /**
     * Callback for SdkEntry.onCompressVideo. startDate and dialog live on this one instance and
     * are reused across compressions, and onCompressStart sets both before progress, error or
     * completion read them.
     */
    private ICompressVideoCallback iCompressVideoCallback = new ICompressVideoCallback() {
        private Date startDate;
        private CompressDialog dialog;

        @Override
        public void onCompressStart() {
            startDate = new Date(System.currentTimeMillis());
            dialog = new CompressDialog();
            // Set before show so that CompressDialog.initView can attach it. With
            // setCancelable(false), this button is the only way to stop the run from the dialog.
            dialog.setOnCancel(view -> SdkEntry.cancelCompressVideo());
            dialog.setCancelable(false);
            dialog.show(getChildFragmentManager(), "compress");
        }

        @Override
        public void onProgress(int i, int j) {
            if (dialog != null) {
                dialog.update(i, j);
            }
        }

        @Override
        public void onCompressError(String msg) {
            Log.e(TAG, msg);
            // Clearing the field means a later error or completion callback finds no dialog and
            // does not dismiss it again.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onCompressComplete(String s) {
            Date endDate = new Date(System.currentTimeMillis());
            // cost is the number of milliseconds elapsed since onCompressStart.
            long cost = endDate.getTime() - startDate.getTime();

            VideoMetadataRetriever videoMetadataRetriever = new VideoMetadataRetriever();
            videoMetadataRetriever.setDataSource(s);
            float length = Float.valueOf(videoMetadataRetriever.extractMetadata(5));
            // Speed is the output length times 1000 divided by the elapsed milliseconds. A length
            // of 30 compressed in 10000 ms gives 1000*30/10000 = 3.00, shown as "3.00x".
            String speed = String.format("%.2f", 1000 * length / cost);
            Toast.makeText(getActivity(), "压缩倍速: " + speed + "x", Toast.LENGTH_LONG).show();
            onVideoExportPlay(s);

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    /**
     * Plays the compressed file through SDKUtils.
     */
    private void onVideoExportPlay(String videoPath) {
        SDKUtils.onPlayVideo(getActivity(), videoPath, "ACTION_FROM_EDIT");
    }
}
