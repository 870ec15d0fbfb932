/*
 * Contract that SaveActivity implements for SavePresenter; it declares nothing beyond BaseView.
 */
package com.beldarex.loveeditor.ui.compose;

import com.library.arch.mvp.BaseView;

public interface SaveView extends BaseView {
}
