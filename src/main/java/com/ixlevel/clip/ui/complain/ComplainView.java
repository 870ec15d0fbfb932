/*
 * Callback through which the presenter reports whether a submission succeeded.
 */
package com.ixlevel.clip.ui.complain;

import com.ixlevel.baseui.base.BaseView;

public interface ComplainView extends BaseView {
    void onComplainResult(boolean result);
}
