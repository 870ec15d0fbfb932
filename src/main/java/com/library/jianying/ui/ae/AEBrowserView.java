/*
 * Declares nothing beyond BaseView for the AE browser screen.
 */
package com.library.jianying.ui.ae;

import com.ixlevel.baseui.base.BaseView;

public interface AEBrowserView extends BaseView {
}
