package com.dalmeren.func.adapter;

/**
 * Receives the menu id of the selected entry, not its list position.
 */
public interface OnMenuItemSelectListener {

    /**
     * Menu选择回调
     *
     * @param menuId The menuId selected.
     */
    void onMenuItemSelect(int menuId);

}
