/*
 * Receives each page from HomeVideoPresenter: success, the next-cursor JSON text or null, and the
 * items.
 */
package com.ixlevel.clip.ui.homevideo;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface HomeVideoView extends BaseView {

    void onUpdateList(boolean success, String indexes, List<OpusItem> items);
}
