package com.beldarex.loveeditor.ui.pro;

import com.beldarex.loveeditor.mvp.BaseView;

public interface ProView extends BaseView
{

}
