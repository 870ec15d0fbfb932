/*
 * Callback that the presenter runs on the UI thread once a save or post finishes.
 */
package com.ixlevel.clip.ui.export;

import com.ixlevel.baseui.base.BaseView;

public interface IxlevelExportView extends BaseView {
    void onSaved();
}
