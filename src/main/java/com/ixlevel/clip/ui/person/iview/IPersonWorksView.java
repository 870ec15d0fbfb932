/*
 * Callbacks passing a list of opus records with a refresh flag, or a single position to update.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.objectbox.opus.Opus;

import java.util.List;

public interface IPersonWorksView extends BaseView {

    void updateList(boolean refresh, List<Opus> opusList);

    void updateItem(int position);
}
