/*
 * Shows the extract layout through the shared base activity and fulfils the extract view contract,
 * which adds nothing to the base view.
 */
package com.beldarex.loveeditor.ui.extract;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;

public class ExtractActivity extends BaseActivity<ExtractPresenter> implements ExtractView{
    @Override
    protected ExtractPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_extract;
    }
}
