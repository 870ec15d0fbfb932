/*
 * Contract for the extract screen, adding nothing to the base view.
 */
package com.beldarex.loveeditor.ui.extract;

import com.library.arch.mvp.BaseView;

public interface ExtractView extends BaseView {
}
