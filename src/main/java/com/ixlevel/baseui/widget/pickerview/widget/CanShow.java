package com.ixlevel.baseui.widget.pickerview.widget;

/**
 * 是否可显示/隐藏的
 */
public interface CanShow {

    /**
     * 是否正在显示
     *
     * @return 正在显示时为 true
     */
    boolean isShow();

    /**
     * 隐藏
     */
    void hide();
}
