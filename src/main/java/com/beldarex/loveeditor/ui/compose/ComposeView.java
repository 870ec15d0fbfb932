/*
 * Contract that ComposeActivity implements for ComposePresenter; it declares nothing beyond
 * BaseView.
 */
package com.beldarex.loveeditor.ui.compose;

import com.library.arch.mvp.BaseView;

public interface ComposeView extends BaseView {
}
