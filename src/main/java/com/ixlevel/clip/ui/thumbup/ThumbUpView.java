/*
 * View contract for the thumb-up screen that adds nothing beyond BaseView.
 */
package com.ixlevel.clip.ui.thumbup;

import com.ixlevel.baseui.base.BaseView;

public interface ThumbUpView extends BaseView {
}
