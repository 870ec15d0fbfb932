/*
 * Callback through which the preview presenter returns the prepared EffectInfo, called from its
 * worker thread.
 */
package com.rd.xunfei.ui.preview;

import com.library.arch.mvp.BaseView;
import com.rd.veuisdk.quik.QuikHandler;

public interface ZimuPreviewView extends BaseView {

    void onPrepared(QuikHandler.EffectInfo info);
}
