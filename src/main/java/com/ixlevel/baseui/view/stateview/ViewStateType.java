/*
 * States a layout can show, each with an integer flag matched by parseState, such as the
 * show_state attribute value.
 */
package com.ixlevel.baseui.view.stateview;

/**
 * 公共的状态View
 */
public enum ViewStateType {

    LOADING(1),

    SUCCESS(999),

    EMPTY(0),

    FAILED(-1);

    int flag;

    ViewStateType(int flag) {
        this.flag = flag;
    }

    /**
     * Unknown flags fall back to FAILED, e.g. parseState(5) returns FAILED.
     */
    public static ViewStateType parseState(int flag) {
        ViewStateType[] states = ViewStateType.values();
        for (ViewStateType state : states) {
            if (state.flag == flag) {
                return state;
            }
        }
        return FAILED;
    }

}
