/*
 * Turns timed subtitle text into text layers of a bundled AE template for preview. prepare parses
 * each "[mm:ss,mm:ss]text" line into AECustomTextInfo entries and a plain text list on a worker
 * thread. It then refreshes the unpacked zishuo template under the asset path and builds a Boxed
 * EffectInfo. onQuik uses initAETextMediaList, which reads the template through readAE, to create
 * one AETextMediaInfo per replaceable text layer. It then picks each layer's text, builds text
 * MediaObjects and calls view.onPrepared, all still on the worker thread.
 */
package com.rd.xunfei.ui.preview;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.RxSwitcher;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AECustomTextInfo;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.veuisdk.AETextActivity;
import com.rd.veuisdk.R;
import com.rd.veuisdk.ae.AETemplateUtils;
import com.rd.veuisdk.ae.model.AETemplateInfo;
import com.rd.veuisdk.ae.model.AETextLayerInfo;
import com.rd.veuisdk.model.AETextMediaInfo;
import com.rd.veuisdk.quik.QuikHandler;
import com.rd.veuisdk.utils.FileUtils;
import com.rd.veuisdk.utils.PathUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ZimuPreviewPresenter extends BasePresenter<ZimuPreviewView> {
    private static final String TAG = ZimuPreviewPresenter.class.getSimpleName();

    public ZimuPreviewPresenter(ZimuPreviewView view, RxSwitcher rxSwitcher) {
        super(view, rxSwitcher);
    }

    /**
     * Both lists belong to the caller: they are cleared on the calling thread and then filled from
     * the worker, so they are complete only once onPrepared fires. mCurProportion is passed
     * through to readAE and initAEDir, where it does not change the template path.
     */
    void prepare(final Context context,
                 final String text, final ArrayList<String> mUserTextList,
                 final List<AECustomTextInfo> mAECustomTextInfos,
                 final float mCurProportion) {
        mUserTextList.clear();
        mAECustomTextInfos.clear();
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                final AssetManager assetManager = context.getAssets();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new StringReader(text));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines without "]" are skipped. "[00:03,00:07]Hello" gives the text
                        // "Hello", a start of 0*60+3 = 3.0 s and an end of 7.0 s.
                        if (line.contains("]")) {
                            //获取文本
                            String lineText = line.substring(line.indexOf("]") + 1);
                            //时间[00:03,00:07]
                            String time = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
                            // A time with no comma or colon, or a non-number, throws. The outer
                            // catch then stops parsing the remaining lines but keeps the entries
                            // already added.
                            String[] info = time.split(",");
                            String startInfo = info[0];
                            String endInfo = info[1];
                            String[] start = startInfo.split(":");
                            String[] end = endInfo.split(":");
                            float startF = Float.parseFloat(start[0]) * 60 + Float.parseFloat(start[1]);
                            float endF = Float.parseFloat(end[0]) * 60 + Float.parseFloat(end[1]);
                            AECustomTextInfo textInfo = new AECustomTextInfo(lineText, startF, endF);
                            mAECustomTextInfos.add(textInfo);
                            mUserTextList.add(textInfo.getText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An old zishuo.zip is deleted, the bundled quik/zishuo.zip asset is copied in its
                // place and unpacked into the asset directory, so each prepare refreshes the
                // template files. An unzip failure is only logged.
                String aeZipPath = PathUtils.getRdAssetPath() + "/zishuo.zip";
                if (FileUtils.isExist(aeZipPath)) {
                    FileUtils.deleteAll(aeZipPath);
                }
                String zipFile = "quik/" + "zishuo.zip";
                CoreUtils.assetRes2File(assetManager, zipFile, aeZipPath);
                try {
                    FileUtils.unzip(aeZipPath, PathUtils.getRdAssetPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // getTagetDir later builds the template directory from this EffectInfo's
                // aeZipName.
                QuikHandler.EffectInfo info = new QuikHandler.EffectInfo(QuikHandler.QuikTemplate.Boxed,
                        R.drawable.qk_boxed, null, "zishuo", true);

                // Runs on the worker thread, so view.onPrepared is called off the main thread.
                onQuik(info, mUserTextList, mAECustomTextInfos,mCurProportion);
            }
        });

    }

    private void onQuik(QuikHandler.EffectInfo info, final ArrayList<String> userTextList, List<AECustomTextInfo> customTextInfos, float proportion) {
        initAETextMediaList(info, customTextInfos, proportion);
        List<AETextMediaInfo> aeTextMediaList = info.getAETextMediaList();
        if (aeTextMediaList != null) {
            AETextLayerInfo textLayerInfo;
            AETextMediaInfo textMediaInfo;
            String text;
            MediaObject mediaObject;
            for (int j = 0, size = aeTextMediaList.size(), textIndex = 0; j < size; j++) {
                textMediaInfo = aeTextMediaList.get(j);
                textLayerInfo = textMediaInfo.getAETextLayerInfo();
                if (textLayerInfo != null) {
                    // With several user lines, layer j takes line j, or null past the end. With
                    // one line, it is split on newlines and successive text layers take successive
                    // pieces; textIndex counts only layers that have a text layer info. With none,
                    // the layer's own text is kept. For example, ["A","B"] over 3 layers gives A,
                    // B, null.
                    if (userTextList.size() > 1) {
                        text = j < userTextList.size() ? userTextList.get(j) : null;
                    } else if (userTextList.size() == 1) {//输入一句文本
                        String[] cs = userTextList.get(0).split("\n");
                        text = textIndex < cs.length ? cs[textIndex] : null;
                        textIndex++;
                    } else {
                        //使用原来的
                        text = textMediaInfo.getText();
                    }
                    // A different non-empty text drops the cached media object so it is rebuilt.
                    // Otherwise the layer's current text is used, so a null pick keeps the
                    // template text.
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textMediaInfo.getText())
                            && !textMediaInfo.getText().equals(text)) {
                        textMediaInfo.setTextMediaObj(null);
                    } else {
                        text = textMediaInfo.getText();
                    }

                    // A media object is built only when none is cached. fixAEText produces the
                    // MediaObject source; on InvalidArgumentException the layer is left without
                    // one.
                    if (textMediaInfo.getTextMediaObj() == null) {
                        if (!TextUtils.isEmpty(text)) {
                            String ttfPath = textLayerInfo.getTtfPath();
                            String aeText = AETextActivity.fixAEText(textLayerInfo, text, ttfPath,
                                    textMediaInfo.getLayerInfo());
                            try {
                                mediaObject = new MediaObject(aeText);
                                textMediaInfo.setTextMediaObj(mediaObject);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            textMediaInfo.setTextMediaObj(null);
                        }
                    }
                } else {
                    // Layers with no text layer info get no text media.
                    textMediaInfo.setTextMediaObj(null);
                }
                aeTextMediaList.set(j, textMediaInfo);
            }
        }
        // Called even when the template could not be read and the list is still null.
        view.onPrepared(info);
    }

    /**
     * Builds the list only once per EffectInfo; an existing list is kept untouched. Every layer
     * whose name contains "ReplaceableText" gets an entry in layer order. index counts only those
     * layers, so the k-th replaceable layer takes the k-th custom text, or null once the texts run
     * out. When customTextInfos is null, each layer takes its template text instead.
     */
    private void initAETextMediaList(QuikHandler.EffectInfo info, List<AECustomTextInfo> customTextInfos, float cropProportion) {
        if (info.getAETextMediaList() == null) {
            AETemplateInfo config = readAE(info, customTextInfos, cropProportion);

            if (config != null) {
                AEFragmentInfo mAEFragment = config.getAEFragmentInfo();
                if (mAEFragment != null) {
                    AEFragmentInfo.LayerInfo layerInfo;
                    List<AETextMediaInfo> textMediaInfos = new ArrayList<>();
                    AETextMediaInfo textMediaInfo;
                    for (int a = 0, size = mAEFragment.getLayers().size(), index = 0; a < size; a++) {
                        layerInfo = mAEFragment.getLayers().get(a);
                        if (layerInfo.getName().contains("ReplaceableText")) {
                            String name = layerInfo.getName();
                            textMediaInfo = new AETextMediaInfo();
                            AETextLayerInfo targetAETextLayer = config.getTargetAETextLayer(name);
                            textMediaInfo.setAETextLayerInfo(targetAETextLayer, layerInfo);
                            if (customTextInfos != null) {
                                if (index < customTextInfos.size()) {
                                    textMediaInfo.setText(customTextInfos.get(index).getText());
                                } else {
                                    textMediaInfo.setText(null);
                                }
                            } else {
                                if (targetAETextLayer != null) {
                                    textMediaInfo.setText(targetAETextLayer.getTextContent());
                                } else {
                                    textMediaInfo.setText(null);
                                }
                            }
                            textMediaInfos.add(textMediaInfo);
                            index++;
                        }
                    }
                    info.setAETextMediaList(textMediaInfos);
                }
            }
        }
    }

    /**
     * Builds one entry per custom text rather than per layer. Layers without "ReplaceableText" are
     * first removed with removeAll on the list getLayers returns. The rest are cycled with j %
     * containLen; for example, 5 texts over 2 layers use layers 0, 1, 0, 1, 0. customTextInfos
     * must be non-null, and at least one replaceable layer must remain when there are texts, since
     * the count is a divisor.
     */
    private void initAETextMediaListMark2(QuikHandler.EffectInfo info, List<AECustomTextInfo> customTextInfos, float cropProportion) {
        if (info.getAETextMediaList() != null) {
            return;
        }
        AETemplateInfo config = readAE(info, customTextInfos, cropProportion);
        if (config == null) {
            return;
        }
        AEFragmentInfo mAEFragment = config.getAEFragmentInfo();
        if (mAEFragment == null) {
            return;
        }
        List<AEFragmentInfo.LayerInfo> containLayers = mAEFragment.getLayers();
        List<AEFragmentInfo.LayerInfo> removeLayer = new ArrayList<>();
        final int len = containLayers.size();
        for (int a = 0; a < len; a++) {
            AEFragmentInfo.LayerInfo layerInfo = containLayers.get(a);
            if (!layerInfo.getName().contains("ReplaceableText")) {
                removeLayer.add(layerInfo);
            }
        }

        Log.d(TAG, "initAETextMediaListMark2: none replaceable text : " + removeLayer.size());

        containLayers.removeAll(removeLayer);
        final int containLen = containLayers.size();
        Log.d(TAG, "initAETextMediaListMark2: layer size : " + containLen);


        List<AETextMediaInfo> textMediaInfos = new ArrayList<>();
        AETextMediaInfo textMediaInfo;

        AEFragmentInfo.LayerInfo layerInfo;
        AETextLayerInfo targetAETextLayer;
        final int textLen = customTextInfos.size();

        int i = 0;
        for (int j = 0; j < textLen; j++, i++) {
            layerInfo = containLayers.get(j % containLen);
            String name = layerInfo.getName();
            textMediaInfo = new AETextMediaInfo();
            targetAETextLayer = config.getTargetAETextLayer(name);
            textMediaInfo.setAETextLayerInfo(targetAETextLayer, layerInfo);
            if (i < customTextInfos.size()) {
                textMediaInfo.setText(customTextInfos.get(i).getText());
            } else {
                textMediaInfo.setText(null);
            }

            textMediaInfos.add(textMediaInfo);
        }

        info.setAETextMediaList(textMediaInfos);
    }

    /**
     * Returns null when the path is empty or getConfig2 yields no config. JSON and argument
     * exceptions are only logged, and whatever config was read so far is returned. The fragment is
     * loaded with the custom texts and 0.
     */
    private AETemplateInfo readAE(QuikHandler.EffectInfo info, List<AECustomTextInfo> customTextInfos, float cropProportion) {
        String path = initAEDir(info, cropProportion);
        AETemplateInfo config = null;
        if (!TextUtils.isEmpty(path)) {
            try {
                config = AETemplateUtils.getConfig2(path);
                if (config != null) {
                    AEFragmentInfo mAEFragment = AEFragmentUtils.loadSync(config.getDataPath(), customTextInfos, 0);

                    if (null != mAEFragment) {
                        // Maps layer names to the media objects already cached in info's list. On
                        // the first call from initAETextMediaList that list is still null, so the
                        // map is empty.
                        HashMap<String, MediaObject> mapObject = new HashMap<>();
                        List<String> listPath = new ArrayList<>();
                        AETextMediaInfo aeTextMediaInfo;

                        if (info != null) {
                            if (info.getAETextMediaList() != null) {
                                int textMediaSize = info.getAETextMediaList().size();
                                for (int i1 = 0; i1 < textMediaSize; i1++) {
                                    aeTextMediaInfo = info.getAETextMediaList().get(i1);
                                    MediaObject textMediaObj = aeTextMediaInfo.getTextMediaObj();
                                    mapObject.put(aeTextMediaInfo.getLayerInfo().getName(), textMediaObj);
                                    if (textMediaObj != null)
                                        listPath.add(textMediaObj.getMediaPath());
                                    else
                                        listPath.add(null);
                                }
                            }
                        }
                        config.setListPath(null);
                        config.setMapMediaObjects(mapObject);
                        config.setAEFragmentInfo(false, mAEFragment);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * cropProportion does not affect the result. For the zishuo EffectInfo the path is the asset
     * path plus "/" + aeZipName + "/"; a null info gives null, which readAE treats as no template.
     */
    public String initAEDir(QuikHandler.EffectInfo info, float cropProportion) {
        return info != null ? getTagetDir(info) + "/" : null;
    }

    private String getTagetDir(QuikHandler.EffectInfo info) {
        return PathUtils.getRdAssetPath() + "/" + info.aeZipName;
    }
}
