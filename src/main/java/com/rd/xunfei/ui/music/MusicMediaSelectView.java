/*
 * View contract for the music picker, adding nothing to BaseView.
 */
package com.rd.xunfei.ui.music;

import com.library.arch.mvp.BaseView;

public interface MusicMediaSelectView extends BaseView {

}
