/*
 * Callback delivering the loaded list of drafts to the view.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.core.data.DraftInfo;

import java.util.List;

public interface IDraftBoxFragmentView extends BaseView {

    void onLoadDrafts(List<DraftInfo> drafts);
}
